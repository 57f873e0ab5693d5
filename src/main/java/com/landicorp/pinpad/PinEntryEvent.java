/*
 * Reports the progress of one PIN entry: the work mode, a state code, the number of digits
 * entered, the last key and the resulting PIN block. It crosses process boundaries as a
 * Parcelable, can be copied with clone, and is logged by dump, which borrows PinEntryCfg's
 * work-mode text and PinpadDevice's key-code text. isPinEntryEndState separates the single ongoing
 * state from the finishing ones.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class PinEntryEvent implements Parcelable {
    public byte mWorkMode;
    /**
     * Holds one of the PES_ codes below. The no-argument constructor sets PES_INVALID_STATUS.
     */
    public int mState;
    public byte mPinNumInputed;

    // 用户按下的最后一个按键的键值
    public int mKeyCode;

    @Override
    public PinEntryEvent clone() {
        // The copy starts from the no-argument constructor, which allocates a 32-byte zero block.
        // So a source with a null mPinBlock yields a clone holding 32 zero bytes, not null.
        PinEntryEvent cloneEvent = new PinEntryEvent();
        cloneEvent.mWorkMode = this.mWorkMode;
        cloneEvent.mState = this.mState;
        cloneEvent.mPinNumInputed = this.mPinNumInputed;
        cloneEvent.mKeyCode = this.mKeyCode;
        // The block is copied element by element, so the clone never shares the source's array.
        if (this.mPinBlock != null) {
            cloneEvent.mPinBlock = new byte[this.mPinBlock.length];
            for (int i = 0; i < this.mPinBlock.length; i++) {
                cloneEvent.mPinBlock[i] = this.mPinBlock[i];
            }
        }
        return cloneEvent;
    }

    // 密码输入的各种状态，参见PES_XYZ
    public static final int PES_INVALID_STATUS = -1;
    /**
     * No code 6 is defined. convertStateToStr gives it the default text, and isPinEntryEndState
     * returns false for it.
     */
    public static final int PES_WAIT_FOR_CONTINUING = 0;
    public static final int PES_END_SUCCESS  = 1;  ///  密码输入结束，成功
    public static final int PES_FAIL = 2;       ///  密码输入结束，失败
    public static final int PES_TIMEOUT = 3;    ///  密码输入结束，超时
    public static final int PES_ABOLISH = 4;    ///  密码输入废弃
    public static final int PES_NOPIN = 5;      ///  无密码

    public static final int PES_COMM_FAIL = 7;  /// 通讯失败
    public static final int PES_CANCELLED_BY_APP  = 8;

    public static String convertStateToStr(int pinEntryState) {
        switch (pinEntryState) {
            case PinEntryEvent.PES_INVALID_STATUS:
                return "invalid";
            case PinEntryEvent.PES_WAIT_FOR_CONTINUING:
                return "wait for continuing";
            case PinEntryEvent.PES_END_SUCCESS:
                return "end success";
            case PinEntryEvent.PES_FAIL:
                return "fail";
            case PinEntryEvent.PES_TIMEOUT:
                return "timeout";
            case PinEntryEvent.PES_ABOLISH:
                return "abolish";
            case PinEntryEvent.PES_NOPIN:
                return "no pin";
            case PinEntryEvent.PES_COMM_FAIL:
                return "comm fail";
            case PinEntryEvent.PES_CANCELLED_BY_APP:
                return "cancelled by app";
            default: return "know";
        }
    }

    /**
     * Every defined state except PES_WAIT_FOR_CONTINUING counts as finished, PES_INVALID_STATUS
     * included. Any undefined value, such as 6, returns false.
     */
    static public boolean isPinEntryEndState(int state) {
        if ((PinEntryEvent.PES_INVALID_STATUS == state)
                || (PinEntryEvent.PES_END_SUCCESS == state)
                || (PinEntryEvent.PES_FAIL == state)
                || (PinEntryEvent.PES_TIMEOUT == state)
                || (PinEntryEvent.PES_ABOLISH == state)
                || (PinEntryEvent.PES_NOPIN == state)
                || (PinEntryEvent.PES_COMM_FAIL == state)
                || (PinEntryEvent.PES_CANCELLED_BY_APP == state)) {
            return true;
        }

        return false;
    }

    // pinblock数据
    public static final int PIN_BLOCK_MAX_LEN = 32;
    public byte [] mPinBlock;

    /**
     * The key code starts at 0xFFFF and the PIN block at PIN_BLOCK_MAX_LEN (32) zero bytes.
     */
    public PinEntryEvent() {
        this.mWorkMode = 0;
        this.mState = PinEntryEvent.PES_INVALID_STATUS;
        this.mPinNumInputed = 0;
        this.mKeyCode = 0xFFFF;
        this.mPinBlock = new byte [PinEntryEvent.PIN_BLOCK_MAX_LEN];
        for ( int i = 0; i < PinEntryEvent.PIN_BLOCK_MAX_LEN; ++i ) {
            this.mPinBlock [ i ] = 0;
        }
    }

    public PinEntryEvent
            (byte WorkMode, int pinEntryState, byte pinNumInputed,
             int keyCode, byte[] pinBlock) {
        this.mWorkMode = WorkMode;
        this.mState = pinEntryState;
        this.mPinNumInputed = pinNumInputed;
        this.mKeyCode = keyCode;
        // Keeps the caller's array by reference, and it may be null.
        this.mPinBlock = pinBlock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mWorkMode);
        dest.writeInt(this.mState);
        dest.writeByte(this.mPinNumInputed);
        dest.writeInt(this.mKeyCode);
        // A null block is written as length 0 with no array data.
        if (this.mPinBlock != null) {
            dest.writeInt(this.mPinBlock.length);
            dest.writeByteArray(this.mPinBlock);
        }
        else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator< PinEntryEvent > CREATOR =
            new Parcelable.Creator< PinEntryEvent >() {
        @Override
        public PinEntryEvent createFromParcel(Parcel in) {
            byte workMode = in.readByte();
            int currentState = in.readInt();
            byte pinEntered = in.readByte();
            int keyCode = in.readInt();
            int pinBlockLength = in.readInt();
            byte[] pinBlock = null;
            // Lengths of 0 or less rebuild as a null block, so an empty array sent through a
            // parcel arrives as null.
            if(pinBlockLength > 0) {
                pinBlock = new byte[pinBlockLength];
                in.readByteArray(pinBlock);
            }
            return new PinEntryEvent(workMode, currentState, pinEntered,
                    keyCode, pinBlock);
        }

        @Override
        public PinEntryEvent[] newArray(int size) {
            return new PinEntryEvent[size];
        }
    };

    /**
     * The work mode is decoded with PinEntryCfg's converter, because both classes share the PEWM_
     * codes.
     */
    public void dump(String tag, int indentNum) {
        String indents = Utils.getIndentStr(indentNum);

        Log.d(tag, indents + "mWorkMode : " + PinEntryCfg.convertWorkModeToStr(this.mWorkMode));
        Log.d(tag, indents + "mState : " + PinEntryEvent.convertStateToStr(this.mState));
        Log.d(tag, indents + "mPinNumInputed : " + this.mPinNumInputed);
        Log.d(tag, indents + "mKeyCode : " + PinpadDevice.convertKeyCodeToStr(this.mKeyCode));
        if (null == this.mPinBlock) {
            Log.d(tag, indents + "mPinBlock : null.");
        }
        else {
            Log.d(tag, indents + "mPinBlock : length = " + this.mPinBlock.length + "; content : ");
            Utils.dumpByteArray(tag,this.mPinBlock, indentNum + 1);
        }
    }
}
