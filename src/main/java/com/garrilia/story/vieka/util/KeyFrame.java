/*
 * Holds four key-frame times and four values of one storyboard value as immutable strings,
 * unparsed and unchecked. Each getTimeN pairs with getValueN at the same index.
 */
package com.garrilia.story.vieka.util;

/**
 * Four key frames of one storyboard value: times (ms) and values, as the storyboard XML writes
 * them.
 */
public final class KeyFrame {
    private final String time0;
    private final String time1;
    private final String time2;
    private final String time3;
    private final String value0;
    private final String value1;
    private final String value2;
    private final String value3;

    /**
     * Arguments are all four times first, then all four values, not time/value pairs; swapping the
     * order silently mixes times with values.
     */
    public KeyFrame(String time0, String time1, String time2, String time3, String value0, String value1, String value2, String value3) {
        this.time0 = time0;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public String getTime0() {
        return time0;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getTime3() {
        return time3;
    }

    public String getValue0() {
        return value0;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
