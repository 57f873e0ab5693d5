/*
 * Identifies a key by three parts: a KapId, a key-system code and a numeric key id. It crosses
 * process boundaries as a Parcelable and can be flattened with getBytes. In the flattened form the
 * KapId's own bytes come first, followed by the key system and then the key id, each narrowed to a
 * short.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KeyHandle implements Parcelable {
    //kap id
    public KapId mKapId;
    //key system
    public int mKeySystem;
    public static final int KS_MKSK = 0;
    public static final int KS_DUKPT = 1;
    public static final int KS_FIXED_KEY = 2;
    public static final int KS_PKI_KEY = 3;
    public static final int KS_VENDOR_PKI_KEY = 4;
    //key id
    public int mKeyId;
    //max key id
    public static final int MAX_KEY_ID = 255;

    /**
     * Defaults the KapId to the shared KapId.GSK_ID instance rather than creating a new one.
     */
    public KeyHandle(int KeySystem, int KeyId){
        mKapId = KapId.GSK_ID;
        mKeySystem = KeySystem;
        mKeyId = KeyId;
    }

    public KeyHandle(KapId kapId, int KeySystem, int KeyId){
        mKapId = kapId;
        mKeySystem = KeySystem;
        mKeyId = KeyId;
    }

    /**
     * Builds a fresh KapId, so mKapId is non-null and getBytes can dereference it.
     */
    public KeyHandle(){
        mKapId = new KapId();
        mKeySystem = KS_MKSK;
        mKeyId = 0;
    }

    /**
     * KS_PKI_KEY and KS_VENDOR_PKI_KEY have no case and print as unknown.
     */
    public static String convertKeySystemToStr(int keySystem){
        switch(keySystem){
            case KS_MKSK: return "MK/SK";
            case KS_DUKPT:return "DUKPT";
            case KS_FIXED_KEY: return "fixed key";
            default: return "unknown";
        }
    }

    @Override
    public String toString(){
        return "{mKapId : " + mKapId + ", mKeySystem : " + convertKeySystemToStr(mKeySystem) +
                ", mKeyId : " + mKeyId + "}";
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeParcelable(this.mKapId, flags);
        dest.writeInt(mKeySystem);
        dest.writeInt(mKeyId);
    }

    public static final Creator<KeyHandle> CREATOR = new Creator<KeyHandle>() {
        public KeyHandle createFromParcel(Parcel in) {
            // The anonymous Creator's class loader is passed so that the nested KapId can be
            // located and rebuilt.
            KapId kapId = in.readParcelable(this.getClass().getClassLoader());
            int keySystem = in.readInt();
            int keyId = in.readInt();
            return new KeyHandle(kapId,keySystem, keyId);
        }

        public KeyHandle[] newArray(int size) {
            return new KeyHandle[size];
        }
    };

    /**
     * The casts keep only the low 16 bits: MAX_KEY_ID (255) fits, but an id of 70000 would be
     * written as 4464.
     */
    public byte[] getBytes(){
        List<byte[]> arrayList = new ArrayList<>();
        arrayList.add(this.mKapId.getBytes());
        arrayList.add(Utils.getBytes((short)mKeySystem));
        arrayList.add(Utils.getBytes((short)mKeyId));
        return Utils.sysCopy(arrayList);
    }
}
