// Stand-in for Play services' internal task listener: called once the task is complete.
package com.google.android.gms.tasks;

public interface zzq<TResult> {
    void onComplete(Task<TResult> completed);
}
