/*
 * Holds the app-wide string keys, type tags, flags and sizes that other classes share. Every
 * member is a compile-time constant except host and isFirstStart, which are mutable statics.
 * RoseApplication reads host when it configures the business server agent, and sets isFirstStart
 * at launch.
 */
package com.huaban.bizhi;

public class Constants {
    public static final String CATEGORY_ID = "category-id";
    public static final String TOPIC_ID = "topic-id";
    // === Host ===
    public static final String HOST_RELEASE = "https://api.huaban.com/channel/";

    public static final String KEY_CHANNEL = "UMENG_CHANNEL";
    public static final String DEFAULT_CHANNEL = "rose_default";

    /**
     * Not final, so it can be reassigned at runtime. initBusinessObjs passes the current string
     * once when it configures the business server, so a later change only reaches agents that are
     * configured afterwards.
     */
    public static String host = HOST_RELEASE;

    public static final boolean enableClearCache = true;

    public static final boolean compressPostJson = true;

    public static final int PAGE_SIZE = 50;

    public static final boolean extendWallpaper = true;

    /**
     * Refers to DIR_SDCARD, declared below, so its value is 1.
     */
    public static final int rootDir = Constants.DIR_SDCARD;

    // === SOME TYPES ===
    public static final String CATEGORY = "category";
    /**
     * Has the same value as CATEGORY, so either name matches the same tag.
     */
    public static final String TYPE_CATEGORY = "category";
    public static final String TOPIC = "topic";
    /**
     * Has the same value as TOPIC.
     */
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_CATEGORY_SET = "category-set";
    public static final String TYPE_TOPIC_SET = "topic-set";
    public static final String TYPE_PINLIST = "pinlist";
    public static final String HOME_HEAD = "home-head";
    public static final String HOME_BODY = "home-body";
    public static final String SERIES = "series";
    public static final String NAVIGATGE = "navigate";

    public static final String EXT_SHORTCUT = "shortcut";
    public static final String EXT_SPRITE = "sprite";
    public static final String EXT_TITLE = "ext_title";
    public static final String EXT_FROM = "_from_";
    public static final String SECTION_TAG = "section_tag";
    public static final int HEAD_SIZE = 6;

    public static final int DIR_PHONE = 0;
    public static final int DIR_SDCARD = 1;

    /**
     * Starts false in every new process. checkFirstStart sets it true when the installed version
     * code is greater than the stored one.
     */
    public static boolean isFirstStart = false;
}
