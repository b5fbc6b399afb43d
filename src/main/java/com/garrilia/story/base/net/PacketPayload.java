/*
 * Holds a byte array and transforms it in place. writeLengthPrefix prepends a two-byte big-endian
 * length, and deflate replaces the bytes with raw DEFLATE output at best compression. Both return
 * this so they can be chained, and the call order decides whether the prefix counts compressed or
 * uncompressed bytes. Exceptions go to logError, which does nothing, so the result is whatever
 * bytes reached the buffer.
 */
package com.garrilia.story.base.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import story.presenter.StreamCloser;

public class PacketPayload {

    private byte[] data;

    public PacketPayload writeLengthPrefix() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream streamy = new DataOutputStream(bos);

        try {
            // The length is cut to 16 bits, so a 70000-byte array gets a prefix of 4464 while all
            // 70000 bytes still follow.
            streamy.writeShort(65535 & this.data.length);
            streamy.write(this.data);
            streamy.flush();
        } catch (Exception f) {
            logError(f);
        } finally {
            StreamCloser.closeQuietly(bos);
            StreamCloser.closeQuietly(streamy);
        }

        this.data = bos.toByteArray();
        return this;
    }

    public PacketPayload deflate() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // nowrap true leaves out the zlib header and checksum, so a reader needs an Inflater
        // created with nowrap.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream streamy = new DeflaterOutputStream(bos, deflater);
        try {
            streamy.write(this.data);
        } catch (Exception e) {
            logError(e);
        }
        try {
            // finish must come before toByteArray, or the buffer holds only part of the compressed
            // stream.
            streamy.finish();
            streamy.flush();
        } catch (IOException e) {
            logError(e);
        } finally {
            StreamCloser.closeQuietly(streamy);
            StreamCloser.closeQuietly(bos);
            // Closing the stream does not end a deflater supplied by the caller, so end is called
            // here to release its native memory.
            deflater.end();
        }
        this.data = bos.toByteArray();
        return this;
    }

    public static void logError(Throwable tr) {
    }

    /**
     * The array is stored without copying, and later calls replace the field rather than write
     * into it.
     */
    public PacketPayload(byte[] bArr) {
        this.data = bArr;
    }

    public byte[] getData() {
        return this.data;
    }

}
