/*
 * Adds nothing to javax.inject.Provider; SingletonProvider.of accepts it for wrapping.
 */
package l2;

public interface ScopedProvider<T> extends javax.inject.Provider<T> {
}
