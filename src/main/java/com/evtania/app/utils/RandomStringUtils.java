/*
 * Builds strings of random ASCII letters, each drawn uniformly from the 52 upper- and lower-case
 * letters.
 */
package com.evtania.app.utils;

import java.util.Random;

public final class RandomStringUtils {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();

    private RandomStringUtils() {
    }

    public static String randomAlphabetic(int count) {
        // A count of 0 gives ""; a negative count makes the StringBuilder constructor throw
        // NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
