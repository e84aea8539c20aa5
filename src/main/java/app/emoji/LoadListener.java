/*
 * Something that takes a callback to report a metadata load to.
 */
package app.emoji;

import app.wish.MetadataLoaderCallback;

public interface LoadListener {
    void accept(MetadataLoaderCallback loader);
}
