// Stand-in for emoji2's MetadataRepo: the root of the emoji flatbuffer metadata.
package metadata;

import tables.MetadataListTable;

public final class GoogleSignInPlugin {
    public final MetadataListTable metadataList;

    public GoogleSignInPlugin(MetadataListTable metadataList) {
        this.metadataList = metadataList;
    }
}
