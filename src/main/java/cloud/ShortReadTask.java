/*
 * Abstract BaseTask producing a Boolean. It keeps the CloudRequest it was built with for
 * subclasses, and it consumes a response body by reading one two-byte value and discarding it.
 */
package cloud;

import android.content.Context;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.BaseTask;

import okio.BufferedSource;

/**
 * 短读取任务（读取并跳过2字节）
 */
public abstract class ShortReadTask extends BaseTask<Boolean> {

    /**
     * Set once in the constructor and exposed to subclasses only through getRequest.
     */
    private final org.cloud.library.core.model.CloudRequest request;

    protected final org.cloud.library.core.model.CloudRequest getRequest() { return request; }

    public static final ArgMarker argMarker = new ArgMarker((byte) 0);

    public ShortReadTask(Context context, org.cloud.library.core.model.CloudRequest request) {
        super(context);
        this.request = request;
    }

    public static final class ArgMarker {
        private ArgMarker() {}

        public ArgMarker(byte marker) {
            this();
        }
    }

    @Override
    protected void readBody(BufferedSource source) throws IOException {
        // A null source raises a NullPointerException before any read is attempted.
        if (source == null) Intrinsics.throwNpe();
        // readShort throws EOFException if fewer than two bytes remain, and the value it reads is
        // discarded.
        source.readShort();
    }
}
