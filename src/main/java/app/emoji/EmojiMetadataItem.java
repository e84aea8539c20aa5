/*
 * Reads one emoji entry from flatbuffer metadata: getTable positions a table at this item's slot
 * in the repo's item vector, and toString and codepointAt read fields through it. The table is one
 * object per thread, reused by every item, so a table from getTable is valid only until the next
 * getTable call on that thread; codepointAt calls it afresh each time.
 */
package app.emoji;

import java.nio.ByteBuffer;

import metadata.MetadataRepo;

import tables.MetadataItemTable;
import tables.TableBase;

public final class EmojiMetadataItem {

    /** Get the id and the codepoint list as String */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        TableBase idTable = this.getTable();
        // Vtable slot 4 holds the id field; an offset of 0 means the field is absent and the id
        // prints as 0.
        int idOffset = idTable.offset(4);
        sb.append(Integer.toHexString(idOffset != 0 ? idTable.buffer.getInt(idOffset + idTable.position) : 0));
        sb.append(", codepoints:");
        TableBase lengthTable = this.getTable();
        // Slot 16 is the codepoints vector; the int stored there is an offset relative to its own
        // position, and the first int at the vector start is its length.
        int vectorOffset = lengthTable.offset(16);
        int codepointsLength;
        if (vectorOffset != 0) {
            int vectorPosition = vectorOffset + lengthTable.position;
            int vectorStart = lengthTable.buffer.getInt(vectorPosition) + vectorPosition;
            codepointsLength = lengthTable.buffer.getInt(vectorStart);
        } else {
            codepointsLength = 0;
        }
        for (int i = 0; i < codepointsLength; ++i) {
            sb.append(Integer.toHexString(this.codepointAt(i)));
            sb.append(" ");
        }
        return sb.toString();
    }

    /** Get the codepoint at the given index */
    public final int codepointAt(int index) {
        TableBase table = this.getTable();
        int offset = table.offset(16);
        if (offset != 0) {
            ByteBuffer bb = table.buffer;
            int vectorPosition = offset + table.position;
            // Elements are 4-byte ints after the length word, so index 2 is read at vector start +
            // 4 + 8.
            return bb.getInt(index * 4 + (bb.getInt(vectorPosition) + vectorPosition + 4));
        }
        return 0;
    }

    /** A local cache for faster access to flatbuffer data */
    public static final ThreadLocal threadLocalCache = new ThreadLocal();

    /** The root flatbuffer metadata instance */
    public final MetadataRepo metadata;

    /** A pointer to this instance in the metadata pointers vector */
    public final int index;

    public volatile int memoized = 0;

    /** Create an instance */
    public EmojiMetadataItem(MetadataRepo metadata, int index) {
        this.metadata = metadata;
        this.index = index;
    }

    /**
     * Returns the thread local metadata item table, positioned at this item.
     */
    public final MetadataItemTable getTable() {
        MetadataItemTable table = (MetadataItemTable) EmojiMetadataItem.threadLocalCache.get();
        if (table == null) {
            table = new MetadataItemTable();
            EmojiMetadataItem.threadLocalCache.set(table);
        }
        TableBase list = this.metadata.metadataList;
        // Slot 6 of the repo list is the items vector; when absent, the table comes back with
        // whatever position it held before.
        int offset = list.offset(6);
        if (offset != 0) {
            int vectorPosition = offset + list.position;
            int vectorStart = list.buffer.getInt(vectorPosition) + vectorPosition + 4;
            int entryPosition = this.index * 4 + vectorStart;
            // Each vector entry is an offset relative to the entry itself; the item's vtable lies
            // at the item position minus the int stored there, and the vtable's first short is its
            // size.
            int itemPosition = list.buffer.getInt(entryPosition) + entryPosition;
            ByteBuffer buffer = list.buffer;
            table.buffer = buffer;
            if (buffer != null) {
                table.position = itemPosition;
                int vtableStart = table.vtableStart = itemPosition - buffer.getInt(itemPosition);
                table.vtableSize = table.buffer.getShort(vtableStart);
                return table;
            }
            // With no buffer the position fields are reset to 0.
            table.position = 0;
            table.vtableStart = 0;
            table.vtableSize = 0;
        }
        return table;
    }
}
