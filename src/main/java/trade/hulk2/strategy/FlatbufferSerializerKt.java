/*
 * Serializes request parameters by storing their JSON text as the single string of an InletRequest
 * flatbuffer, then encoding the sized byte array with ByteEncoder and a fixed byte argument.
 * Returns either the encoded value or, on any throwable, a Kotlin Result.Failure, so callers must
 * check which one they received.
 */
package trade.hulk2.strategy;

import story.presenter.ByteEncoder;
import com.google.flatbuffers.FlatBufferBuilder;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.am.flatbuffer.InletRequest;

/**
 * AdRequestParams JSON 结构的 flatbuffer 序列化.
 *
 */
public final class FlatbufferSerializerKt {
    public static final Object serialize(AdRequestParams adRequestParams) {
        Intrinsics.checkNotNullParameter(adRequestParams, "<this>");
        Object result;
        try {
            FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
            flatBufferBuilder.finish(InletRequest.createInletRequest(flatBufferBuilder, flatBufferBuilder.createString(adRequestParams.getParams().toString())));
            byte[] bytes = flatBufferBuilder.sizedByteArray();
            result = new ByteEncoder(bytes).encode((byte) 81);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }
}
