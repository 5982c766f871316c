// Stand-in for Play services' internal task listener: called once the task is complete.
package com.google.android.gms.tasks;

public interface zzq<TResult> {
    void a(Task<TResult> completed);
}
