package com.bosch.myspin.serversdk.compression;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;

import unnamed.SharedMemoryFile;

/**
 * Compression of the frames sent to the head unit: 0 uncompressed, 1 JPEG, 2 ZLIB (the type
 * numbers of the client's options). A client announces the type it supports and may force one
 * type as its override.
 */
public class FrameCompressor {

    /**
     * Chooses the compression type of the frames: the client's override when given, else the
     * requested type when given, else the type the client supports.
     *
     * @param supported the type the client supports (its options' compression type)
     * @param override  the type the client forces, 0 for none
     * @param requested the type asked for, 0 for none
     * @return the type to use
     */
    public static int resolveCompressionType(int supported, int override, int requested) {
        if (override > 0) {
            return override;
        }
        if (requested > 0) {
            return requested;
        }
        return supported;
    }

    private int width;
    private int height;
    private int pixelFormat;
    private int pitch;
    private boolean formatChanged;
    private int compressionType;

    public void configure(int width, int height, int pixelFormat, int pitch, boolean formatChanged) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.pitch = pitch;
        this.formatChanged = formatChanged;
    }

    public void setCompressionParameters(int supported, int override, int requested) {
        compressionType = resolveCompressionType(supported, override, requested);
    }

    public int getCompressionType() {
        return compressionType;
    }

    /**
     * Writes the frame into the shared memory: raw pixels (type 0, converted to RGB 565 when the
     * client's format is 2 and the capture format differs), JPEG (1) or deflated pixels (2).
     *
     * @return the number of bytes written
     */
    public int compress(Bitmap frame, SharedMemoryFile target) throws IOException {
        Bitmap source = frame;
        if (formatChanged && pixelFormat == 2 && compressionType != 1) {
            source = frame.copy(Bitmap.Config.RGB_565, false);
        }
        byte[] data;
        if (compressionType == 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            data = out.toByteArray();
        } else {
            ByteBuffer pixels = ByteBuffer.allocate(source.getRowBytes() * source.getHeight());
            source.copyPixelsToBuffer(pixels);
            data = pixels.array();
            if (compressionType == 2) {
                Deflater deflater = new Deflater();
                deflater.setInput(data);
                deflater.finish();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                while (!deflater.finished()) {
                    out.write(chunk, 0, deflater.deflate(chunk));
                }
                deflater.end();
                data = out.toByteArray();
            }
        }
        if (source != frame) {
            source.recycle();
        }
        target.write(data, data.length);
        return data.length;
    }

    public void release() {
        width = 0;
        height = 0;
    }
}
