package android.support.v4.drawable;

/**
 * Separators for TextUtil.joinAll.
 */
public final class Separators {

    /**
     * joinAll puts it in front of every argument, so the result can follow a command directly.
     */
    public static final String DEFAULT = " ";
}
