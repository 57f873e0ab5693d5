/*
 * Holds the settings for one PIN entry session and carries them across process boundaries or into
 * a packed byte layout. The work mode decides whether a key handle and card number travel with the
 * settings: isReasonable, writeToParcel, createFromParcel and getBytes all use the same three-mode
 * test (offline, IC-card verification, non-PIN) to skip them. writeToParcel and createFromParcel
 * must keep the same field order, because the reader takes values back positionally. getBytes pads
 * each field to a fixed width and inserts the alignment bytes marked in its comments. Static
 * converters and the dump methods turn the numeric codes into log text.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class  PinEntryCfg  implements Parcelable{
    // 输入PIN的模式
    public static final byte PEWM_GET_ONLINE_PIN = (byte) 0x00;
    public static final byte PEWM_GET_DUKPT_PIN = (byte) 0x01; // 获取DUKPT PIN
    public static final byte PEWM_GET_FIXED_KEY_ONLINE_PIN = (byte) 0x02;
    public static final byte PEWM_GET_OFFLINE_PIN = (byte) 0x03;
    public static final byte PEWM_VERIFY_PIN_VIA_IC_CARD = (byte) 0x04;
    public static final byte PEWM_GET_NON_PIN = (byte) 0x05;
    public static final byte PEWM_INVALID = (byte) 0x7F;

    /**
     * Only the six defined modes get a name; any other byte falls to the default text, including
     * PEWM_INVALID (0x7F).
     */
    public static String convertWorkModeToStr(byte workMode) {
        switch (workMode) {
            case PinEntryCfg.PEWM_GET_ONLINE_PIN:
                return "online";
            case PinEntryCfg.PEWM_GET_DUKPT_PIN:
                return "DUKPT online";
            case PinEntryCfg.PEWM_GET_FIXED_KEY_ONLINE_PIN:
                return "fixed key online";
            case PinEntryCfg.PEWM_GET_OFFLINE_PIN:
                return "offline";
            case PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD:
                return "verify pin via ic card";
            case PinEntryCfg.PEWM_GET_NON_PIN:
                return "get non pin data from epp";
            default:
                return "know";
        }
    }

    /**
     * isReasonable accepts only 0 through PEWM_GET_NON_PIN (5). Modes 0 to 2 also need mPinKey and
     * mCardNo.
     */
    public byte mPinEntryWorkMode; // 获取PIN的模式，参见PEWM_XYZ
    public KeyHandle mPinKey; // 获取pinblock所使用的key
    public static final int CARD_NO_LEN = 8; // 银行卡卡号数据的长度
    /**
     * Required only in modes 0 to 2. In those modes isReasonable demands exactly CARD_NO_LEN (8)
     * bytes, and createFromParcel reads back exactly 8.
     */
    public byte[] mCardNo; // 用于pinblock计算的银行卡号
    public static final int MAX_PIN_LEN_TYPES = 16; // 最大支持用几种密码来输入
    /**
     * Must be non-null and hold at most MAX_PIN_LEN_TYPES (16) entries. writeToParcel and getBytes
     * dereference it unconditionally, so null throws NullPointerException there.
     */
    public byte[] mPinLenTypesList; // 允许的PIN长度列表

    // 密码块格式，当前只有FORMAT_0到FORMAT_2视为合理
    public byte mPinBlockFormat;
    public static final byte BLOCK_FORMAT_0 = (byte) 0x00;
    public static final byte BLOCK_FORMAT_1 = (byte) 0x01;
    public static final byte BLOCK_FORMAT_2 = (byte) 0x02;
    public static final byte BLOCK_FORMAT_3  = (byte) 0x03;
    public static final byte BLOCK_FORMAT_4 = (byte) 0x04;
    public static final byte BLOCK_SM4_FMT1 = (byte)0x81 ;
    public static final byte BLOCK_SM4_FMT2  = (byte)0x82 ;
    public static final byte BLOCK_EFT_FMT = (byte)0xD0 ;
    public static final byte BLOCK_CUSTOM_FMT_1 = (byte)0xD1;
    /**
     * Only formats 0 to 2 get names. Other values print as a signed decimal, so BLOCK_SM4_FMT1
     * (0x81) shows as "-127".
     */
    public static String convertPinBlockFormatToStr(byte format) {
        switch (format) {
            case PinEntryCfg.BLOCK_FORMAT_0:
                return "format 0";
            case PinEntryCfg.BLOCK_FORMAT_1:
                return "format 1";
            case PinEntryCfg.BLOCK_FORMAT_2:
                return "format 2";
            default:
                return "know format : " + Byte.toString(format);
        }
    }

    // 密码块的加密方式
    public byte mPinEncMode;
    public static final byte PIN_ENC_MODE_DEFAULT = (byte) 0x00;
    public static final byte PIN_ENC_MODE_SMS4 =  (byte) 0x01 ;//sm4
    public static final byte PIN_ENC_MODE_BCTCPINEN = (byte)0x02 ;//sm4-BCTCPin
    /**
     * Only the default mode is named. PIN_ENC_MODE_SMS4, for example, prints with its number 1.
     */
    public static String convertPinEncModeToStr(byte mode) {
        switch (mode) {
            case PinEntryCfg.PIN_ENC_MODE_DEFAULT:
                return "default";
            default:
                return "know mode : " + Byte.toString(mode);
        }
    }

    /**
     * The shorter constructor sets DEFAULT_OF_TIMEOUT_BETWEEN_PIN_KEYS (60). Nothing in this class
     * checks the value against the limits below.
     */
    public int mTimeoutBetweenPinKeys; // 每次密码按键的超时时间，单位秒
    public static final int LOWERLIMIT_OF_TIMEOUT_BETWEEN_PIN_KEYS = 1;
    public static final int UPPERLIMIT_OF_TIMEOUT_BETWEEN_PIN_KEYS = 300;
    public static final int DEFAULT_OF_TIMEOUT_BETWEEN_PIN_KEYS = 60;
    public int mPinEntryTimeout; // 密码输入的超时时间，单位秒

    /**
     * The allowed whole-entry range is 300 to 600 seconds. The shorter constructor uses the lower
     * bound, 300.
     */
    public static final int LOWERLIMIT_OF_PIN_ENTRY_TIMEOUT = 300;
    public static final int UPPERLIMIT_OF_PIN_ENTRY_TIMEOUT = 600;
    public static final int DEFAULT_OF_PIN_ENTRY_TIMEOUT = 300;

    /**
     * These are bit flags that are ORed into mReactionMode. EnableVisuallyImpairedMode is the int
     * sign bit, so any mode that includes it is a negative number.
     */
    public static final int PERM_DisabelExitPINByPEDCancel = 0x0001;
    public static final int PERM_EnableEndPINByAPPEnter = 0x0002;
    public static final int PERM_DisabelAutoPINEnd = 0x0004;
    public static final int EnableCancelPINByAPPCancel = 0x0008;
    public static final int EnableClearPINActasClearAll = 0x0010;
    public static final int EnableCancelPINActasExit = 0x0020;
    public static final int EnableVisuallyImpairedMode = 0x80000000;
    public int mReactionMode; // 密码输入的反应模式

    public static final int PERM_Stat1 = 0x0001;
    public static final int PERM_Stat2 = 0x0002;
    public static final int PERM_Stat3 = 0x0004;
    public static final int PERM_Stat4 = 0x0008;
    public static final int PERM_Stat5 = 0x0010;
    public static final int PERM_Stat6 = 0x0020;

    public static final int PERM_DEFAULT = 0x0000;
    /**
     * Sets the four lowest bits together, which are exactly the four flags
     * dumpPinEntryReactionMode reports.
     */
    public static final int PERM_LAKALA = 0x000F; // 对pinpad行为的特殊配置

    /**
     * Each flag is masked out and compared with itself, so it reads true only when its bit is set.
     * For example, mode 0x0005 reports the first and third lines as true. Bits 0x0010, 0x0020 and
     * the sign bit are not logged.
     */
    public static void dumpPinEntryReactionMode(String tag, int mode, int indentNum) {
        String indents = Utils.getIndentStr(indentNum);
        Log.d(tag, indents + "disable exit PIN entry by pad cancel key : " + (PERM_DisabelExitPINByPEDCancel == (mode & PERM_DisabelExitPINByPEDCancel)));
        Log.d(tag, indents + "enable end PIN entry by injected enter key : " + (PERM_EnableEndPINByAPPEnter == (mode & PERM_EnableEndPINByAPPEnter)));
        Log.d(tag, indents + "disable PIN entry auto end : " + (PERM_DisabelAutoPINEnd == (mode & PERM_DisabelAutoPINEnd)));
        Log.d(tag, indents + "enable cancel PIN entry by injected cancel key : " + (EnableCancelPINByAPPCancel == (mode & EnableCancelPINByAPPCancel)));
    }

    /**
     * Leaves every field at its Java default: zero bytes and ints, null key and arrays.
     */
    protected PinEntryCfg() {
    }

    /**
     * @param PinEntryWorkMode PIN输入的工作模式，见PEWM_系列常量
     * @param pinKey           PIN计算所用的密钥；脱机、IC卡验证及非PIN模式下被忽略，可填null
     * @param CardNo           用于pinblock计算的银行卡号
     * @param PinLenTypesList  允许的PIN长度列表
     */
    public PinEntryCfg(byte PinEntryWorkMode, KeyHandle pinKey, byte[] CardNo, byte[] PinLenTypesList) {
        this.mPinEntryWorkMode = PinEntryWorkMode;
        this.mPinKey = pinKey;
        this.mCardNo = CardNo;
        this.mPinLenTypesList = PinLenTypesList;

        // Fields not given to this constructor take defaults: block format 0, default encryption,
        // 60 s between keys, 300 s overall, and no reaction flags.
        this.mPinBlockFormat = BLOCK_FORMAT_0; //默认
        this.mPinEncMode = PIN_ENC_MODE_DEFAULT;
        this.mTimeoutBetweenPinKeys = DEFAULT_OF_TIMEOUT_BETWEEN_PIN_KEYS;
        this.mPinEntryTimeout = DEFAULT_OF_PIN_ENTRY_TIMEOUT;
        this.mReactionMode = PERM_DEFAULT; //默认
    }

    /**
     * @param PinEntryWorkMode        PIN输入的工作模式，见PEWM_系列常量
     * @param pinKey                  PIN计算所用的密钥；脱机、IC卡验证及非PIN模式下被忽略，可填null
     * @param CardNo                  用于pinblock计算的银行卡号
     * @param PinLenTypesList         允许的PIN长度列表
     * @param PinBlockFormat          密码块格式，参见BLOCK_FORMAT_x
     * @param PinEncMode              密码块的加密方式，参见PIN_ENC_MODE_XYZ
     * @param TimeoutBetweenPinKeys   每次密码按键的超时时间，单位秒
     * @param PinEntryTimeout         密码输入的超时时间，单位秒
     * @param ReactionMode            密码输入的反应模式
     */
    public PinEntryCfg(byte PinEntryWorkMode, KeyHandle pinKey, byte[] CardNo, byte[] PinLenTypesList,
                                      byte PinBlockFormat, byte PinEncMode, int TimeoutBetweenPinKeys, int PinEntryTimeout, int ReactionMode) {
        // Stores the key and arrays by reference without validation. CREATOR uses this
        // constructor, so a parcelled object is checked only if isReasonable is called.
        this.mPinEntryWorkMode = PinEntryWorkMode;
        this.mPinKey = pinKey;
        this.mCardNo = CardNo;
        this.mPinLenTypesList = PinLenTypesList;
        this.mPinBlockFormat = PinBlockFormat;
        this.mPinEncMode = PinEncMode;
        this.mTimeoutBetweenPinKeys = TimeoutBetweenPinKeys;
        this.mPinEntryTimeout = PinEntryTimeout;
        this.mReactionMode = ReactionMode;
    }


    /**
     * Checks run in order and the first failure returns false. An online-mode config with a 6-byte
     * card number fails the length check, while an offline config with a null key and null card
     * number passes. Encryption mode, timeouts and reaction mode are not examined.
     */
    public boolean isReasonable() {
        // Byte comparisons are signed, so values 0x80 to 0xFF are negative and fail the first
        // test.
        if (0 > this.mPinEntryWorkMode || PinEntryCfg.PEWM_GET_NON_PIN < this.mPinEntryWorkMode) {
            return false;
        }

        if ((PinEntryCfg.PEWM_GET_OFFLINE_PIN != this.mPinEntryWorkMode)
                && PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD != this.mPinEntryWorkMode
                && PinEntryCfg.PEWM_GET_NON_PIN != this.mPinEntryWorkMode) {
            if (null == this.mPinKey || null == this.mCardNo) {
                return false;
            }

            if (PinEntryCfg.CARD_NO_LEN != this.mCardNo.length) {
                return false;
            }
        }

        if (null == this.mPinLenTypesList || PinEntryCfg.MAX_PIN_LEN_TYPES < this.mPinLenTypesList.length) {
            return false;
        }

        // BLOCK_SM4_FMT1 (0x81) is -127 as a byte and fails the lower test. BLOCK_FORMAT_3 (3)
        // fails the upper test.
        if (0 > this.mPinBlockFormat || PinEntryCfg.BLOCK_FORMAT_2 < this.mPinBlockFormat) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mPinEntryWorkMode);
        // This must match the condition in createFromParcel, which branches on the same mode byte
        // it reads first. Otherwise the reader would take later fields from the wrong positions.
        if ((PinEntryCfg.PEWM_GET_OFFLINE_PIN != this.mPinEntryWorkMode)
                && PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD != this.mPinEntryWorkMode
                && PinEntryCfg.PEWM_GET_NON_PIN != this.mPinEntryWorkMode) {
            dest.writeParcelable(this.mPinKey, flags);
            // The reader allocates exactly CARD_NO_LEN bytes for this array, so the card number
            // must be 8 bytes long whenever the mode carries it.
            dest.writeByteArray(this.mCardNo);
        }
        // The separate length lets createFromParcel size the array before readByteArray fills it.
        dest.writeInt(this.mPinLenTypesList.length);
        dest.writeByteArray(this.mPinLenTypesList);
        dest.writeByte(this.mPinBlockFormat);
        dest.writeByte(this.mPinEncMode);
        dest.writeInt(this.mTimeoutBetweenPinKeys);
        dest.writeInt(this.mPinEntryTimeout);
        dest.writeInt(this.mReactionMode);
    }

    public static final Parcelable.Creator< PinEntryCfg > CREATOR =
            new Parcelable.Creator< PinEntryCfg >() {
        @Override
        public PinEntryCfg createFromParcel(Parcel in) {
            // These stay null for offline, IC-card verification and non-PIN modes, since nothing
            // was written for them.
            KeyHandle pinKey = null;
            byte[] cardNo = null;
            byte pinEntryWorkMode = in.readByte();
            int len;
            if ((PinEntryCfg.PEWM_GET_OFFLINE_PIN != pinEntryWorkMode)
                    && PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD != pinEntryWorkMode
                    && PinEntryCfg.PEWM_GET_NON_PIN != pinEntryWorkMode) {
                // Resolves the parcelled KeyHandle with the class loader of this anonymous
                // creator.
                pinKey = in.readParcelable(getClass().getClassLoader());
                cardNo = new byte[PinEntryCfg.CARD_NO_LEN];
                in.readByteArray(cardNo);
            }

            len = in.readInt();
            byte[] pinLenTypesList = new byte[len];
            in.readByteArray(pinLenTypesList);
            byte pinBlockFormat = in.readByte();
            byte pinEncMode = in.readByte();
            int timeoutBetweenPinKeys = in.readInt();
            int pinEntryTimeout = in.readInt();
            int reactionMode = in.readInt();
            // No range checks run here; a bad mode or format survives until isReasonable is
            // called.
            return new PinEntryCfg(pinEntryWorkMode, pinKey, cardNo,
                    pinLenTypesList, pinBlockFormat, pinEncMode, timeoutBetweenPinKeys,
                    pinEntryTimeout, reactionMode);
        }

        @Override
        public PinEntryCfg[] newArray(int size) {
            return new PinEntryCfg[size];
        }
    };

    /**
     * Null arrays are logged as "null" rather than dumped. Array contents and reaction flags are
     * indented one level deeper than the field names.
     */
    public void dump(String tag, int indentNum) {
        String indents = Utils.getIndentStr(indentNum);
        Log.d(tag, indents + "mPinEntryWorkMode : " + PinEntryCfg.convertWorkModeToStr(this.mPinEntryWorkMode));
        Log.d(tag, indents + "mPinKey : " + this.mPinKey);
        Log.d(tag, indents + "mCardNo: ");
        if (null == this.mCardNo) {
            Log.d(tag, indents + "\t" + "null");
        }
        else {
            Utils.dumpByteArray(tag,this.mCardNo, indentNum + 1);
        }
        Log.d(tag, indents + "mPinLenTypesList: ");
        if (null == this.mPinLenTypesList) {
            Log.d(tag, indents + "\t" + "null");
        }
        else {
            Utils.dumpByteArray(tag,this.mPinLenTypesList, indentNum + 1);
        }
        Log.d(tag, indents + "mPinBlockFormat : " + PinEntryCfg.convertPinBlockFormatToStr(this.mPinBlockFormat));
        Log.d(tag, indents + "mPinEncMode : " + PinEntryCfg.convertPinEncModeToStr(this.mPinEncMode));
        Log.d(tag, indents + "mTimeoutBetweenPinKeys : " + this.mTimeoutBetweenPinKeys);
        Log.d(tag, indents + "mPinEntryTimeout : " + this.mPinEntryTimeout);
        Log.d(tag, indents + "mReactionMode : ");
        PinEntryCfg.dumpPinEntryReactionMode(tag, this.mReactionMode, indentNum + 1);
    }

    /**
     * The result is, in order: the mode, 3 zero bytes, the key bytes, the card number zero-padded
     * to 8, the list length, the list zero-padded to 16, the block format, the encryption mode, 1
     * zero byte, then the three ints. For example, a 6-entry list gets 10 zero bytes after it.
     */
    public byte[] getBytes()
    {
        List< byte[] > tsBuf = new ArrayList< byte[] >();
        tsBuf.add( Utils.getBytes( this.mPinEntryWorkMode ) );
        tsBuf.add( new byte [ 3 ] ); //结构体内存对齐
        if ((PinEntryCfg.PEWM_GET_OFFLINE_PIN != this.mPinEntryWorkMode)
            && PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD != this.mPinEntryWorkMode
            && PinEntryCfg.PEWM_GET_NON_PIN != this.mPinEntryWorkMode ) {
            // In the key-carrying modes a null key or card number throws NullPointerException
            // here.
            tsBuf.add( this.mPinKey.getBytes() );
            tsBuf.add( this.mCardNo );
            // Only shorter card numbers are padded. A longer one is added whole, which moves every
            // later field.
            if ( this.mCardNo.length < PinEntryCfg.CARD_NO_LEN )
            {
                tsBuf.add( new byte [ PinEntryCfg.CARD_NO_LEN - this.mCardNo.length ] );
            }
        }
        else {
            // Modes without a key still fill both slots, with a default-constructed KeyHandle and
            // 8 zero bytes, so later fields keep the same offsets in every mode.
            tsBuf.add(new KeyHandle().getBytes());
            tsBuf.add(new byte[PinEntryCfg.CARD_NO_LEN]);
        }

        // The cast selects the char overload of Utils.getBytes for the count.
        tsBuf.add( Utils.getBytes( ( char ) this.mPinLenTypesList.length )  );
        tsBuf.add( this.mPinLenTypesList );
        if ( this.mPinLenTypesList.length < PinEntryCfg.MAX_PIN_LEN_TYPES )
        {
            tsBuf.add( new byte  [ PinEntryCfg.MAX_PIN_LEN_TYPES - this.mPinLenTypesList.length ] );
        }

        tsBuf.add( Utils.getBytes( this.mPinBlockFormat ) );
        tsBuf.add( Utils.getBytes( this.mPinEncMode ) );

        tsBuf.add( new byte  [ 1 ] );// 结构体内存对齐

        tsBuf.add( Utils.getBytes( this.mTimeoutBetweenPinKeys ) );
        tsBuf.add( Utils.getBytes( this.mPinEntryTimeout ) );
        tsBuf.add( Utils.getBytes( this.mReactionMode ) );

		// The pieces are passed to Utils.sysCopy in the order they were added, which fixes the
		// field order of the result.
		return Utils.sysCopy( tsBuf );
    }
}
