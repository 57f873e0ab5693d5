/*
 * Test helpers shared by this package's tests: hex text to bytes and back, a Parcel round trip
 * through the real write and create calls, and the log messages captured for a tag.
 */
package com.landicorp.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

final class TestUtil {
    private TestUtil() {
    }

    static String hex(byte[] data) {
        // Upper-case, to match BytesUtil.bytes2HexString and the expected strings.
        return HexFormat.of().withUpperCase().formatHex(data);
    }

    static byte[] bytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    /** Writes p to a real Parcel, rewinds it and hands it back to be read. */
    static Parcel written(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinds to 0 so the reader starts at the first written value and not at the end.
        parcel.setDataPosition(0);
        return parcel;
    }

    static <T> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
        return creator.createFromParcel(written(p));
    }

    static List<String> logs(String tag) {
        // Keeps only the message text of each entry logged under the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
