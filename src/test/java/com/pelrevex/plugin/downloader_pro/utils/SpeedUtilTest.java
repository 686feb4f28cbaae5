/*
 * Checks that SpeedUtil.parseSpeedDesc shows a bytes-per-second count in the largest unit it
 * reaches, with bytes as a whole number and KB, MB and GB with one decimal (1536 gives 1.5KB/s),
 * and zero or less as 0B/s.
 */
package com.pelrevex.plugin.downloader_pro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedUtilTest {
    @Test
    public void picksTheLargestUnitReached() {
        assertEquals("0B/s", SpeedUtil.parseSpeedDesc(0));
        assertEquals("0B/s", SpeedUtil.parseSpeedDesc(-5));
        assertEquals("512B/s", SpeedUtil.parseSpeedDesc(512));
        assertEquals("1.5KB/s", SpeedUtil.parseSpeedDesc(1536));
        assertEquals("2.0MB/s", SpeedUtil.parseSpeedDesc(2L * 1048576));
        assertEquals("1.5GB/s", SpeedUtil.parseSpeedDesc(1610612736L));
    }
}
