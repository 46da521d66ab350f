/*
 * Checks that hex persistent ids cover the whole long range in unsigned order shifted down by
 * 2^63. "0000000000000000" is Long.MIN_VALUE, "8000000000000000" is 0, and Long.MIN_VALUE + 255
 * prints as "00000000000000FF".
 */
package com.fenrerix.tunes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersistentIdTest {

    @Test
    public void convertsHexIdsToLongsAndBackAtBothEndsOfTheRange() {
        assertEquals(Long.MIN_VALUE, PersistentId.idStringToLong("0000000000000000"));
        assertEquals(0L, PersistentId.idStringToLong("8000000000000000"));
        assertEquals(Long.MAX_VALUE, PersistentId.idStringToLong("FFFFFFFFFFFFFFFF"));
        assertEquals("0000000000000000", PersistentId.longToIdString(Long.MIN_VALUE));
        assertEquals("00000000000000FF", PersistentId.longToIdString(Long.MIN_VALUE + 255));
        assertEquals("FFFFFFFFFFFFFFFF", PersistentId.longToIdString(Long.MAX_VALUE));
        // Lowercase hex is read, but the string comes back in uppercase.
        assertEquals("8000000000000ABC", PersistentId.longToIdString(PersistentId.idStringToLong("8000000000000abc")));
    }
}
