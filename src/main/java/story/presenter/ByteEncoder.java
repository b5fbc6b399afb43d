package story.presenter;

/** Masks the bytes of a strategy request: each byte XOR the key. */
public final class ByteEncoder {
    private final byte[] bytes;

    public ByteEncoder(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] encode(byte key) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ key);
        }
        return out;
    }
}
