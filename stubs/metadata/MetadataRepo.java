// Stand-in for emoji2's MetadataRepo: the root of the emoji flatbuffer metadata.
package metadata;

import tables.MetadataListTable;

public final class MetadataRepo {
    public final MetadataListTable metadataList;

    public MetadataRepo(MetadataListTable metadataList) {
        this.metadataList = metadataList;
    }
}
