/*
 * Stand-in for the maker's strategy-protocol helper (not served): undoes the XOR byte mask of a
 * strategy answer and reads its FlatBuffers root table.
 */
package shared;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class FlatBufferDecoder {
    private final byte[] bytes;
    private final Class<?> rootType;

    public FlatBufferDecoder(byte[] bytes, Class<?> rootType) {
        this.bytes = bytes;
        this.rootType = rootType;
    }

    /** the root table after XOR with key, through the type's static getRootAs<Name>(ByteBuffer) */
    public Object decode(int key) {
        byte[] plain = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            plain[i] = (byte) (bytes[i] ^ key);
        }
        try {
            Method root = rootType.getMethod("getRootAs" + rootType.getSimpleName(), ByteBuffer.class);
            return root.invoke(null, ByteBuffer.wrap(plain));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a FlatBuffers table: " + rootType, e);
        }
    }
}
