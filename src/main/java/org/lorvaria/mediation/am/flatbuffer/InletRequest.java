/*
 * A FlatBuffers table with one string field, data, in slot 0. To read it, getRootAsInletRequest
 * follows the root offset, and data returns the string or null. To write it, create the string
 * first, then call startInletRequest, addData and endInletRequest. createInletRequest does those
 * three steps in one call, and finishInletRequestBuffer then writes the root.
 */
package org.lorvaria.mediation.am.flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class InletRequest extends Table {
    public static InletRequest getRootAsInletRequest(ByteBuffer _bb) {
        return getRootAsInletRequest(_bb, new InletRequest());
    }

    public static InletRequest getRootAsInletRequest(ByteBuffer _bb, InletRequest obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the buffer's current position is a relative offset to the table, so it is
        // added to that position: position 0 holding 12 puts the table at 12.
        return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public final void __init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    public final InletRequest __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public final String data() {
        // Vtable offset 4 is the entry for field 0. A result of 0 means the field was never
        // written.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final ByteBuffer dataAsByteBuffer() {
        // Returns the string's bytes (element size 1) as a ByteBuffer view, or null when the field
        // is absent.
        return __vector_as_bytebuffer(4, 1);
    }

    public static int createInletRequest(FlatBufferBuilder builder,
                                         int dataOffset) {
        builder.startTable(1);
        InletRequest.addData(builder, dataOffset);
        return InletRequest.endInletRequest(builder);
    }

    public static void startInletRequest(FlatBufferBuilder builder) {
        builder.startTable(1);
    }

    public static void addData(FlatBufferBuilder builder, int dataOffset) {
        // The default is 0, so an offset of 0 is left out of the table.
        builder.addOffset(0, dataOffset, 0);
    }

    public static int endInletRequest(FlatBufferBuilder builder) {
        int o = builder.endTable();
        return o;
    }

    public static void finishInletRequestBuffer(FlatBufferBuilder builder, int offset) {
        builder.finish(offset);
    }
}
