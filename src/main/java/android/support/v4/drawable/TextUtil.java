package android.support.v4.drawable;

import java.security.MessageDigest;
import java.text.BreakIterator;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextUtil {

    /**
     * ANSI escape codes. 30-37 set the foreground colour, and 0 clears all attributes.
     */
    public final static String RESET   = "\u001B[0m";
    public final static String BLACK   = "\u001B[30m";
    public final static String RED     = "\u001B[31m";
    public final static String GREEN   = "\u001B[32m";
    public final static String YELLOW  = "\u001B[33m";
    public final static String BLUE    = "\u001B[34m";
    public final static String MAGENTA = "\u001B[35m";
    public final static String CYAN    = "\u001B[36m";
    public final static String WHITE   = "\u001B[37m";

    /**
     * 格式化为分和秒 m:ss
     */
    public static final ThreadLocal<SimpleDateFormat> MINUTE_SECOND_FORMAT = new MinuteSecondFormat();

    /**
     * 格式化为年月日时分（12小时制）
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_MINUTE_FORMAT = new DateMinuteFormat();

    /*
     * 格式化为时分
     */
    public static final ThreadLocal<SimpleDateFormat> CLOCK_FORMAT = new ClockFormat();

    /**
     * 格式化为年月日时分（24小时制）
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_HOUR24_FORMAT = new DateHour24Format();

    /**
     * 格式化为年月日
     */
    public static final ThreadLocal<SimpleDateFormat> DAY_FORMAT = new DayFormat();

    /**
     * yyyy.MM.dd
     */
    public static final ThreadLocal<SimpleDateFormat> ISO_DATE_FORMAT = new IsoDateFormat();

    /**
     * 格式化为yyyy.MM.dd_HH.mm.ss.SSS
     */
    public static final ThreadLocal<SimpleDateFormat> TIMESTAMP_FORMAT = new TimestampFormat();

    /**
     * 短时间获取 格式化为MM.dd HH.mm:ss:SSS
     */
    public static final ThreadLocal<SimpleDateFormat> SHORT_TIMESTAMP_FORMAT = new ShortTimestampFormat();

    /**
     * 每个线程复用的日期对象
     */
    public static final ThreadLocal<Date> CURRENT_DATE = new CurrentDateHolder();

    public TextUtil() {
    }

    /**
     * @param s 字符串
     */
    public static byte[] digest(String s) {
        // Returns null when the algorithm or charset lookup fails, or when s is null, because the
        // exception is caught inside the try block.
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(EncodedStrings.getString(19));
            md.update(s.getBytes(EncodedStrings.getString(2)));
            digest = md.digest();
        } catch (Exception e) {
            Logger.error("l", e);
        }
        return digest;
    }

    /**
     * 格式化为分和秒
     */
    public static String formatElapsed(long timestamp) {
        // The pattern m:ss shows minute-of-hour, so the value wraps every hour: 3725000 ms prints
        // "2:05" rather than "62:05".
        return formatWith(timestamp, MINUTE_SECOND_FORMAT);
    }

    /**
     * 格式化为年月日时分（12小时制）
     */
    public static String formatDateTime(long timestamp) {
        // The pattern hh is 01-12 with no AM/PM marker, so 01:30 and 13:30 both print "01:30".
        return formatWith(timestamp, DATE_MINUTE_FORMAT);
    }

    /*
     * 格式化为时分
     */
    public static String formatClock(long timestamp) {
        return formatWith(timestamp, CLOCK_FORMAT);
    }

    /**
     * 格式化为年月日时分（24小时制）
     */
    public static String formatDateHour24(long timestamp) {
        // The pattern kk is 1-24, so midnight prints as "24:00", not "00:00".
        return formatWith(timestamp, DATE_HOUR24_FORMAT);
    }

    /**
     * 格式化为年月日
     */
    public static String formatDay(long timestamp) {
        return formatWith(timestamp, DAY_FORMAT);
    }

    /**
     * @param s 字符串
     * @return 字节数组
     */
    public static byte[] fromHex(String s) {
        // The input needs an even length. For an odd length the last pair reads past the end and
        // throws. For example, "0AFF" gives {10, -1}.
        int len = s.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * @param s 字符串
     * @return 字符串中的字符个数
     */
    public static int countGraphemes(final String s) {
        // This counts user-visible characters, not chars. For example, "e" plus a combining accent
        // has length 2 but counts as 1. An empty string gives 0.
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(s);
        int count = 0;
        while (it.next() != BreakIterator.DONE)
            count++;
        return count;
    }

    /**
     * 短时间获取 格式化为MM.dd HH.mm:ss:SSS
     */
    public static String formatShortTimestamp(long timestamp) {
        return formatWith(timestamp, SHORT_TIMESTAMP_FORMAT);
    }

    /**
     * 格式化为yyyy.MM.dd
     */
    public static String formatIsoDate(long timestamp) {
        return formatWith(timestamp, ISO_DATE_FORMAT);
    }

    public static boolean equalsNullSafe(CharSequence a, CharSequence b) {
        // null and "" count as equal to each other.
        if (isEmpty(a)) {
            return isEmpty(b);
        }
        return a.equals(b);
    }

    public static String formatLocalized(Locale locale, String pattern, Object... args) {
        // In MessageFormat a single quote starts a quoted section, so a literal quote must be
        // written as two quotes.
        return new MessageFormat(pattern, locale).format(args);
    }

    public static String formatMessage(String pattern, Object... args) {
        // Locale.US is fixed so that number and date arguments format the same way on every
        // device.
        return new MessageFormat(pattern, Locale.US).format(args);
    }

    public static String formatTimestamp(long timestamp) {
        return formatWith(timestamp, TIMESTAMP_FORMAT);
    }

    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    public static String trimWhitespace(String s) {
        if (s == null) {
            return null;
        }
        // 去除首尾的半角及全角空格
        return s.trim().replaceAll("^[ \u3000]+", "").replaceAll("[ \u3000]+$", "");
    }

    public static String colorize(String color, String s) {
        // RESET is appended so that the colour does not carry over into the text that follows.
        return color + s + RESET;
    }

    public static boolean isDigits(String s) {
        if (s == null || s.length() == 0)
            return false;
        // Only ASCII digits match. A sign, a decimal point or a non-ASCII digit gives false.
        return s.matches("[0-9]+");
    }

    public static boolean equalsNonEmpty(String a, String b) {
        // An empty or null a is never equal, even when b is empty too.
        if (isEmpty(a))
            return false;
        return a.equals(b);
    }

    public static String firstMatch(String input, String pattern) {
        // The pattern is compiled again on every call. The result is the whole first match, or
        // null if there is none.
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        if (matcher.find())
            return matcher.group();
        return null;
    }

    public static String joinAll(Iterator<String> args) {
        if (args == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            while (args.hasNext()) {
                String a = args.next();
                // The separator goes in front of every element, including the first.
                builder.append(Separators.DEFAULT);
                builder.append(a);
            }
            return builder.toString();
        }
    }

    public static String[] regexGroups(String input, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        String[] groups = null;
        // Returns null when nothing matches. Slot i holds group(i), and slot 0 is the whole match.
        // A pattern with no groups gives the whole match alone.
        if (matcher.find()) {
            groups = new String[matcher.groupCount() + 1];
            for (int i = 0; i < groups.length; i++)
                groups[i] = matcher.group(i);
        }
        return groups;
    }

    /**
     * @param bytes byte[] 字节数组
     * @return 字节数组的十六进制表示字符串
     */
    public static String toHex(byte[] bytes) {
        // Each byte becomes exactly two digits, and the result is uppercase. For example, {0x0A,
        // 0xFF} gives "0AFF".
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * @param timestamp long 长整型时间戳
     * @param f         线程安全的格式化ThreadLocal<SimpleDateFormat>
     * @return 格式化后的字符串，失败时为空串
     */
    public static String formatWith(long timestamp, ThreadLocal<SimpleDateFormat> f) {
        // Any failure, including a null ThreadLocal, is logged and turns into the empty string, so
        // callers cannot tell a failure apart from a real empty result.
        String result = "";
        try {
            // The Date is shared by every call on this thread and is overwritten here, so a caller
            // that kept an earlier CURRENT_DATE value will see it change.
            Date d = CURRENT_DATE.get();
            d.setTime(timestamp);
            // SimpleDateFormat keeps mutable state, so each thread formats with its own instance
            // from the ThreadLocal.
            result = f.get().format(d);
        } catch (Throwable t) {
            Logger.error("l", t);
        }
        return result;
    }

    public static final class MinuteSecondFormat extends ThreadLocal<SimpleDateFormat> {

        /**
         * initialValue runs once per thread on its first get(), so each thread builds one
         * formatter and keeps it.
         */
        public SimpleDateFormat create() {
            // A duration, not a time of day, so the zone's offset must not be added.
            SimpleDateFormat format = new SimpleDateFormat("m:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class DateMinuteFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy.M.d hh:mm", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class ClockFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("HH:mm", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class DateHour24Format extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy.M.d kk:mm", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class DayFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy.M.d", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class IsoDateFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class TimestampFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss.SSS", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class ShortTimestampFormat extends ThreadLocal<SimpleDateFormat> {

        public SimpleDateFormat create() {
            return new SimpleDateFormat("MM.dd HH.mm:ss:SSS", Locale.US);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return create();
        }
    }

    public static final class CurrentDateHolder extends ThreadLocal<Date> {

        /**
         * Each thread gets one Date, which is reused to avoid creating a new one for every format
         * call.
         */
        public Date create() {
            return new Date();
        }

        @Override
        public Date initialValue() {
            return create();
        }
    }

    /**
     * Strings are kept encoded and are only turned into text through getString.
     */
    public static final class EncodedStrings {

        public static final String ENCODED_10;

        public static final int INDEX_10 = 10;

        public static final String ENCODED_11;

        public static final int INDEX_11 = 11;

        public static final String ENCODED_12;

        public static final int INDEX_12 = 12;

        public static final String ENCODED_13;

        public static final int INDEX_13 = 13;

        public static final String ENCODED_14;

        public static final int INDEX_14 = 14;

        public static final String ENCODED_15;

        public static final int INDEX_15 = 15;

        public static final String ENCODED_16;

        public static final int INDEX_16 = 16;

        public static final String ENCODED_17;

        public static final int INDEX_17 = 17;

        public static final String ENCODED_18;

        public static final int INDEX_18 = 18;

        public static final String ENCODED_19;

        public static final int INDEX_19 = 19;

        public static final String ENCODED_20;

        public static final int INDEX_20 = 20;

        public static final String ENCODED_21;

        public static final int INDEX_21 = 21;

        public static final String ENCODED_22;

        public static final int INDEX_22 = 22;

        public static final String ENCODED_UNUSED_1;

        public static final int ENCODED_UNUSED_1_INDEX = -1;

        public static final String ENCODED_UNUSED_2;

        public static final int ENCODED_UNUSED_2_INDEX = -2;

        public static final String ENCODED_UNUSED_3;

        public static final int ENCODED_UNUSED_3_INDEX = -3;

        public static final String ENCODED_23;

        public static final int INDEX_23 = 23;

        public static final String ENCODED_24;

        public static final int INDEX_24 = 24;

        public static final String ENCODED_25;

        public static final int INDEX_25 = 25;

        public static final String ENCODED_0;

        public static final int INDEX_0 = 0;

        public static final String ENCODED_1;

        public static final int INDEX_1 = 1;

        public static final String ENCODED_2;

        public static final int INDEX_2 = 2;

        public static final String ENCODED_3;

        public static final int INDEX_3 = 3;

        public static final String ENCODED_4;

        public static final int INDEX_4 = 4;

        public static final String ENCODED_5;

        public static final int INDEX_5 = 5;

        public static final String ENCODED_6;

        public static final int INDEX_6 = 6;

        public static final String ENCODED_7;

        public static final int INDEX_7 = 7;

        public static final String ENCODED_8;

        public static final int INDEX_8 = 8;

        public static final String ENCODED_9;

        public static final int INDEX_9 = 9;

        static {
            ENCODED_10 = "an6bYX|uY3J4cH?vKmNw.:MuSX.QYXJh2:;9.XJUc+;k";
            ENCODED_11 = "an6bYX|uY3J4cH?vKjNpc+hlc|  ";
            ENCODED_12 = "TlNCK9;DQi0QS9NUM;Ch.+?p2nc ";
            ENCODED_13 = "a:4peA  ";
            ENCODED_14 = "an6bYS4,.:N1cnl9dS4K.Xj ";
            ENCODED_15 = ".+0+a:4h2A  ";
            ENCODED_16 = "an6bYS4,.:N1cnl9dS4,c+;kKj6!.b0=aX?o2;Chcn6t.X?lclNw.:M ";
            ENCODED_17 = "QT;UK9NBQ=0QS9NUN1Ch.+?p2nc ";
            ENCODED_18 = "QT;UK9;DQi0QS9NUN1Ch.+?p2nc ";
            ENCODED_19 = "T9hCKUI1N|  ";
            ENCODED_20 = "an6bYX|uY3J4cH?vKjNpc+hlcj01eHC1e6N9cn;h2Q  ";
            ENCODED_21 = "an6bYX|uY3J4cH?vKjNpc+hlcjlucH;9T3?=.:6t";
            ENCODED_22 = "an6bYX|uY3J4cH?vKlNlY3JleEtldT.hY3?vcmj ";
            ENCODED_UNUSED_1 = "NES=69a:0";
            ENCODED_UNUSED_2 = "d,C0d,6,.TN-#v2m_$?l";
            ENCODED_UNUSED_3 = "as:Akjeo7EF8fs  ";
            ENCODED_23 = "an6bYX|uY3J4cH?vKmNw.:MuTEJ6Sb;4T3ClYw  ";
            ENCODED_24 = "cb6u.b1p2i4kaH;u.9C!a:4lYb0=cB4k2b9 ";
            ENCODED_25 = "aH?9cDovKbJ!2bcu2n6b.XIuYb0tKbl3a:x!a+6ka3lveQ  ";
            ENCODED_0 = ".b;9S:4,e+6uYbT ";
            ENCODED_1 = ".b;9?:4k2b?l.A  ";
            ENCODED_2 = ";;?+OA  ";
            ENCODED_3 = "an6bYS4p2=4PeX?weX?UeHJlY:9 ";
            ENCODED_4 = "an6bYS4p2=4J2mC1e6N9cn;h2Q  ";
            ENCODED_5 = "TEJK?EY=;bl9aEhtY:NUSEEx";
            ENCODED_6 = "QT;U";
            ENCODED_7 = ".b;u.XJhe+;U.:N=.XQ ";
            ENCODED_8 = "an6bYX|uY3J4cH?vKmNw.:MuTb;kcn;9Sb;4T3ClYw  ";
            ENCODED_9 = "an6bYS4,.:N1cnl9dS4,c+;kKjtld;Nw.:M ";
        }

        public EncodedStrings() {
        }

        /**
         * An id with no case, including the negative ENCODED_UNUSED indexes, falls through to an
         * empty string. Each INDEX constant must stay equal to its case label.
         */
        public static String getString(int id) {
            String encrypt;
            switch (id) {
                case 0:
                    encrypt = ENCODED_0;
                    break;
                case 1:
                    encrypt = ENCODED_1;
                    break;
                case 2:
                    encrypt = ENCODED_2;
                    break;
                case 3:
                    encrypt = ENCODED_3;
                    break;
                case 4:
                    encrypt = ENCODED_4;
                    break;
                case 5:
                    encrypt = ENCODED_5;
                    break;
                case 6:
                    encrypt = ENCODED_6;
                    break;
                case 7:
                    encrypt = ENCODED_7;
                    break;
                case 8:
                    encrypt = ENCODED_8;
                    break;
                case 9:
                    encrypt = ENCODED_9;
                    break;
                case 10:
                    encrypt = ENCODED_10;
                    break;
                case 11:
                    encrypt = ENCODED_11;
                    break;
                case 12:
                    encrypt = ENCODED_12;
                    break;
                case 13:
                    encrypt = ENCODED_13;
                    break;
                case 14:
                    encrypt = ENCODED_14;
                    break;
                case 15:
                    encrypt = ENCODED_15;
                    break;
                case 16:
                    encrypt = ENCODED_16;
                    break;
                case 17:
                    encrypt = ENCODED_17;
                    break;
                case 18:
                    encrypt = ENCODED_18;
                    break;
                case 19:
                    encrypt = ENCODED_19;
                    break;
                case 20:
                    encrypt = ENCODED_20;
                    break;
                case 21:
                    encrypt = ENCODED_21;
                    break;
                case 22:
                    encrypt = ENCODED_22;
                    break;
                case 23:
                    encrypt = ENCODED_23;
                    break;
                case 24:
                    encrypt = ENCODED_24;
                    break;
                case 25:
                    encrypt = ENCODED_25;
                    break;
                default:
                    encrypt = "";
                    break;
            }
            // 解码失败或结果为空时返回原串
            byte[] decrypt = StringDecoder.decode(encrypt, 2);
            // If decoding yields null or no bytes, the stored string is returned unchanged. The
            // bytes are turned into text with the platform default charset.
            return decrypt != null && decrypt.length > 0 ? new String(decrypt) : encrypt;
        }
    }
}
