/*
 * Builds and streams the request body for an analytics upload. writeTo puts a plain header and the
 * result of encryptPayload into a raw deflate stream. encryptPayload encrypts flagged entries with
 * a fresh AES key and IV and wraps that key with an RSA public key. It then lays out a
 * length-prefixed index table, app block and optional envelope ahead of the joined entry bodies,
 * and the app block and envelope share the collected client info held in deviceInfo. The other
 * overrides pass URLs, keys and ids from the config to the base request class, and getBaseUrl
 * picks the endpoint.
 */
package story.presenter;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.alex.analytics.AnalyticsConfig;
import org.zeus.RequestCallback;
import org.zeus.RequestConfig;
import org.zeus.TrafficListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import okio.BufferedSink;

public class AnalyticsUploadBody extends BaseRequestBody {
    /**
     * Shared by every instance; it supplies the random IV for each payload.
     */
    private static SecureRandom secureRandom = new SecureRandom();
    private AnalyticsPayload payload;
    private AnalyticsConfig config;
    /**
     * Copied from the payload in the constructor and written to the header with writeByte, so only
     * its low 8 bits are sent.
     */
    private int platformCode = 0;
    /**
     * Set through setCallback; while it is null, writeTo skips the request-size report.
     */
    private RequestCallback callback;
    /**
     * Null until buildAppBlock runs; buildEnvelope dereferences it.
     */
    private ClientInfo deviceInfo;
    /**
     * Chooses the upload URL in getBaseUrl: 1 selects the alternate URL, and 0 or any other value
     * the default one.
     */
    private int sourceType = 0;

    public AnalyticsUploadBody(Context context, AnalyticsConfig config, AnalyticsPayload payload, int sourceType) {
        super(context);
        this.payload = payload;
        this.config = config;
        // The platform code is read once here, so later changes to the payload's value are not
        // seen.
        this.platformCode = payload.getPlatformCode();
        this.sourceType = sourceType;
    }

    public AnalyticsUploadBody(Context context, AnalyticsConfig config, AnalyticsPayload payload) {
        // Source type 0 routes uploads to the default URL.
        this(context, config, payload, 0);
    }

    /**
     * Copies getSize() bytes, starting at the buffer's current position, out of its backing array,
     * so the result holds only that span. ByteBuffer.array() throws for a buffer that has no
     * accessible array.
     */
    private static byte[] toByteArray(TableBuilder bb) {
        ByteBuffer bbuf = bb.getBuffer();
        byte[] bytes = bbuf.array();

        int start = bbuf.position();
        int length = bb.getSize();

        byte[] data = new byte[length];
        System.arraycopy(bytes, start, data, 0, length);

        return data;
    }

    @Override
    public List<String> getServerUrls(Context context) {
        return config.getServerUrls();
    }

    @Override
    public byte[] getSecretKey() {
        return KeyStoreUtils.getKey(getContext());
    }

    @Override
    public String getSessionKey(Context context) {
        return config.getSessionKey();
    }

    @Override
    public String getDeviceId(Context context) {
        return config.getDeviceId();
    }

    @Override
    public String getChannel() {
        return config.getChannel();
    }

    @Override
    public String getAppId() {
        return config.getAppId();
    }

    @Override
    public String getSecret() {
        return config.getSecret();
    }

    @Override
    public byte getMarker() {
        return 127;
    }

    @Override
    protected byte[] getRawBody() throws RequestBodyException {
        // Empty; the real body bytes are produced by writeTo.
        return new byte[0];
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        int level = Deflater.BEST_COMPRESSION;
        // nowrap true gives raw deflate data with no zlib header or trailing checksum. Header
        // order: the bytes 8 and 0, body length, body CRC, package-name CRC, version code,
        // platform byte, app id bytes and the payload's app version, followed by the body.
        Deflater deflater = new Deflater(level, true);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(bufferedSink.outputStream(),
                deflater);
        DataOutputStream dataOutputStream = new DataOutputStream(deflaterOutputStream);

        byte[] bodyPayload = encryptPayload();
        if (bodyPayload == null) {
            return;
        }

        String url = getBaseUrl();
        // calc crc
        int crc;
        CRC32 crc32 = new CRC32();
        crc32.update(bodyPayload);
        // getValue holds an unsigned 32-bit value in a long; the cast keeps the same 32 bits, so
        // 0xFFFFFFFF is written as -1.
        crc = (int) crc32.getValue();
        // write plain header
        dataOutputStream.writeByte(8);
        dataOutputStream.writeByte(0);
        dataOutputStream.writeInt(bodyPayload.length); // body length
        dataOutputStream.writeInt(crc);
        // The CRC32 is reset before reuse, so the package checksum covers only the package name
        // bytes.
        crc32.reset();
        crc32.update(getContext().getPackageName().getBytes());
        dataOutputStream.writeInt((int) crc32.getValue()); // crc package
        dataOutputStream.writeInt(AppVersion.getVersionCode(getContext()));
        dataOutputStream.writeByte(this.platformCode);
        String appId = this.payload.getAppId();
        // A null app id adds zero bytes. writeBytes emits only the low byte of each char and no
        // length prefix.
        if (appId == null) {
            appId = "";
        }

        dataOutputStream.writeBytes(appId);
        dataOutputStream.writeInt(this.payload.getAppVersion());
        dataOutputStream.write(bodyPayload);
        dataOutputStream.flush();
        // finish writes the remaining compressed data and the final deflate block without closing
        // the sink. end then frees the deflater's native memory, so the deflater cannot be used
        // again.
        deflaterOutputStream.finish();
        deflater.end();
        // Counts the bytes held in the sink's buffer at this point. It must be read before the
        // flush below, which sends those bytes on and empties the buffer.
        long len = bufferedSink.buffer().size();
        RequestCallback callback = this.callback;
        if (callback != null) {
            TrafficListener listener = callback.getTrafficListener();
            if (listener != null) {
                listener.onRequestSize(url, len);
            }
        }

        bufferedSink.flush();
    }

    /**
     * Returns the index table, the app block and the envelope, each after its int length (the
     * envelope's length is 0 when there is none), followed by every entry body back to back. An
     * IOException while writing yields an empty array.
     */
    private byte[] encryptPayload() {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(bas);

        // A new AES key is made for each payload; it appears in the output only after RSA
        // encryption, inside the index table.
        byte[] key = CryptoUtils.AES.generateKey();
        byte[] iv = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES blocks are 16 bytes, so the IV is 16 random bytes.
            int ivLength = cipher.getBlockSize();
            iv = new byte[ivLength];
            secureRandom.nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        } catch (Exception e) {
            // ignored: entries that need encryption are then sent empty
        }

        TableBuilder builder = new TableBuilder();
        List<BaseEntry> rawEntries = this.payload.getEntries();
        int rawEntriesSize = rawEntries.size();
        int offset = 0;
        int[] entryOffsets = new int[rawEntriesSize];
        byte[][] entryBodies = new byte[rawEntriesSize][];
        int idx = 0;
        // Each entry's offset is the sum of the earlier body lengths, so offsets index into the
        // bodies written after the envelope. Example: bodies of 10, 0 and 32 bytes get offsets 0,
        // 10 and 10, and offset ends at 42.
        for (BaseEntry entry : rawEntries) {
            String name = entry.getName();
            byte[] bodyCopy = entry.getBody();
            if (bodyCopy == null) {
                bodyCopy = new byte[0];
            }

            boolean encFlag = entry.isEncrypted();
            if (encFlag) {
                boolean encrypted = false;
                if (cipher != null) {
                    try {
                        // doFinal returns the cipher to its initialised state, so each entry is
                        // encrypted on its own with the same key and IV and padded to a multiple
                        // of 16 bytes. A 10-byte body becomes 16 bytes, and a 16-byte body becomes
                        // 32.
                        bodyCopy = cipher.doFinal(bodyCopy);
                        encrypted = true;
                    } catch (Exception ex) {
                        // handled below
                    }
                }
                // After a failure the record shows length 0 and no encryption flag.
                if (!encrypted) {
                    bodyCopy = new byte[0];
                    encFlag = false;
                }
            }

            // The record keeps only the name, offset, length and flag; the body bytes wait in
            // entryBodies until they are written after the envelope.
            entryOffsets[idx] = EntryTable.create(builder, AnalyticsUtils.createString(builder, name), offset, bodyCopy.length, encFlag);
            offset += bodyCopy.length;
            entryBodies[idx] = bodyCopy;
            ++idx;
        }
        PublicKeyInfo pubKey = PublicKeys.DEFAULT;
        // The default key's id is passed to the loader, and any key it returns replaces the
        // default.
        PublicKeyInfo overriddenPubKey = AnalyticsUtils.loadPublicKey(getContext(), "alex_public_key", pubKey.keyId);
        if (overriddenPubKey != null) {
            pubKey = overriddenPubKey;
        }

        // The wrapped key and the IV are Base64-encoded without line breaks or '=' padding and
        // stored with the key id in one record.
        byte[] keyCipher = CryptoUtils.RSA.encrypt(pubKey.keyData, key);
        String keyBase64 = Base64.encodeToString(keyCipher, Base64.NO_WRAP | Base64.NO_PADDING);
        String ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP | Base64.NO_PADDING);
        int publicKeyCipher = ByteWriter.writeRecord(builder, (byte) 1, (byte) 1,
                AnalyticsUtils.createString(builder, keyBase64), pubKey.keyId, AnalyticsUtils.createString(builder, ivBase64));
        int entryIndexVector = BufferBuilderHelper.createIntVector(builder, entryOffsets);
        // The root pairs the key record with the vector of entry offsets.
        int rawBody = BufferBuilderHelper.createPair(builder, publicKeyCipher, entryIndexVector);
        builder.finish(rawBody);
        byte[] rawBytes = toByteArray(builder);
        try {
            dataOutputStream.writeInt(rawBytes.length);
            dataOutputStream.write(rawBytes);
            // buildAppBlock also fills deviceInfo, so it must run before buildEnvelope below.
            byte[] tsBytes = buildAppBlock();
            dataOutputStream.writeInt(tsBytes.length);
            dataOutputStream.write(tsBytes);

            if (this.payload.hasEnvelope()) {
                tsBytes = buildEnvelope(cipher);
                dataOutputStream.writeInt(tsBytes.length);
                dataOutputStream.write(tsBytes);
            } else {
                // The zero length prefix is still written when no envelope is sent.
                dataOutputStream.writeInt(0);
            }

            // Bodies go out in the same order as their table records, matching the offsets
            // computed in the loop.
            for (int i = 0; i < rawEntriesSize; ++i) {
                dataOutputStream.write(entryBodies[i]);
            }
        } catch (IOException ignore) {
            return new byte[0];
        }

        return bas.toByteArray();
    }

    /**
     * Packs the device, app and config details from deviceInfo and an encrypted info string into
     * one table, using the same cipher, key and IV as the entries. If the cipher is null or
     * doFinal fails, the exception is caught and an empty array is returned, which encryptPayload
     * writes with length 0.
     */
    private byte[] buildEnvelope(Cipher encodeCipher) {
        TableBuilder builder = new TableBuilder();
        ClientInfo.Device deviceRaw = deviceInfo.device;
        // The device record is stamped with the time the envelope is built.
        int deviceOffset = DeviceTable.create(builder,
                AnalyticsUtils.createString(builder, deviceRaw.model), deviceRaw.screenWidth,
                deviceRaw.screenHeight, deviceRaw.density,
                AnalyticsUtils.createString(builder, deviceRaw.manufacturer),
                AnalyticsUtils.createString(builder, deviceRaw.brand),
                AnalyticsUtils.createString(builder, deviceRaw.locale),
                System.currentTimeMillis(),
                deviceRaw.cpuCount,
                deviceRaw.memorySize,
                deviceRaw.storageSize,
                AnalyticsUtils.createString(builder, Build.VERSION.RELEASE),
                deviceRaw.timeZone,
                deviceRaw.networkType,
                0L,
                0L,
                0
        );

        ClientInfo.App appRaw = deviceInfo.app;
        // appOffset first holds the purchase-id vector offset, or 0 when the list is null. The app
        // table's offset then replaces it, and the table takes that vector offset as an argument.
        int appOffset;
        int[] purchaseIds;
        if (appRaw.purchaseIds != null) {
            int purchaseIdSize = appRaw.purchaseIds.size();
            purchaseIds = new int[purchaseIdSize];
            for (int i = 0; i < purchaseIdSize; ++i) {
                purchaseIds[i] = AnalyticsUtils.createString(builder, appRaw.purchaseIds.get(i));
            }

            appOffset = AppTable.createPurchaseIdsVector(builder, purchaseIds);
        } else {
            appOffset = 0;
        }

        appOffset = AppTable.create(builder,
                AnalyticsUtils.createString(builder, "alexAnalytics"),
                AnalyticsUtils.createString(builder, appRaw.sdkVersion),
                AnalyticsUtils.createString(builder, appRaw.language),
                appRaw.installTime,
                appRaw.updateTime,
                appRaw.launchCount,
                appOffset,
                AnalyticsUtils.createString(builder, appRaw.userId),
                AnalyticsUtils.createString(builder, appRaw.country)
        );

        ClientInfo.Config appConfig = deviceInfo.config;
        int configOffset = FileDownloader.createConfig(builder, 0,
                appConfig.configVersion,
                appConfig.sampleRate,
                0,
                appConfig.uploadInterval
        );

        byte[] info = AnalyticsUtils.encodeInfo(this);
        try {
            String infoEncoded = Base64.encodeToString(encodeCipher.doFinal(info), Base64.NO_WRAP | Base64.NO_PADDING);
            int envelope = EnvelopeTable.create(builder, deviceOffset, appOffset, configOffset, AnalyticsUtils.createString(builder, infoEncoded));
            builder.finish(envelope);
            return toByteArray(builder);
        } catch (Exception ex) {
            return new byte[0];
        }
    }

    private byte[] buildAppBlock() {
        // Client info is collected again on each call and kept in deviceInfo for buildEnvelope.
        deviceInfo = ClientInfoCollector.collect(getContext(), this);
        TableBuilder builder = new TableBuilder();
        ClientInfo.App app = deviceInfo.app;
        ClientInfo.Device device = deviceInfo.device;

        int timestamp = AppBlockTable.create(builder,
                Build.VERSION.SDK_INT,
                AnalyticsUtils.createString(builder, getContext().getPackageName()),
                AnalyticsUtils.createString(builder, app.versionName),
                app.versionCode,
                AnalyticsUtils.createString(builder, app.channel),
                AnalyticsUtils.createString(builder, device.deviceId),
                AnalyticsUtils.createString(builder, app.clientId),
                AnalyticsUtils.createString(builder, app.oldClientId)
        );

        builder.finish(timestamp);
        return toByteArray(builder);
    }

    @Override
    public String getBaseUrl() {
        String url;
        // When the debug server is enabled it wins over sourceType. Otherwise sourceType 1 gives
        // the alternate URL, and 0 or 5 gives the default.
        if (DebugServer.isEnabled(AppContext.getContext())) {
            url =  DebugServer.getUrl();
        } else {
            if (this.sourceType == 0) {
                url =  this.config.getDefaultUrl();
            } else if (this.sourceType == 1) {
                url =  this.config.getAlternateUrl();
            } else {
                url =  this.config.getDefaultUrl();
            }
        }
        return url;
    }

    @Override
    public byte getVersion() {
        return (byte) 0x08;
    }

    @Override
    public void addHeaders(Request.Builder builder) {
        builder.header("Content-Encoding", "gzip");
    }

    @Override
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }

    @Override
    public String getEventType() {
        return "alexAnalytics";
    }

    @Override
    public String getFallbackUrl() {
        return null;
    }

    @Override
    protected RequestConfig createRequestConfig() {
        return RequestConfig.builder().setFlags(13312);
    }
}
