/*
 * Fixes the exact text of TimeFormatter for play times, counts and byte sizes, and of
 * TimeFormatter2 for relative and short dates. AppContext is set to the Robolectric application
 * before each test.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void playTimesCountsAndSizes() {
        // 59,999 ms shows as 00:59, so partial seconds are dropped; 3,661,000 ms reaches an hour
        // and gains an hours field.
        assertEquals("00:59", TimeFormatter.formatTime(59_999));
        assertEquals("01:01:01", TimeFormatter.formatTime(3_661_000));
        assertEquals("9999", TimeFormatter.formatCount(9999));
        // From 10,000 up, counts are shown in units of 万 (10,000): 12,399 gives 1.2, and 10,000
        // gives 1 with no ".0". With the extra false argument, 15,000 gives 1万, not 1.5万.
        assertEquals("1.2万", TimeFormatter.formatCount(12_399));
        assertEquals("1万", TimeFormatter.formatCount(10_000));
        assertEquals("1万", TimeFormatter.formatCount(15_000, false));
        // 123,456,789 in units of 亿 (100,000,000) gives 1.2.
        assertEquals("1.2亿", TimeFormatter.formatCount(123_456_789));
        assertEquals("512B", TimeFormatter.formatSize(512));
        // Below 1,024 bytes the count is shown plainly; above that it gets two decimals: 1,536 /
        // 1,024 = 1.50 KB, and 2 << 30 bytes is 2.00 GB.
        assertEquals("1.50KB", TimeFormatter.formatSize(1536));
        assertEquals("2.00GB", TimeFormatter.formatSize(2L << 30));
    }

    @Test
    public void relativeTimesUseTheLargestFittingUnit() {
        // Every date is an offset back from the current time, so the expected texts hold whenever
        // the test runs.
        long now = System.currentTimeMillis();
        assertEquals("30秒前", TimeFormatter2.format(new Date(now - 30_000)));
        assertEquals("44分钟前", TimeFormatter2.format(new Date(now - 44 * 60_000L)));
        // At 45 minutes the text already switches to one hour, while 44 minutes stays in minutes;
        // 30 hours reads as yesterday.
        assertEquals("1小时前", TimeFormatter2.format(new Date(now - 45 * 60_000L)));
        assertEquals("昨天", TimeFormatter2.format(new Date(now - 30 * 3_600_000L)));
        assertEquals("3天前", TimeFormatter2.format(new Date(now - 3 * 86_400_000L)));
        Date old = new Date(now - 3 * 86_400_000L);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), TimeFormatter2.formatShortDate(old));
    }
}
