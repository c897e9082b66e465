package net.callafen.unicodecharmap;

import java.util.Comparator;

/**
 * This class contain basic information about one character.
 * -1 codePoint means don't show the code point or character
 */
@SuppressWarnings("WeakerAccess")
public class MiniCharInfo implements Comparator<MiniCharInfo> {
    private final int codePoint;
    private final String desc;

    public MiniCharInfo(int codePoint, String description) {
        this.codePoint = codePoint;
        this.desc = description;
    }

    public int getCodePoint() {
        return this.codePoint;
    }

    public String getDescription() {
        return this.desc;
    }

    // Used in the internal lists
    @Override
    public String toString() {
        String result;

        // A code point of -1 shows the description alone. Otherwise the text is "char (hex):
        // desc".
        if (codePoint != -1) {
            // No need mark RTL chars here
            result = UnicodeInfo.codePointToCharsLtr(codePoint) + " (" + UnicodeInfo.codePointToHex(codePoint) + "): " + desc;
        } else {
            result = desc;
        }

        return result;
    }

    /**
     * Orders by code point only, ignoring the description. Compares instead of subtracting, so no
     * overflow occurs.
     */
    @Override
    public int compare(MiniCharInfo lhs, MiniCharInfo rhs) {
        if (lhs.codePoint == rhs.codePoint) {
            return 0;
        } else {
            return lhs.codePoint > rhs.codePoint ? 1 : -1;
        }
    }
}
