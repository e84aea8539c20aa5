// Stand-in for emoji2's flatbuffer MetadataItem table (id in slot 0, codepoints in slot 6).
package tables;

public final class MetadataItemTable extends TableBase {
    public MetadataItemTable() {
    }
}
