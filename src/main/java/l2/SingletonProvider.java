/*
 * Caches the first value produced by a ScopedProvider, using double-checked locking. A volatile
 * field starts at the UNINITIALIZED sentinel. The first caller to find the sentinel under the lock
 * asks the delegate and stores the result. Later callers read the field without locking. If the
 * delegate throws, nothing is stored, and the next get asks it again.
 */
package l2;

/** Caches the first value returned by the wrapped provider. */
@SuppressWarnings("unchecked")
public final class SingletonProvider<T> implements javax.inject.Provider<T> {
    /**
     * Sentinel that differs from every value a delegate can return, including null, so a null
     * result is still cached.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile ScopedProvider<T> delegate;
    public volatile Object instance;

    public static <T> javax.inject.Provider<T> of(ScopedProvider<T> provider) {
        if ((Object) provider instanceof SingletonProvider) {
            return provider;
        } else {
            SingletonProvider<T> singletonProvider = new SingletonProvider<>();
            singletonProvider.instance = UNINITIALIZED;
            singletonProvider.delegate = provider;
            return singletonProvider;
        }
    }

    @Override
    public final T get() {
        Object currentInstance = instance;
        if (currentInstance == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have stored the value while
                // this one waited.
                currentInstance = instance;
                if (currentInstance == UNINITIALIZED) {
                    currentInstance = delegate.get();
                    // A reentrant get from inside delegate.get on the same thread can already have
                    // stored a value. A different object from this outer call throws, and the same
                    // object is accepted.
                    Object existingInstance = instance;
                    if (existingInstance != UNINITIALIZED && existingInstance != currentInstance) {
                        throw new IllegalStateException(
                            "Scoped provider was invoked recursively returning different results: "
                                + existingInstance
                                + " & "
                                + currentInstance
                                + ". This is likely due to a circular dependency."
                        );
                    } else {
                        instance = currentInstance;
                        // Dropping the delegate lets it be garbage collected. Get never reaches it
                        // again because instance is no longer the sentinel.
                        delegate = null;
                    }
                }
            }
        }
        return (T) currentInstance;
    }
}
