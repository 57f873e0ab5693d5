/*
 * Carries three raw bytes returned by an offline PIN check, passes them between processes as a
 * Parcelable and logs them with dump.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class OfflinePinVerifyResult implements Parcelable {

    public byte mAPDURet;
    public byte mSW1;
    public byte mSW2;

    public OfflinePinVerifyResult(byte APDURet, byte SW1, byte SW2){
        mAPDURet = APDURet;
        mSW1 = SW1;
        mSW2 = SW2;
    }

    /**
     * Leaves all three bytes at zero until the public fields are assigned.
     */
    public OfflinePinVerifyResult(){
    }

    // for debug purpose
    public void dump(final String tag, int indentNum){
        String indents = Utils.getIndentStr(indentNum);
        // Bytes are logged as signed decimals, so a stored 0x90 appears as -112.
        Log.d(tag, indents + "mAPDURet : " + mAPDURet);
        Log.d(tag, indents + "mSW1 : " + mSW1);
        Log.d(tag, indents + "mSW2 : " + mSW2);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Written in field order, and createFromParcel reads the same three bytes back in that
        // order.
        dest.writeByte(mAPDURet);
        dest.writeByte(mSW1);
        dest.writeByte(mSW2);
    }

    public static final Parcelable.Creator<OfflinePinVerifyResult> CREATOR = new Parcelable.Creator<OfflinePinVerifyResult>() {
        public OfflinePinVerifyResult createFromParcel(Parcel in) {
            byte apduRet = in.readByte();
            byte SW1 = in.readByte();
            byte SW2 = in.readByte();
            return new OfflinePinVerifyResult(apduRet,SW1, SW2);
        }

        public OfflinePinVerifyResult[] newArray(int size) {
            return new OfflinePinVerifyResult[size];
        }
    };
}
