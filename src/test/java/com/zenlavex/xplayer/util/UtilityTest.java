/*
 * Checks where the duration and size texts switch units: 999 ms truncates to "00:00", 3599 s stays
 * "59:59", 3601 s becomes "1:00:01", and 1536 bytes give "1.50 KB".
 */
package com.zenlavex.xplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void durationAndSizeTextsSwitchUnitsAtTheirBounds() {
        assertEquals("00:00", Utility.getDuration(999));
        assertEquals("59:59", Utility.getDuration(3_599_000));
        assertEquals("1:00:01", Utility.getDuration(3_601_000));

        assertEquals("1023 B", Utility.getFileSize(1023));
        assertEquals("1.50 KB", Utility.getFileSize(1536));
        assertEquals("1.00 MB", Utility.getFileSize(1024 * 1024));
        assertEquals("2.00 GB", Utility.getFileSize(2L * 1024 * 1024 * 1024));
    }
}
