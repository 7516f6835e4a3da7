/*
 * WAV header reading and writing for the voice-morph file job. readHeader walks the RIFF chunks of a
 * 16-bit PCM WAV and returns its format and where its sample data lies, or null for anything
 * else. writeHeader writes the canonical 44-byte header of a 16-bit PCM WAV with empty sizes, which the
 * caller patches at offsets 4 and 40 once the data is written.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import com.syvilix.quanorix.quanorix_main.WavHeader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WavFile {
    private WavFile() {
    }

    /**
     * Chunks other than "fmt " and "data" are skipped. The data size is cut to the bytes the file
     * really holds, so a header whose size was never patched still reads.
     */
    public static WavHeader readHeader(RandomAccessFile file) throws IOException {
        long length = file.length();
        ByteBuffer head = read(file, 0, 12);
        if (head == null || !tag(head, 0, "RIFF") || !tag(head, 8, "WAVE")) {
            return null;
        }
        int format = 0;
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        long pos = 12;
        while (pos + 8 <= length) {
            ByteBuffer chunk = read(file, pos, 8);
            long size = chunk.getInt(4) & 0xFFFFFFFFL;
            if (tag(chunk, 0, "fmt ")) {
                ByteBuffer fmt = size < 16 ? null : read(file, pos + 8, 16);
                if (fmt == null) {
                    return null;
                }
                format = fmt.getShort(0) & 0xFFFF;
                channels = fmt.getShort(2) & 0xFFFF;
                sampleRate = fmt.getInt(4);
                bits = fmt.getShort(14) & 0xFFFF;
            } else if (tag(chunk, 0, "data")) {
                if (format != 1 || bits != 16 || channels <= 0 || sampleRate <= 0) {
                    return null;
                }
                long offset = pos + 8;
                return new WavHeader(sampleRate, channels, bits, (int) offset, (int) Math.min(size, length - offset));
            }
            // Chunks are padded to an even size.
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    public static void writeHeader(RandomAccessFile file, int sampleRate, int channels) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(ascii("RIFF")).putInt(36).put(ascii("WAVE"));
        header.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) channels)
            .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
            .putShort((short) 16);
        header.put(ascii("data")).putInt(0);
        file.seek(0);
        file.write(header.array());
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(pos);
        if (file.read(bytes) != count) {
            return null;
        }
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static boolean tag(ByteBuffer buffer, int at, String name) {
        for (int i = 0; i < 4; i++) {
            if (buffer.get(at + i) != name.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
