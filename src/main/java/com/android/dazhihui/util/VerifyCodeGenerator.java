/*
 * Draws a uniformly random code from 1000 to 9999 using SecureRandom.
 */
package com.android.dazhihui.util;

import java.security.SecureRandom;

/** Makes the four-digit code a login shows and asks the user to type back. */
public class VerifyCodeGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static int generate() {
        // nextInt(9000) gives 0 to 8999, so the sum always has four digits.
        return 1000 + RANDOM.nextInt(9000);
    }
}
