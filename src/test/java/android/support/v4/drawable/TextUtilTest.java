/*
 * Checks TextUtil's date, hex, string, regex, message and colour helpers against fixed expected
 * text. The date formats are ThreadLocal fields, so dateAndTimeFormats pins only the test thread's
 * copies to UTC. elapsedTimeIgnoresTheZone instead calls formatElapsed from a new thread, which
 * sees a formatter built under a changed default zone.
 */
package android.support.v4.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    /** 2024-03-05 13:07:09.045 UTC. */
    private static final long AFTERNOON = 1709644029045L;
    /** 2024-03-05 00:30:00 UTC. */
    private static final long AFTER_MIDNIGHT = 1709598600000L;

    @Test
    public void dateAndTimeFormats() {
        // get() returns this thread's formatter, so the UTC zone set here does not reach copies
        // that other threads build.
        for (ThreadLocal<SimpleDateFormat> f : Arrays.asList(TextUtil.DATE_MINUTE_FORMAT, TextUtil.CLOCK_FORMAT,
                TextUtil.DATE_HOUR24_FORMAT, TextUtil.DAY_FORMAT, TextUtil.ISO_DATE_FORMAT,
                TextUtil.TIMESTAMP_FORMAT, TextUtil.SHORT_TIMESTAMP_FORMAT)) {
            f.get().setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // 3725000 ms is 1 h 2 min 5 s. The result 2:05 shows that the hour is dropped rather than
        // folded into 62 minutes.
        assertEquals("2:05", TextUtil.formatElapsed(3725000));
        assertEquals("2024.3.5", TextUtil.formatDay(AFTERNOON));
        assertEquals("2024.03.05", TextUtil.formatIsoDate(AFTERNOON));
        assertEquals("13:07", TextUtil.formatClock(AFTERNOON));
        // A 13:07 instant printed as 01:07, with no am or pm marker, shows a 12-hour hour field.
        assertEquals("2024.3.5 01:07", TextUtil.formatDateTime(AFTERNOON));
        assertEquals("2024.3.5 13:07", TextUtil.formatDateHour24(AFTERNOON));
        // At 00:30 the hour reads 24, so this format counts hours from 1 to 24 and midnight shows
        // as 24, not 00.
        assertEquals("2024.3.5 24:30", TextUtil.formatDateHour24(AFTER_MIDNIGHT));
        // Milliseconds keep all three digits, 045.
        assertEquals("2024.03.05_13.07.09.045", TextUtil.formatTimestamp(AFTERNOON));
        assertEquals("03.05 13.07:09:045", TextUtil.formatShortTimestamp(AFTERNOON));
        // A null format gives an empty string instead of throwing.
        assertEquals("", TextUtil.formatWith(AFTERNOON, null));
    }

    @Test
    public void elapsedTimeIgnoresTheZone() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five and a half hours ahead of UTC, so a zone-dependent formatter would shift
        // 0 ms by 30 minutes. The expected 0:00 shows that it does not.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        final String[] elapsed = new String[1];
        try {
            // Each thread builds its own formatter, under the zone it finds.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    elapsed[0] = TextUtil.formatElapsed(0);
                }
            };
            thread.start();
            thread.join();
        } finally {
            // Restored in finally, so a failure here does not leave later tests running in the
            // changed zone.
            TimeZone.setDefault(zone);
        }
        assertEquals("0:00", elapsed[0]);
    }

    @Test
    public void hexBothWays() {
        // Hex digits are upper case, two per byte with a leading zero, and FF parses back to -1.
        assertEquals("0AFF", TextUtil.toHex(new byte[] {0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[] {10, -1}, TextUtil.fromHex("0AFF"));
        try {
            // An odd length fails with a string index error, not a format error.
            TextUtil.fromHex("0AF");
            throw new AssertionError("an odd length must throw");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void stringChecks() {
        assertTrue(TextUtil.isEmpty(null));
        assertTrue(TextUtil.isEmpty(""));
        assertFalse(TextUtil.isEmpty(" "));
        assertTrue(TextUtil.isDigits("0123"));
        assertFalse(TextUtil.isDigits("-1"));
        // Arabic-Indic digits are rejected, so only ASCII 0 to 9 count; the empty string does not
        // count as digits either.
        assertFalse(TextUtil.isDigits("\u0661\u0662"));
        assertFalse(TextUtil.isDigits(""));
        // null and the empty string compare equal here, while equalsNonEmpty below rejects two
        // empty strings.
        assertTrue(TextUtil.equalsNullSafe(null, ""));
        assertTrue(TextUtil.equalsNullSafe("milk", "milk"));
        assertFalse(TextUtil.equalsNullSafe("milk", null));
        assertFalse(TextUtil.equalsNonEmpty("", ""));
        assertTrue(TextUtil.equalsNonEmpty("milk", "milk"));
        // Strips U+3000 as well as ordinary spaces, though String.trim alone would leave U+3000;
        // null comes back as null.
        assertEquals("milk tea", TextUtil.trimWhitespace("\u3000 milk tea \u3000"));
        assertNull(TextUtil.trimWhitespace(null));
        // An e followed by a combining accent is one grapheme, although it is two chars.
        assertEquals(1, TextUtil.countGraphemes("e\u0301"));
        assertEquals(0, TextUtil.countGraphemes(""));
        // Its algorithm and charset names are hidden strings that nothing decodes.
        assertNull(TextUtil.digest("milk"));
    }

    @Test
    public void regexHelpers() {
        assertEquals("42", TextUtil.firstMatch("order 42 and 7", "\\d+"));
        assertNull(TextUtil.firstMatch("no order", "\\d+"));
        // Searches rather than matching the whole input: xaby yields group 0, ab, followed by each
        // group in order.
        assertArrayEquals(new String[] {"ab", "a", "b"}, TextUtil.regexGroups("xaby", "(a)(b)"));
        assertArrayEquals(new String[] {"42"}, TextUtil.regexGroups("order 42", "\\d+"));
        // No match gives null rather than an empty array.
        assertNull(TextUtil.regexGroups("ba", "(a)(b)"));
    }

    @Test
    public void messageFormatsColoursAndJoin() {
        assertEquals("10 beans cost 1,234.5", TextUtil.formatMessage("{0} beans cost {1}", 10, 1234.5));
        // The doubled quote is MessageFormat's escape for one apostrophe, and the German locale
        // swaps the grouping and decimal marks.
        assertEquals("It's 1.234,5 here", TextUtil.formatLocalized(Locale.GERMANY, "It''s {0} here", 1234.5));
        // The ANSI red code opens the text and the reset code closes it.
        assertEquals("\u001B[31mhot\u001B[0m", TextUtil.colorize(TextUtil.RED, "hot"));
        assertEquals("", TextUtil.joinAll(null));
        // The result starts with a space rather than ending with one; a null iterator gives an
        // empty string.
        assertEquals(" milk sugar", TextUtil.joinAll(Arrays.asList("milk", "sugar").iterator()));
    }
}
