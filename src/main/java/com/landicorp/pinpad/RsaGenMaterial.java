/*
 * Packs RSA key-generation settings: the modulus size in bits, the public exponent, a key
 * configuration, a key handle and a timeout in seconds. The same fields can go into a Parcel or
 * into a flat byte block, in the same order in both.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * RSA生成材料.
 */

public class RsaGenMaterial implements Parcelable {
    private int mModBits;
    private int mExponent;
    private KeyCfg mKeyCfg;
    private KeyHandle mExpectedKeyHandle;
    private int mTimeoutInSec;

    public RsaGenMaterial(int modBits, int exp, KeyCfg keyCfg, KeyHandle keyHandle, int timeoutInSec) {
        mModBits = modBits;
        mExponent = exp;
        mKeyCfg = keyCfg;
        mExpectedKeyHandle = keyHandle;
        mTimeoutInSec = timeoutInSec;
    }

    @Override
    public String toString() {
        // mKeyCfg is left out of the text.
        return "{" +
                "mModBits : " + mModBits +
                ", mExponent : " + mExponent +
                ", mExpectedKeyHandle : " + mExpectedKeyHandle.toString() +
                ", mTimeoutInSec : " + mTimeoutInSec +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mModBits);
        dest.writeInt(mExponent);
        // The key configuration goes in as its byte form from getBytes rather than as a
        // Parcelable. The object fields must be non-null here and in getBytes.
        dest.writeByteArray(mKeyCfg.getBytes());
        dest.writeParcelable(mExpectedKeyHandle, flags);
        dest.writeInt(mTimeoutInSec);
    }

    public byte[] getBytes() {
        List<byte[]> arrayList = new ArrayList<byte[]>();

        arrayList.add(Utils.getBytes(mModBits));
        arrayList.add(Utils.getBytes(mExponent));
        arrayList.add(mKeyCfg.getBytes());
        arrayList.add(mExpectedKeyHandle.getBytes());
        arrayList.add(Utils.getBytes(mTimeoutInSec));

        return Utils.sysCopy(arrayList);
    }
}
