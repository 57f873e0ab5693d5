/*
 * Describes how a stored key may be used: a usage code, an algorithm letter, a mode-of-use letter,
 * a version number and an exportability letter, all held in public fields. An instance is built
 * either with every attribute given, or with just usage and mode, in which case the rest default
 * to TDEA, version not used and non-exportable. The static converters turn codes into readable
 * text for dump, which logs one line per field. getBytes serializes the five attributes in a fixed
 * order followed by three zero bytes. Four shared preset instances at the end give configurations
 * for master, PIN, MAC and track-data keys.
 */
package com.landicorp.pinpad;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KeyCfg{

    //key usage
    public static final byte KU_BDK = 0;
    public static final byte KU_DUKPT_INIT_KEY = 1;
    public static final byte KU_CVK = 2;
    public static final byte KU_DATA_ENCRYPTION = 3;
    public static final byte KU_EMV_IMK_APP_CRYPTOGRAMS = 4;
    public static final byte KU_EMV_IMK_SECURE_MSG_FOR_CONFIDENTIALITY = 5;
    public static final byte KU_EMV_IMK_SECURE_MSG_FOR_INTEFRITY = 6;
    public static final byte KU_EMV_IMK_DATA_AUTHENTICATION_CODE = 7;
    public static final byte KU_EMV_IMK_DYNAMIC_NUM = 8;
    public static final byte KU_EMV_IMK_CARD_PERSONALIZATION = 9;
    public static final byte KU_EMV_IMK_OTHER = 10;
    public static final byte KU_IV = 11;
    public static final byte KU_KEY_ENC_OR_WRAP = 12;
    public static final byte KU_KBPK = 13;
    public static final byte KU_ISO_16609_MAC_ALGORITHM_1 = 14;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_1 = 15;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_2 = 16;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_3 = 17;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_4 = 18;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_5 = 19;
    public static final byte KU_PIN_ENCRYPTION = 20;
    public static final byte KU_KPV = 21;
    public static final byte KU_PIN_VERIFICATION_IBM_3624 = 22;
    public static final byte KU_PIN_VERIFICATION_VISA_PVV = 23;
    public static final byte KU_BASE_KEY_VARIANT_KEY = 24;
    public static final byte KU_ASYMMETRIC_KEY_FOR_DATA_ENCRYPTION = 25;
    public static final byte KU_DATA_ENCRYPTION_KEY_FOR_DECIMALIZATION_TABLE = 26;
    public static final byte KU_TR34_KEY_ASYMMETRIC_KEY = 27;
    public static final byte KU_ASYMMETRIC_KEY_FOR_KEY_AGREEMENT_OR_KEY_WRAPPING = 28;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_5_CMAC = 29;
    public static final byte KU_HMAC = 30;
    public static final byte KU_ISO_9797_1_MAC_ALGORITHM_6 = 31;
    public static final byte KU_TRACK_DATA_ENCRYPTION = 32;
    public static final byte KU_ASYMMETRIC_KEY_PAIR_FOR_DIGITAL_SIGNATURE = 33;
    public static final byte KU_ASYMMETRIC_KEY_PAIR_CA_KEY = 34;
    public static final byte KU_ASYMMETRIC_KEY_PAIR_NON_X9_24_KEY = 35;
    public static final byte KU_PIN_Verification_X9_132_algorithm_1 = 36;
    public static final byte EM_pinpad_KU_PIN_Verification_X9_132_algorithm_2 = 37;
    public static final byte KU_LAKALA_TMK = 48;
    public static final byte KU_MSG_TMK = 49;
    public static final byte KU_MAC_CBC = 50;
    public static final byte KU_DERIVE_KEY = 51;
    public static final byte KU_IDENTITY_DATA_ENCRYPTION = 52;
    public static final byte KU_NOISO_PIN_ENCRYPTION = 53;
    public static final byte KU_UNDEFINED = 54;
    public static final byte KU_FPE = 55;
    //key algorithm
    public static final char KA_AES = 'A';
    public static final char KA_DEA = 'D';
    public static final char KA_ELLIPTIC_CURVE = 'E';
    public static final char KA_HMAC_SHA_1 = 'H';
    public static final char KA_RSA = 'R';
    public static final char KA_DSA = 'S';
    public static final char KA_TDEA = 'T';
    public static final char KA_SM4 = 'M';
    public static final char KA_SM2 = 'N';
    public static final char KA_UNDEFINED = 'U';
    //mode of use
    public static final char MOU_ENC_DEC_WRAP_UNWRAP = 'B';
    public static final char MOU_GENERATE_AND_VERIFY = 'C';
    public static final char MOU_DEC_OR_UNWRAP_ONLY = 'D';
    public static final char MOU_ENC_OR_WRAP_ONLY = 'E';
    public static final char MOU_GENERATE_ONLY = 'G';
    public static final char MOU_NO_RESTRICTIONS = 'N';
    public static final char MOU_SIGNATURE_ONLY = 'S';
    public static final char MOU_SIGN_AND_DECRYPT = 'T';
    public static final char MOU_VERIFY_ONLY = 'V';
    public static final char MOU_DERIVE_KEYS = 'X';
    public static final char MOU_CREATE_KEY_VARIANTS = 'Y';
    //version number
    public static final byte KVN_NOT_USED = 0;
    //exportability
    public static final char KE_EXPORTABLE_UNDER_KEK = 'E';
    public static final char KE_NON_EXPORTABLE = 'N';
    public static final char KE_SENSITIVE = 'S';

    //key usage, one byte
    public byte mKeyUsage;
    //key algorithm
    public char mKeyAlgorithm;
    //mode of use
    public char mModeOfUse;
    //version number
    public byte mVersionNumber;
    //exportability
    public byte mExportability;

    /**
     * Copies each argument into its field as given, and no value is checked against the constant
     * sets, so an unlisted code is stored and later shown as unknown by the converters.
     */
    public KeyCfg(byte KeyUsage, char KeyAlgorithm, char ModeOfUse, byte VersionNumber, byte Exportability){
        mKeyUsage = KeyUsage;
        mKeyAlgorithm = KeyAlgorithm;
        mModeOfUse = ModeOfUse;
        mVersionNumber = VersionNumber;
        mExportability = Exportability;
    }
    /**
     * Short form for symmetric keys: algorithm is fixed to TDEA, version to KVN_NOT_USED and
     * exportability to non-exportable, so only usage and mode vary; the four presets at the end
     * use it.
     */
    public KeyCfg(byte KeyUsage, char ModeOfUse){
        mKeyUsage = KeyUsage;
        mKeyAlgorithm = KA_TDEA;
        mModeOfUse = ModeOfUse;
        mVersionNumber = KVN_NOT_USED;
        mExportability = KE_NON_EXPORTABLE;
    }

    /**
     * Leaves every field at Java's zero default, so usage reads as KU_BDK (0) and version as not
     * used, mode converts to unknown, and algorithm and exportability print as the zero character.
     */
    public KeyCfg(){
    }

    /**
     * Names only a subset of the usage codes; codes such as KU_ISO_9797_1_MAC_ALGORITHM_5_CMAC
     * (29), KU_HMAC (30) or KU_FPE (55) have no case and return unknown.
     */
    public static String convertKeyUsageToStr(byte keyUsage){
        switch(keyUsage){
            case KU_BDK: return "BDK";
            case KU_DUKPT_INIT_KEY: return "DUKPT init key";
            case KU_CVK: return "card verification key";
            case KU_DATA_ENCRYPTION: return "data encryption";
            case KU_EMV_IMK_APP_CRYPTOGRAMS: return "IMK : app cryptograms";
            case KU_EMV_IMK_SECURE_MSG_FOR_CONFIDENTIALITY: return "IMK : secure msg for confidentiality";
            case KU_EMV_IMK_SECURE_MSG_FOR_INTEFRITY: return "IMK : secure msg for intefrity";
            case KU_EMV_IMK_DATA_AUTHENTICATION_CODE: return "IMK : data authentication code";
            case KU_EMV_IMK_DYNAMIC_NUM: return "IMK : dynamic num";
            case KU_EMV_IMK_CARD_PERSONALIZATION: return "IMK : card personalization";
            case KU_EMV_IMK_OTHER: return "IMK : other";
            case KU_IV: return "IV";
            case KU_KEY_ENC_OR_WRAP: return "key enc or wrap";
            case KU_KBPK: return "TR-31 Key Block Protection Key";
            case KU_ISO_16609_MAC_ALGORITHM_1: return "iso 16609 mac algorithm 1";
            case KU_ISO_9797_1_MAC_ALGORITHM_1: return "iso 9797_1 mac algorithm 1";
            case KU_ISO_9797_1_MAC_ALGORITHM_2: return "iso 9797_1 mac algorithm 2";
            case KU_ISO_9797_1_MAC_ALGORITHM_3: return "iso 9797_1 mac algorithm 3";
            case KU_ISO_9797_1_MAC_ALGORITHM_4: return "iso 9797_1 mac algorithm 4";
            case KU_ISO_9797_1_MAC_ALGORITHM_5: return "iso 9797_1 mac algorithm 5";
            case KU_LAKALA_TMK:return "LAKALA TMK";
            case KU_PIN_ENCRYPTION: return "PIN encryption";
            case KU_KPV: return "PIN verification, other algorithm";
            case KU_PIN_VERIFICATION_IBM_3624: return "PIN verification, IBM 3624";
            case KU_PIN_VERIFICATION_VISA_PVV: return "PIN verification, VISA PVV";
            case KU_TRACK_DATA_ENCRYPTION: return "track data encryption";
            default: return "unknown";
        }
    }

    /**
     * MOU_SIGN_AND_DECRYPT ('T') and MOU_CREATE_KEY_VARIANTS ('Y') have no case, so they map to
     * unknown like any unlisted letter.
     */
    public static String convertModeOfUseToStr(char modeOfUse){
        switch(modeOfUse){
            case MOU_DEC_OR_UNWRAP_ONLY: return "dec/unwrap only";
            case MOU_ENC_DEC_WRAP_UNWRAP: return "both enc, dec; wrap, unwrap";
            case MOU_GENERATE_AND_VERIFY: return "both generate and verify";
            case MOU_ENC_OR_WRAP_ONLY: return "enc/wrap only";
            case MOU_GENERATE_ONLY: return "generate only";
            case MOU_NO_RESTRICTIONS: return "no restrictions";
            case MOU_SIGNATURE_ONLY: return "signature only";
            case MOU_VERIFY_ONLY: return "verify only";
            case MOU_DERIVE_KEYS:return "derive keys";
            default: return "unknown";
        }
    }

    /**
     * Only version 0 has a name, and every non-zero version number returns unknown.
     */
    public static String convertVersionNumberToStr(byte versionNumber){
        switch(versionNumber){
            case 0: return "not used";
            default: return "unknown";
        }
    }

    // for debug purpose
    public void dump(final String tag, int indentNum){
        String indents = Utils.getIndentStr(indentNum);
        Log.d(tag, indents + "mKeyUsage : " + convertKeyUsageToStr(this.mKeyUsage));
        // The algorithm letter is logged raw because no converter exists for it, while usage, mode
        // and version go through their converters.
        Log.d(tag, indents + "mKeyAlgorithm : " + mKeyAlgorithm);
        Log.d(tag, indents + "mModeOfUse : " + convertModeOfUseToStr(this.mModeOfUse));
        Log.d(tag, indents + "mVersionNumber : " +convertVersionNumberToStr(this.mVersionNumber));
        // The cast shows the stored letter rather than its number, so a stored 78 prints as N.
        Log.d(tag, indents + "mExportability : " + (char)this.mExportability);
    }

    /**
     * Builds the pieces in a fixed order (usage, algorithm, mode, version, exportability, then a
     * three-byte block) and hands the list to Utils.sysCopy to form the result, so any reader of
     * these bytes depends on that order.
     */
    public byte[] getBytes(){
        List<byte[]> arrayList = new ArrayList<>();
        arrayList.add(Utils.getBytes(mKeyUsage));
        arrayList.add(Utils.getBytes(mKeyAlgorithm));
        arrayList.add(Utils.getBytes(mModeOfUse));
        arrayList.add(Utils.getBytes(mVersionNumber));
        arrayList.add(Utils.getBytes(mExportability));
        // Java zero-fills new arrays, so these three trailing bytes are always zero.
        arrayList.add(new byte[3]);
        return Utils.sysCopy(arrayList);
    }

    // global setting keys
    public static final KeyCfg MK_CFG = new KeyCfg(KU_KEY_ENC_OR_WRAP, MOU_DEC_OR_UNWRAP_ONLY);
    public static final KeyCfg PIN_KEY_CFG = new KeyCfg(KU_PIN_ENCRYPTION, MOU_ENC_OR_WRAP_ONLY);
    /**
     * The MAC preset allows both generating and verifying, whereas the PIN and track-data presets
     * are encrypt-or-wrap only and the master-key preset is decrypt-or-unwrap only.
     */
    public static final KeyCfg MAC_KEY_CFG = new KeyCfg(KU_ISO_9797_1_MAC_ALGORITHM_3, MOU_GENERATE_AND_VERIFY);
    public static final KeyCfg TDK_CFG = new KeyCfg(KU_TRACK_DATA_ENCRYPTION, MOU_ENC_OR_WRAP_ONLY);
}
