package l2;

/**
 * Marker type accepted by SingletonProvider.of; it adds no members.
 */
public interface ScopedProvider<T> extends u4.a_2<T> {
}
