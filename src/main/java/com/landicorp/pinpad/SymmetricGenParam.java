/*
 * Packs a key handle, a key configuration and a key size into one byte block, in that order, by
 * passing each part's bytes to Utils.sysCopy. Both object fields must be non-null.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

/**
 * Symmetric generation parameter.
 */
public class SymmetricGenParam {
    private KeyHandle mKeyHandle;
    private KeyCfg mKeyCfg;
    private int mKeySize;

    public SymmetricGenParam(KeyHandle keyHandle, KeyCfg keyCfg, int keySize) {
        mKeyHandle = keyHandle;
        mKeyCfg = keyCfg;
        mKeySize = keySize;
    }

    public byte[] getBytes() {
        List<byte[]> arrayList = new ArrayList<byte[]>();
        arrayList.add(mKeyHandle.getBytes());
        arrayList.add(mKeyCfg.getBytes());
        arrayList.add(Utils.getBytes(mKeySize));

        return Utils.sysCopy(arrayList);
    }
}
