package trade.hulk2.strategy;

import story.presenter.ByteEncoder;
import story.presenter.ans;
import story.presenter.bzq;
import story.presenter.bzr;
import story.presenter.ces;

import org.lorvaria.mediation.am.flatbuffer.InletRequest;

/**
 * AdRequestParams JSON 结构的 flatbuffer 序列化.
 *
 */
public final class FlatbufferSerializerKt {
    /**
     * Puts the params JSON text into an InletRequest flatbuffer as one string, then passes the
     * bytes through ByteEncoder. Any failure is caught and returned as the result object, not
     * thrown.
     */
    public static final Object serialize(AdRequestParams adRequestParams) {
        ces.d(adRequestParams, "<this>");
        Object result;
        try {
            ans flatBufferBuilder = new ans();
            flatBufferBuilder.h(InletRequest.createInletRequest(flatBufferBuilder, flatBufferBuilder.a((CharSequence) adRequestParams.getParams().toString())));
            byte[] bytes = flatBufferBuilder.g();
            result = bzq.e(new ByteEncoder(bytes).encode((byte) 81));
        } catch (Throwable e) {
            result = bzq.e(bzr.a(e));
        }
        return result;
    }
}
