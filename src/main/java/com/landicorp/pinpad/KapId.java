/*
 * Identifies a key area by region id and number. It is passed over Binder as two ints and
 * serialized by getBytes as two shorts.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KapId implements Parcelable {
	/**
	 * Region 0, number 0: the pair KapAccessManager grants as GSK.
	 */
	static public final KapId GSK_ID = new KapId(0,0);

	public int mRegionId;
	public int mKapNum;
	
	public KapId(int regionId, int kapNum){
		mRegionId = regionId;
		mKapNum = kapNum;
	}
	
	public KapId(){
		mRegionId = 0;
		mKapNum = 0;
	}
	
	public String toString(){
		return "{mRegionId : 0x" + Integer.toHexString(mRegionId) + 
				", mKapNum : 0x" + Integer.toHexString(mKapNum) + "}";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel's read order: region id first, then number.
		dest.writeInt(mRegionId);
		dest.writeInt(mKapNum);
	}
	
    public static final Parcelable.Creator<KapId> CREATOR = new Parcelable.Creator<KapId>() {
        @Override
		public KapId createFromParcel(Parcel in) {
        	
        	int regionId = in.readInt();
        	int kapNum = in.readInt();
            return new KapId(regionId, kapNum);
        }
        @Override
		public KapId[] newArray(int size) {
            return new KapId[size];
        }
    };
    public byte[] getBytes()
    {
    	List<byte[]> arrayList = new ArrayList<byte[]>();
    	// Each int is cast to short, so 0x12345 becomes 0x2345.
    	arrayList.add(Utils.getBytes((short)mRegionId));
    	arrayList.add(Utils.getBytes((short)mKapNum));
		return Utils.sysCopy(arrayList);
    }
}
