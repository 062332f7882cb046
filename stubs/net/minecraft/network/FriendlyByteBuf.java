// Stand-in for Minecraft (not the real game): a byte buffer with VarInts and UTF-8 strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int value) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return bytes[readIndex++];
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(data.length);
        for (byte b : data) writeByte(b);
    }

    /**
     * Minecraft caps strings at 32767 characters by default and throws beyond that; this stub
     * checks only that the bytes lie inside the buffer.
     */
    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > writeIndex - readIndex) throw new IndexOutOfBoundsException("String longer than the buffer");
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return value;
    }
}
