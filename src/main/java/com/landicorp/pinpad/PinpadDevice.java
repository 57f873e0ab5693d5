package com.landicorp.pinpad;

public class PinpadDevice {

    /**
     * No key codes are named in this library, so the code is given in hex, as KapId.toString does.
     */
    public static String convertKeyCodeToStr(int keyCode) {
        return "0x" + Integer.toHexString(keyCode);
    }
}
