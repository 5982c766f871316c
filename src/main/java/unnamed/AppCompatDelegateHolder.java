/*
 * Implements DelegateProvider by exposing a publicly assignable AppCompatDelegateImpl field.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class AppCompatDelegateHolder implements DelegateProvider {
    public AppCompatDelegateImpl delegate;

    public AppCompatDelegateHolder() {
    }
}
