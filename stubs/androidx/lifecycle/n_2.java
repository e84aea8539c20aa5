// Stand-in for androidx.lifecycle's Lifecycle.
package androidx.lifecycle;

public abstract class n_2 {
}
