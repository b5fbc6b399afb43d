package org.lorvaria.mediation.am.flatbuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.Table;

/** The strategy server's answer: a table whose first field is the InletResponse with the result data. */
public final class Response extends Table {
    public static Response getRootAsResponse(ByteBuffer _bb) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        Response obj = new Response();
        obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }

    public void __init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /** null when the answer has no data */
    public InletResponse data() {
        int o = __offset(4);
        if (o == 0) {
            return null;
        }
        InletResponse response = new InletResponse();
        response.__init(__indirect(o + bb_pos), bb);
        return response;
    }
}
