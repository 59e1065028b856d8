package com.ixdevo.gif.util;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders frame files by the numbers in their names, so data_2.f comes before data_10.f and
 * data_1.f before data_1_0.f before data_2.f.
 */
public final class PathComparator implements Comparator<Object> {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    @Override
    public int compare(Object first, Object second) {
        Matcher a = NUMBER.matcher(new File(first.toString()).getName());
        Matcher b = NUMBER.matcher(new File(second.toString()).getName());
        while (true) {
            boolean moreA = a.find();
            boolean moreB = b.find();
            if (!moreA || !moreB) {
                return Boolean.compare(moreA, moreB);
            }
            int order = Long.compare(Long.parseLong(a.group()), Long.parseLong(b.group()));
            if (order != 0) {
                return order;
            }
        }
    }
}
