// Stand-in for flatbuffers' Table cursor with its fields open to emoji2's readers.
package tables;

import java.nio.ByteBuffer;

public class TableBase {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** The field's offset from the table start, or 0 when the vtable has no such slot. */
    public int offset(int vtableOffset) {
        return vtableOffset < vtableSize ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }
}
