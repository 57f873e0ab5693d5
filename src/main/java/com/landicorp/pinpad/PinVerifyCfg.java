/*
 * Holds the settings for checking a PIN against an IC card and turns them into either a Parcel or
 * a flat byte block. The PIN format byte drives both. Only FOPTBV_ENCRYPTED_BY_PUBLIC_KEY makes
 * the random number and the nested PinEncPublicKey count: isReasonable checks them, writeToParcel
 * and the CREATOR carry them, and getBytes copies them. For any other format the parcel skips them
 * and the byte block fills their places with zeros. The nested key class follows the same pattern
 * with its own hash flag, and its getBytes supplies the key part of the outer block.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN验证参数.
 */

public class PinVerifyCfg implements Parcelable {
    /**
     * 明文PIN在IC卡中验证
     */
    public static final byte FOPTBV_PLAIN_TEXT = 0x00;
    /**
     * 密文PIN在IC卡中验证
     */
    public static final byte FOPTBV_ENCRYPTED_BY_PUBLIC_KEY = 0x01;
    /**
     * Has no case in convertFmtOfPinToVerifyToStr, so it prints as "unknown : 2". Every check
     * below treats it like plain text, because only FOPTBV_ENCRYPTED_BY_PUBLIC_KEY is tested.
     */
    public static final byte FOPTBV_PLAINTEXT_FCB = 0x02;

    /**
     * The only command format that convertVerifyCmdFmtToStr names.
     */
    public static final byte VCF_DEFAULT = (byte) 0x00;

    /**
     * 密文pin公钥.
     */
    public static class PinEncPublicKey implements Parcelable {
        public static final int   PEUK_RID_BYTE_LEN = 5;

        public static final int   PEUK_MOD_MIN_BIT_LEN = 508 ;
        public static final int   PEUK_MOD_MAX_BIT_LEN  = 2048;
        /**
         * 256 is 2048 bits over 8. This and the other byte lengths set the limits in isReasonable
         * and the size of the zero arrays that getBytes puts in place of null fields.
         */
        public static final int   PEUK_MOD_BYTE_LEN  = 256;
        public static final int   PEUK_EXP_MAX_BIT_LEN   =    1024;
        public static final int   PEUK_EXP_BYTE_LEN  = 128;
        public static final int   PEUK_HASH_BYTE_LEN    = 20;

        public static final int   PEUK_EXPIRED_DATA_LEN     = 4;

        public byte[] mRid;//                  //!< ucRid[5]:RID
        public byte mIndex;//                  //!< ucKeyIndex:Key Index
        public byte[] mMod;//                  //!< ucMod[256]:Modulus
        public byte[] mExp;//                  //!< ucExponent[128]:Exponent
        public byte[] mExpiredDate;//          //!< ucExpiredDate[4]:Expired Date
        public byte mHasHash;//                 //!< ucHashInd:Inidcator of the HASH value
        public byte[] mHash;                       //!< ucHash[20]:HASH value

        /**
         * Stores the given arrays as they are, with no length checks; call isReasonable to test
         * them.
         */
        public PinEncPublicKey(byte[] Rid, byte Index, byte[] Mod, byte[] Exp, byte[] ExpiredDate, byte HasHash, byte[] Hash) {
            mRid = Rid;
            mIndex = Index;
            mMod = Mod;
            mExp = Exp;
            mExpiredDate = ExpiredDate;
            mHasHash = HasHash;
            mHash = Hash;
        }

        /**
         * 默认的空公钥.
         */
        public PinEncPublicKey() {
        }

        /**
         * Logs each field at debug level, with byte arrays one indent deeper.
         */
        public void dump(String tag, int indentNum) {
            String indents = Utils.getIndentStr(indentNum);
            Log.d(tag, indents + "mRid : ");
            Utils.dumpByteArray(tag, mRid, indentNum + 1);
            Log.d(tag, indents + "mIndex : " + mIndex);
            Log.d(tag, indents + "mMod : ");
            Utils.dumpByteArray(tag, mMod, indentNum + 1);
            Log.d(tag, indents + "mExp: ");
            Utils.dumpByteArray(tag, mExp, indentNum + 1);
            Log.d(tag, indents + "mExpiredDate: ");
            Utils.dumpByteArray(tag, mExpiredDate, indentNum + 1);
            Log.d(tag, indents + "mHasHash : " + mHasHash);
            Log.d(tag, indents + "mHash : ");
            Utils.dumpByteArray(tag, mHash, indentNum + 1);
        }

        /**
         * RID and expiry date must match their lengths exactly, while modulus and exponent may be
         * shorter than their caps, so an empty modulus array passes. The hash is checked only when
         * mHasHash is 1.
         */
        public boolean isReasonable() {
            // 检测字段是否合法
            if (null == mRid || PEUK_RID_BYTE_LEN != mRid.length) {
                return false;
            }

            if (null == mMod || PEUK_MOD_BYTE_LEN < mMod.length) {
                return false;
            }

            if (null == mExp || PEUK_EXP_BYTE_LEN < mExp.length) {
                return false;
            }

            if (null == mExpiredDate || PEUK_EXPIRED_DATA_LEN != mExpiredDate.length) {
                return false;
            }

            if (1 == mHasHash) {
                if (null == mHash || PEUK_HASH_BYTE_LEN != mHash.length) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match createFromParcel field for field.
            dest.writeByteArray(mRid);
            dest.writeByte(mIndex);
            dest.writeByteArray(mMod);
            dest.writeByteArray(mExp);
            dest.writeByteArray(mExpiredDate);
            dest.writeByte(mHasHash);

            // The hash is written only for a flag of 1, so with any other flag mHash is dropped
            // and comes back null after unparceling.
            if (1 == mHasHash) {
                dest.writeByteArray(mHash);
            }
        }

        public static final Creator<PinEncPublicKey> CREATOR = new Creator<PinEncPublicKey>() {

            @Override
            public PinEncPublicKey createFromParcel(Parcel in) {
                byte[] rid = in.createByteArray();
                byte index = in.readByte();
                byte[] mod = in.createByteArray();
                byte[] exp = in.createByteArray();
                byte[] expiredDate = in.createByteArray();
                byte hasHash = in.readByte();

                byte[] hash = null;
                // Must mirror the flag test in writeToParcel, since the hash array is in the
                // parcel only for a flag of 1.
                if (1 == hasHash) {
                    hash = in.createByteArray();
                }

                return new PinEncPublicKey(rid, index, mod, exp, expiredDate, hasHash, hash);
            }

            @Override
            public PinEncPublicKey[] newArray(int size) {
                return new PinEncPublicKey[size];
            }
        };

        /**
         * Builds the block in a fixed order: RID, index, modulus length as an unsigned 16-bit char
         * then the modulus, exponent length then the exponent, expiry date, hash flag, hash, and 3
         * reserved zero bytes. Null fields are replaced by zero arrays of the default sizes, and
         * these stay set on this object afterwards. Unlike the parcel, the hash is always
         * included, zero-filled if null.
         */
        public byte[] getBytes() {
            List<byte[]> arrayList = new ArrayList<byte[]>();
            // mRid, 留空
            if (null == mRid) {
                mRid = new byte[PEUK_RID_BYTE_LEN];
            }
            Log.d("PinpadDevice", "PinVerifyCfg mRid.length:" + mRid.length);
            Log.d("PinpadDevice", "PinVerifyCfg mRid:" + BytesUtil.bytes2HexString(mRid));
            arrayList.add(mRid);
            // mIndex
            arrayList.add(Utils.getBytes(mIndex));
            // mod, 若为空则为256字节的0
            if (null == mMod) {
                mMod = new byte[PEUK_MOD_BYTE_LEN];
            }

            Log.d("PinpadDevice", "PinVerifyCfg mod.length:" + mMod.length);
            Log.d("PinpadDevice", "PinVerifyCfg mMod:" + BytesUtil.bytes2HexString(mMod));

            // 注意有符号无符号由C到Java的转换
            arrayList.add(Utils.getBytes((char) mMod.length));
            arrayList.add(mMod);
            if (null == mExp) {
                mExp = new byte[PEUK_EXP_BYTE_LEN];
            }

            Log.d("PinpadDevice", "PinVerifyCfg mExp.length:" + mExp.length);
            Log.d("PinpadDevice", "PinVerifyCfg mExp:" + BytesUtil.bytes2HexString(mExp));

            arrayList.add(Utils.getBytes((char) mExp.length));
            arrayList.add(mExp);
            if (null == mExpiredDate) {
                mExpiredDate = new byte[PEUK_EXPIRED_DATA_LEN];
            }

            Log.d("PinpadDevice", "PinVerifyCfg mExpiredDate.length:" + mExpiredDate.length);
            Log.d("PinpadDevice", "PinVerifyCfg mExpiredDate:" + BytesUtil.bytes2HexString(mExpiredDate));

            arrayList.add(mExpiredDate);
            arrayList.add(Utils.getBytes(mHasHash));
            if (null == mHash) {
                mHash = new byte[PEUK_HASH_BYTE_LEN];
            }

            Log.d("PinpadDevice", "PinVerifyCfg mHash.length:" + mHash.length);
            Log.d("PinpadDevice", "PinVerifyCfg mHash:" + BytesUtil.bytes2HexString(mHash));

            arrayList.add(mHash);
            // 3个固定字节 reserved
            arrayList.add(new byte[3]);

            return Utils.sysCopy(arrayList);
        }
    }

    public int mIcCardToken;//                 //!< ucIccHandle:Token of IC card

    public byte mFmtOfPin;//                  //!< ucPinEnc:Format of the Pin block

    public byte[] mRandom;//                 //!< ucRandom[8]:Random number

    public PinEncPublicKey mPinKey;//             //!< stPinEncSys:Public key

    public byte mVerifyCmdFmt;

    /**
     * Sets an empty PinEncPublicKey, so mPinKey is not null after this constructor.
     */
    public PinVerifyCfg(int IcCardToken,
                        byte FmtOfPin,
                        byte[] Random,
                        byte VerifyCmdFmt) {
        mIcCardToken = IcCardToken;
        mFmtOfPin = FmtOfPin;
        mRandom = Random;
        mVerifyCmdFmt = VerifyCmdFmt;
        mPinKey = new PinEncPublicKey();
    }

    /**
     * Used by the CREATOR, which passes null for random and key when the format is not encrypted.
     */
    public PinVerifyCfg(int IcCardToken,
                        byte FmtOfPin,
                        byte[] Random,
                        PinEncPublicKey pinKey,
                        byte VerifyCmdFmt) {
        mIcCardToken = IcCardToken;
        mFmtOfPin = FmtOfPin;
        mRandom = Random;
        mPinKey = pinKey;
        mVerifyCmdFmt = VerifyCmdFmt;
    }

    public PinVerifyCfg() {
        mPinKey = new PinEncPublicKey();
    }

    public static String convertFmtOfPinToVerifyToStr(byte fmtOfPin) {
        String str = null;
        switch (fmtOfPin) {
            case FOPTBV_PLAIN_TEXT:
                str = "plain text";
                break;
            case FOPTBV_ENCRYPTED_BY_PUBLIC_KEY:
                str = "encrypted by public key";
                break;
            default:
                str = "unknown : " + fmtOfPin;
                break;
        }

        return str;
    }

    public static String convertVerifyCmdFmtToStr(byte fmt) {
        String str = null;
        switch (fmt) {
            case VCF_DEFAULT:
                str = "default";
                break;
            default:
                str = "unknown : " + fmt;
                break;
        }

        return str;
    }

    public void dump(String tag, int indentNum) {
        String indents = Utils.getIndentStr(indentNum);
        Log.d(tag, indents + "mIcCardToken : " + mIcCardToken);
        Log.d(tag, indents + "mFmtOfPin : " + convertFmtOfPinToVerifyToStr(mFmtOfPin));
        Log.d(tag, indents + "mRandom : ");
        Utils.dumpByteArray(tag, mRandom, indentNum + 1);
        Log.d(tag, indents + "mPinKey : ");

        if (null == mPinKey) {
            Log.d(tag, indents + "\t" + "null");
        } else {
            mPinKey.dump(tag, indentNum + 1);
        }

        Log.d(tag, indents + "mVerifyCmdFmt : " + convertVerifyCmdFmtToStr(mVerifyCmdFmt));
    }

    /**
     * Only the encrypted format is checked. There the random number must be non-null (its length
     * is not tested), and the key must exist and pass its own check.
     */
    public boolean isReasonable() {
        // 检测字段是否合法
        // mIcCardToken不管

        if (FOPTBV_ENCRYPTED_BY_PUBLIC_KEY == mFmtOfPin) {
            if (null == mRandom) {
                return false;
            }

            if (null == mPinKey) {
                return false;
            }

            if (!mPinKey.isReasonable()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIcCardToken);
        dest.writeByte(mFmtOfPin);

        // Random number and key are written only for the encrypted format, and createFromParcel
        // uses the same test to decide whether to read them.
        if (FOPTBV_ENCRYPTED_BY_PUBLIC_KEY == mFmtOfPin) {
            dest.writeByteArray(mRandom);
            dest.writeParcelable(mPinKey, flags);

        }

        dest.writeByte(mVerifyCmdFmt);
    }

    public static final Creator<PinVerifyCfg> CREATOR = new Creator<PinVerifyCfg>() {

        @Override
        public PinVerifyCfg createFromParcel(Parcel in) {
            int icCardToken = in.readInt();
            byte fmtOfPin = in.readByte();

            byte[] random = null;
            PinEncPublicKey pinKey = null;
            if (FOPTBV_ENCRYPTED_BY_PUBLIC_KEY == fmtOfPin) {
                random = in.createByteArray();
                // Loads the key with the class loader of this Creator's class.
                pinKey = in.readParcelable(getClass().getClassLoader());
            }

            byte verifyCmdFmt = in.readByte();

            return new PinVerifyCfg(icCardToken, fmtOfPin, random, pinKey, verifyCmdFmt);
        }

        @Override
        public PinVerifyCfg[] newArray(int size) {
            return new PinVerifyCfg[size];
        }
    };

    /**
     * Lays out the token, the format byte and 3 padding bytes, then the random number and key
     * block, then the command format and 3 more padding bytes. In the encrypted case mRandom and
     * mPinKey go in as given, so mPinKey must be non-null here.
     */
    public byte[] getBytes() {
        List<byte[]> arrayList = new ArrayList<byte[]>();

        // mIcCardToken
        arrayList.add(Utils.getBytes(mIcCardToken));
        // mFmtOfPin
        arrayList.add(Utils.getBytes(mFmtOfPin));
        // 填充
        arrayList.add(new byte[3]);

        // mRandom, 非密文情况下为8字节零, 公钥为空公钥
        if (FOPTBV_ENCRYPTED_BY_PUBLIC_KEY == mFmtOfPin) {
            arrayList.add(mRandom);
            arrayList.add(mPinKey.getBytes());
        } else {
            // Non-encrypted formats get 8 zero bytes and a fresh empty key. Its getBytes fills
            // every field with zeros, giving a key part with a 256-byte modulus and a 128-byte
            // exponent.
            arrayList.add(new byte[8]);
            arrayList.add(new PinEncPublicKey().getBytes());
        }

        // mVerifyCmdFmt
        arrayList.add(Utils.getBytes(mVerifyCmdFmt));
        // 填充
        arrayList.add(new byte[3]);
        return Utils.sysCopy(arrayList);
    }
}
