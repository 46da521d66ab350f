/*
 * Maps hex persistent-ID strings to signed longs and back by offsetting with Long.MIN_VALUE, so
 * the unsigned 64-bit hex range fills the whole long range.
 */
package com.fenrerix.tunes;

import java.math.BigInteger;

/**
 * PersistentId.
 */
public final class PersistentId {

    private static final BigInteger LONG_MIN_VALUE = BigInteger.valueOf(Long.MIN_VALUE);

    private PersistentId() { }

    /**
     * Turn the hex string id into a long.
     */
    public static long idStringToLong(String songPersistentID) {
        // Example: "8000000000000000" parses to 2^63, and adding MIN_VALUE gives 0;
        // longToIdString(0) reverses this.
        return new BigInteger(songPersistentID, 16).add(LONG_MIN_VALUE).longValue();
    }

    public static String longToIdString(long id) {
        return ensure16Digits(BigInteger.valueOf(id).subtract(LONG_MIN_VALUE).toString(16).toUpperCase());
    }

    public static String ensure16Digits(String id) {
        String s = id;
        while (s != null && s.length() < 16) {
            s = "0" + s;
        }
        return s;
    }
}
