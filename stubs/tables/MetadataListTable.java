// Stand-in for emoji2's flatbuffer MetadataList root table (item vector in slot 1).
package tables;

public final class MetadataListTable extends TableBase {
    public MetadataListTable() {
    }
}
