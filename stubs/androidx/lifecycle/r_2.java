// Stand-in for androidx.lifecycle's DefaultLifecycleObserver (all of its methods are defaults).
package androidx.lifecycle;

public interface r_2 {
}
