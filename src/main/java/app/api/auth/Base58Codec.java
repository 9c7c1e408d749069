/*
 * Encodes bytes as Base58 text by repeatedly dividing a big-endian base-256 number by 58, with
 * each leading zero byte kept as a leading '1'.
 */
package app.api.auth;

import java.io.UnsupportedEncodingException;

/**
 * Base58 encoding
 */
public class Base58Codec {

    public static final char[] BASE58_ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    /**
     * Maps an ASCII code back to its digit value, with -1 for characters outside the alphabet;
     * filled once in the static block.
     */
    public static final int[] BASE58_INDEX = new int[128];

    static {
        for (int i = 0; i < BASE58_INDEX.length; i++) {
            BASE58_INDEX[i] = -1;
        }
        for (int i = 0; i < BASE58_ALPHABET.length; i++) {
            BASE58_INDEX[BASE58_ALPHABET[i]] = i;
        }
    }

    public static byte[] copyOfRange(byte[] source, int from, int to) {
        byte[] range = new byte[to - from];
        System.arraycopy(source, from, range, 0, range.length);
        return range;
    }

    /**
     * Divides the big-endian number from startAt onward by 58 in place and returns the remainder;
     * for example {1,0}, which is 256, becomes {0,4} and returns 24, since 4×58+24 = 256.
     */
    public static byte divmodBase58(byte[] number, int startAt) {
        int remainder = 0;
        for (int i = startAt; i < number.length; i++) {
            int digit256 = (int) number[i] & 0xFF;
            int temp = remainder * 256 + digit256;

            number[i] = (byte) (temp / 58);

            remainder = temp % 58;
        }
        return (byte) remainder;
    }

    public static String encodeBase58(byte[] input) {
        if (input.length == 0) {
            return "";
        }
        // The copy is needed because divmodBase58 overwrites its input; an input of {0,1} encodes
        // to "12".
        input = copyOfRange(input, 0, input.length);

        int zeros = 0;
        while (zeros < input.length && input[zeros] == 0) {
            ++zeros;
        }

        // Digits are written from the end backwards, least significant first; twice the input
        // length is enough since each byte needs fewer than 1.4 Base58 digits.
        byte[] encoded = new byte[input.length * 2];
        int outputStart = encoded.length;
        for (int inputStart = zeros; inputStart < input.length; ) {
            encoded[--outputStart] = (byte) BASE58_ALPHABET[divmodBase58(input, inputStart)];
            if (input[inputStart] == 0) {
                ++inputStart;
            }
        }

        while (outputStart < encoded.length && encoded[outputStart] == BASE58_ALPHABET[0]) {
            ++outputStart;
        }

        while (--zeros >= 0) {
            encoded[--outputStart] = (byte) BASE58_ALPHABET[0];
        }

        byte[] output = copyOfRange(encoded, outputStart, encoded.length);
        String result = null;
        try {
            result = new String(output, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

}
