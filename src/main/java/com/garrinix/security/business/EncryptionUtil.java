package com.garrinix.security.business;

/**
 * Hex (base 16) text form of binary values such as cipher text and digests.
 */
public class EncryptionUtil {

    private EncryptionUtil() {
    }

    /**
     * Two lowercase hex digits per byte, high nibble first.
     */
    public static String base16encode(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(data[i] & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Reverses base16encode; digits may be in either case.
     *
     * @throws IllegalArgumentException if the length is odd or a character is not a hex digit
     */
    public static byte[] base16decode(String hex) {
        int len = hex.length();
        if ((len % 2) != 0) {
            throw new IllegalArgumentException("Odd length hex string");
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid hex digit at " + (high < 0 ? i : i + 1));
            }
            data[i / 2] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
