/*
 * The reply counterpart of InletRequest: a FlatBuffers table whose only field, resultData, is a
 * string in slot 0. Readers call getRootAsInletResponse and then resultData, which returns null
 * when the field was not written. Writers must create the string with the builder before
 * startInletResponse, because a table cannot have nested objects built while it is open. They then
 * call addResultData and endInletResponse, or createInletResponse for all three, and finish with
 * finishInletResponseBuffer.
 */
package org.lorvaria.mediation.am.flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class InletResponse extends Table {
    public static InletResponse getRootAsInletResponse(ByteBuffer _bb) {
        return getRootAsInletResponse(_bb, new InletResponse());
    }

    public static InletResponse getRootAsInletResponse(ByteBuffer _bb, InletResponse obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // Sets little-endian order before the read, as FlatBuffers requires. The root offset is
        // then read at the current position and added to that position.
        return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public final void __init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    public final InletResponse __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public final String resultData() {
        // Offset 4 in the vtable is slot 0; 0 means the string is absent.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final ByteBuffer resultDataAsByteBuffer() {
        // Gives the raw string bytes without decoding them to a String.
        return __vector_as_bytebuffer(4, 1);
    }

    public static int createInletResponse(FlatBufferBuilder builder,
                                          int resultDataOffset) {
        builder.startTable(1);
        InletResponse.addResultData(builder, resultDataOffset);
        return InletResponse.endInletResponse(builder);
    }

    public static void startInletResponse(FlatBufferBuilder builder) {
        builder.startTable(1);
    }

    public static void addResultData(FlatBufferBuilder builder, int resultDataOffset) {
        builder.addOffset(0, resultDataOffset, 0);
    }

    public static int endInletResponse(FlatBufferBuilder builder) {
        int o = builder.endTable();
        return o;
    }

    public static void finishInletResponseBuffer(FlatBufferBuilder builder, int offset) {
        builder.finish(offset);
    }
}
