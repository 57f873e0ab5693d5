package com.landicorp.pinpad;

public class BytesUtil {

    private BytesUtil() {
    }

    /**
     * Two upper-case hex digits for each byte, with no separator.
     */
    public static String bytes2HexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
