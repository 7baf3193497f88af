package android.support.v4.drawable;

/**
 * Not a decoder. The strings in TextUtil.EncodedStrings are hidden from a reader on purpose, and
 * this project decodes none of them: decode always returns null, so EncodedStrings.getString
 * hands back the stored text unchanged, and TextUtil.digest, which needs two of those strings,
 * logs its failure and returns null.
 */
public final class StringDecoder {

    public static byte[] decode(String encoded, int flags) {
        return null;
    }
}
