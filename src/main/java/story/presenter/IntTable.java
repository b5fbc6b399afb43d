/*
 * FlatBuffers table accessor for a single int field. getRootAs reads the little-endian root offset
 * at the buffer's position, and init points the table there. getValue reads vtable slot 4 and
 * returns 0 when that field is absent.
 */
package story.presenter;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class IntTable extends Table {
  public static IntTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new IntTable()); }
  public static IntTable getRootAs(ByteBuffer _bb, IntTable obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return obj.init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
  }

  public IntTable init(int _i, ByteBuffer _bb)  {
    bb_pos = _i; bb = _bb; return this; 
  }

  public int getValue() {
    int o = __offset(4);
    return o != 0? bb.getInt(o + bb_pos) : 0;
  }
}
