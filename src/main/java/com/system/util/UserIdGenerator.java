/*
 * Packs a head index, a hex device ID and a filtered nick name into a text user ID and unpacks it
 * again. The layout is prefix, dash, nick name, dash, twelve Base64 characters, then suffix. The
 * constructor normalizes its inputs, and getId hands off to buildId, which packs the head index
 * and up to eight device-ID bytes into nine bytes and encodes them. parseId checks the layout with
 * isValidId before splitting the ID at fixed offsets and decoding those bytes.
 */
package com.system.util;

import android.provider.Settings;
import android.util.Base64;

import com.welvavan.logger.Logger;

import java.math.BigInteger;

public class UserIdGenerator {

    public static final String PREFIX = "FS";

    public static final String SUFFIX = "F";

    public static final int PREFIX_LENGTH = PREFIX.length();

    /**
     * Covers the second dash, the twelve encoded characters and the one-character suffix, so the
     * ID length minus 14 is the index of that dash.
     */
    public static final int TAIL_LENGTH = 14;

    /**
     * Holds only byte values from -128 to 127, whether it was set by the constructor or by
     * parseId.
     */
    private short mHeadIndex;

    private String mAndroidId;

    private String mNickName;

    /**
     * Used by parseId, which sets the fields directly from a decoded ID without normalizing or
     * filtering them.
     */
    private UserIdGenerator() {
    }

    /**
     * 实例对象的时候Id的前缀、后缀应该与SUFFIX保持一致，并且不能修改取值，否则解释ID将会失效。
     */
    public UserIdGenerator(int headIndex, String androidId, String nickName) {
        // Keeps only the low eight bits as a signed byte: 128 becomes -128, 255 becomes -1 and 286
        // becomes 30.
        mHeadIndex = (short) (byte) headIndex;
        mAndroidId = normalizeAndroidId(androidId);
        mNickName = filterNickName(nickName);
    }

    public short getHeadIndex() {
        return mHeadIndex;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Checks only the layout, not the content. The length must be at least 17, which is the case
     * for an empty nick name. The prefix and suffix must match, and dashes must sit at index 2 and
     * at length minus 14. For the nick name "abc" the ID has length 20, with dashes at 2 and 6.
     */
    public static boolean isValidId(String strId) {
        boolean result = true;
        if (strId.length() < PREFIX_LENGTH + TAIL_LENGTH + 1) {
            result = false;
        } else if (!strId.startsWith(PREFIX) || !strId.endsWith(SUFFIX)) {
            result = false;
        } else if (strId.charAt(PREFIX_LENGTH) != '-'
                || strId.charAt(strId.length() - TAIL_LENGTH) != '-') {
            result = false;
        }
        return result;
    }

    public static UserIdGenerator parseId(String strId) {
        UserIdGenerator userId = null;
        if (isValidId(strId)) {
            // tailIndex is the second dash, so the nick name lies between the two dashes and the
            // device part is the twelve characters before the suffix.
            int tailIndex = strId.length() - TAIL_LENGTH;
            String nickName = strId.substring(PREFIX_LENGTH + 1, tailIndex);
            String androidId = strId.substring(tailIndex + 1, strId.length() - 1);

            // The twelve characters decode back to the nine bytes buildId encoded; byte 0 is the
            // signed head index.
            byte[] comps = Base64.decode(androidId, Base64.URL_SAFE | Base64.NO_WRAP);
            byte headIndex = comps[0];

            byte[] temp = new byte[8];
            System.arraycopy(comps, 1, temp, 0, 8);
            // Bytes 1 to 8 are read as an unsigned number and written as lowercase hex; BigInteger
            // does not keep leading zero digits.
            androidId = new BigInteger(1, temp).toString(16);

            userId = new UserIdGenerator();
            userId.mHeadIndex = (short) headIndex;
            userId.mAndroidId = androidId;
            userId.mNickName = nickName;
        }
        return userId;
    }

    /**
     * 使用默认的prefix以及suffix生成UserId
     */
    public String getId() {
        return buildId(PREFIX, SUFFIX);
    }

    /**
     * The nine-byte layout is the head index in byte 0, then up to eight device-ID bytes in bytes
     * 1 to 8.
     */
    private String buildId(String prefix, String suffix) {
        byte[] comps = new byte[9];
        comps[0] = (byte) mHeadIndex;
        int dstPos, srcPos;
        int copyLen;
        byte[] origin = hexToBytes(mAndroidId);
        int oriSize = origin.length;

        // With 8 or more bytes, only the last eight are kept; a 10-byte ID loses its first two.
        // With fewer bytes, they are right-aligned: 5 bytes fill positions 4 to 8 and positions 1
        // to 3 stay zero.
        if (oriSize >= 8) {
            dstPos = 1;
            copyLen = 8;
            srcPos = oriSize - copyLen;
        } else {
            srcPos = 0;
            copyLen = oriSize;
            dstPos = 9 - copyLen;
        }
        System.arraycopy(origin, srcPos, comps, dstPos, copyLen);
        // Nine bytes encode to exactly twelve characters with no padding, the width that parsing
        // expects. URL_SAFE uses '-' and '_', so this part can hold a dash; parsing still works
        // because it finds the fields by fixed offsets from the end.
        String androidId = Base64.encodeToString(comps, 0, comps.length, Base64.URL_SAFE
                | Base64.NO_WRAP);
        if (androidId.length() > 12) {
            androidId = androidId.substring(0, 12);
        }
        // Prefix and suffix are cut to two characters and one character, the widths that isValidId
        // and parseId assume.
        if (prefix.length() > 2) {
            prefix = prefix.substring(0, 2);
        }
        if (suffix.length() > 1) {
            suffix = suffix.substring(0, 1);
        }
        StringBuilder builder = new StringBuilder(32);
        builder.append(prefix).append('-').append(mNickName).append('-').append(androidId)
                .append(suffix);
        return builder.toString();
    }

    /**
     * This function will remove invalid character and limited the length to 15.
     * 
     * @return filtered nickName
     */
    public static String filterNickName(String nickName) {
        int strSize = nickName.length();
        StringBuilder builder = new StringBuilder(15);
        char temp;
        for (int i = 0; i < strSize; i++) {
            temp = nickName.charAt(i);
            if ((temp >= 'a' && temp <= 'z') || (temp >= 'A' && temp <= 'Z')
                    || (temp >= '0' && temp <= '9')) {
                builder.append(temp);
                if (builder.length() >= 15) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * Expects an even count of hex digits, which normalizeAndroidId guarantees; each pair forms
     * one byte, so "0a1f" gives 0x0a and 0x1f.
     */
    private static byte[] hexToBytes(String hexStr) {
        byte[] result = null;
        int total = hexStr.length();
        int byteCount = total / 2;
        result = new byte[byteCount];
        for (int index = 0; index < total; index += 2) {
            result[index / 2] = (byte) ((Character.digit(hexStr.charAt(index), 16) << 4) + Character
                    .digit(hexStr.charAt(index + 1), 16));
        }
        return result;
    }

    /**
     * Prepends '0' to an odd-length string and replaces every non-hex character with '0', so "g12"
     * becomes "0012".
     */
    private static String normalizeAndroidId(String strId) {
        int total = strId.length();
        Logger.d("UserIdGenerator", "<-- strId is:-->" + strId);
        StringBuilder result = new StringBuilder(total);
        if ((total % 2) == 1) {
            result.append('0');
        }
        char temp;
        for (int i = 0; i < total; i++) {
            temp = strId.charAt(i);
            if (temp >= '0' && temp <= '9') {
                result.append(temp);
            } else if (temp >= 'a' && temp <= 'f') {
                result.append(temp);
            } else if (temp >= 'A' && temp <= 'F') {
                result.append(temp);
            } else {
                result.append('0');
            }
        }
        return result.toString();
    }

    /**
     * Reads the device's ANDROID_ID through ShareHelper's application context and runs eight
     * build, validate and parse round trips, logging each result. The cases cover head indexes
     * outside the byte range, device IDs that are shortened, lengthened or given a non-hex
     * character, and nick names with punctuation.
     */
    public static void runSelfTest() {
        final String TAG = UserIdGenerator.class.getSimpleName();
        String androidId = Settings.Secure.getString(ShareHelper.getInstance()
                .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Logger.d(TAG, androidId);

        UserIdGenerator idGen = new UserIdGenerator(128, androidId, "hello-world_ddxxxxxdadsagag");
        String strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(127, androidId.substring(2, androidId.length()), "alex.moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(65, androidId.substring(1, androidId.length()), "alex.moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(22, "dd" + androidId, "alex.moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(33, "g" + androidId, "alex.moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(99, androidId, "alex.moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(255, androidId, "alex_moore");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

        idGen = new UserIdGenerator(286, androidId, "alex.moore@mail.example");
        strId = idGen.getId();
        Logger.d(TAG, "UserIdGenerator: " + strId);
        Logger.d(TAG, "UserIdGenerator::isValidId: " + UserIdGenerator.isValidId(strId));
        idGen = UserIdGenerator.parseId(strId);
        Logger.d(TAG, strId + ": " + idGen.getAndroidId() + ", " + idGen.getNickName() + ", "
                + idGen.getHeadIndex());

    }
}
