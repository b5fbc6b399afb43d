package story.presenter;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * A request to the cloud server. Its body is the subclass's header, then the protocol version,
 * the request type, a flags byte (1 = the rest is raw-deflated) and the body. Encryption needs a
 * key shared with the server, which this build has none of, so bodies go unencrypted whatever
 * isEncryptEnabled says.
 */
public abstract class BaseNetRequest {

    private final Context context;
    private final String table;

    public BaseNetRequest(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The config table (module) the request is about.
     */
    public String getTable() {
        return table;
    }

    public abstract String getServerUrl();

    public void writeHeader(okio.BufferedSink sink) throws IOException {
    }

    public boolean isCompressEnabled() {
        return false;
    }

    public boolean isEncryptEnabled() {
        return false;
    }

    public byte getProtocolVersion() {
        return 1;
    }

    public abstract byte getRequestType();

    protected abstract byte[] buildBody() throws IOException;

    public RequestBody toRequestBody() throws IOException {
        Buffer buffer = new Buffer();
        writeHeader(buffer);
        buffer.writeByte(getProtocolVersion());
        buffer.writeByte(getRequestType());
        byte[] body = buildBody();
        if (isCompressEnabled()) {
            buffer.writeByte(1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION, true);
            DeflaterOutputStream deflater = new DeflaterOutputStream(out, compressor);
            try {
                deflater.write(body);
                deflater.close();
            } finally {
                compressor.end();
            }
            buffer.write(out.toByteArray());
        } else {
            buffer.writeByte(0);
            buffer.write(body);
        }
        return RequestBody.create(MediaType.parse("application/octet-stream"), buffer.readByteArray());
    }
}
