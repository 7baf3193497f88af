package jp.quatenex.SJLGCOFFEE;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
