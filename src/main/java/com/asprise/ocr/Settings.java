/*
 * Holds package-wide static switches read by LoggerAdapter and OcrSupport, plus a token generator
 * that draws every character from one shared Random.
 */
package com.asprise.ocr;

import java.util.Random;

class Settings {
    // when set, LoggerAdapter falls through to the next backend (and its constructor takes no target)
    static boolean fallThrough;
    // when set, the loops of OcrSupport stop after their first element
    static boolean loopBreak;

    private static final Random RANDOM = new Random();

    // a token of the given length, made of lower-case letters and digits
    static String randomToken(int length) {
        // A length of zero yields an empty string, and a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(Character.MAX_RADIX), Character.MAX_RADIX));
        }
        return sb.toString();
    }
}
