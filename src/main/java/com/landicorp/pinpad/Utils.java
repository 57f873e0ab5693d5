package com.landicorp.pinpad;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Packs the fields of the device records, little-endian, and writes the indented debug dumps.
 */
public class Utils {

    private Utils() {
    }

    public static byte[] getBytes(byte data) {
        return new byte[] { data };
    }

    /**
     * One byte, the char's low 8 bits: a char in these records stands for C's unsigned char.
     */
    public static byte[] getBytes(char data) {
        return new byte[] { (byte) data };
    }

    public static byte[] getBytes(short data) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(data).array();
    }

    public static byte[] getBytes(int data) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data).array();
    }

    /**
     * Reads the first 4 bytes as a little-endian int, the inverse of getBytes(int).
     */
    public static int getInt(byte[] data) {
        return ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Joins the arrays, in order, into one.
     */
    public static byte[] sysCopy(List<byte[]> srcArrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] src : srcArrays) {
            out.write(src, 0, src.length);
        }
        return out.toByteArray();
    }

    /**
     * One tab for each indent level.
     */
    public static String getIndentStr(int indentNum) {
        StringBuilder indents = new StringBuilder();
        for (int i = 0; i < indentNum; i++) {
            indents.append('\t');
        }
        return indents.toString();
    }

    /**
     * Logs the bytes in hex at debug level, or "null" for a null array.
     */
    public static void dumpByteArray(String tag, byte[] data, int indentNum) {
        Log.d(tag, getIndentStr(indentNum) + (null == data ? "null" : BytesUtil.bytes2HexString(data)));
    }
}
