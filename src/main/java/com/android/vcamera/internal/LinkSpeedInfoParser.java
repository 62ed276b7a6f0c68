/*
 * Turns tab-separated rows of six columns into LinkSpeedInfo objects and returns them sorted by
 * ascending strength. Column 0 must parse as an int strength, and column 4 becomes a long that
 * falls back to 0. The other four columns pass through as raw strings. Rows that are null, empty,
 * too short, lack a numeric strength or are reported unusable by isUsable are dropped.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.mainview.link.LinkSpeedInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LinkSpeedInfoParser {

    private static final String SEPARATOR = "\t";
    private static final int COLUMN_0 = 0;
    private static final int COLUMN_1 = 1;
    private static final int COLUMN_2 = 2;
    private static final int COLUMN_3 = 3;
    private static final int COLUMN_4 = 4;
    private static final int COLUMN_5 = 5;

    private static final int COLUMN_COUNT = COLUMN_5 + 1;

    /**
     * Integer.compare orders by strength without the overflow that subtracting two extreme ints
     * could cause.
     */
    private static final Comparator<LinkSpeedInfo> SPEED_COMPARATOR = new Comparator<LinkSpeedInfo>() {
        @Override
        public int compare(LinkSpeedInfo lhs, LinkSpeedInfo rhs) {
            return Integer.compare(lhs.getStrength(), rhs.getStrength());
        }
    };

    private LinkSpeedInfoParser() {
    }

    /**
     * Parses speed info strings and returns a list sorted from the lowest strength to the highest strength.
     */
    public static List<LinkSpeedInfo> parseSpeedInfos(String[] speeds) {

        List<LinkSpeedInfo> speedList = new ArrayList<>();

        // A null array gives an empty, modifiable list rather than null.
        if (speeds == null) {
            return speedList;
        }

        // Parses the speed info strings and saves them into the list
        for (String speedInfoString : speeds) {
            LinkSpeedInfo info = parseSpeedInfo(speedInfoString);
            if (info != null && info.isUsable())
                speedList.add(info);
        }

        // Collections.sort is stable, so rows with equal strength keep their input order.
        Collections.sort(speedList, SPEED_COMPARATOR);
        return speedList;
    }

    private static int parseIntOrDefault(String literal, int defaultValue) {

        int value;
        try {
            // Surrounding whitespace is trimmed first, so " 42 " parses as 42.
            value = Integer.parseInt(literal.trim());
        } catch (NumberFormatException e) {
            value = defaultValue;
        }

        return value;
    }

    private static LinkSpeedInfo parseSpeedInfo(String infoString) {

        if (infoString == null || infoString.isEmpty())
            return null;

        // The -1 limit keeps trailing empty fields, so "5\ta\tb\tc\t\t" still yields six tokens.
        // Any columns past the sixth are ignored.
        final String[] tokens = infoString.split(SEPARATOR, -1);
        if (tokens.length < COLUMN_COUNT)
            return null;

        final int strength = parseIntOrDefault(tokens[COLUMN_0], Integer.MIN_VALUE);
        // A non-numeric strength maps to Integer.MIN_VALUE and drops the row. A row whose strength
        // is literally that value is dropped too.
        if (strength == Integer.MIN_VALUE)
            return null;

        return new LinkSpeedInfo(strength, tokens[COLUMN_1], tokens[COLUMN_2], tokens[COLUMN_3], parseLongOrDefault(tokens[COLUMN_4], 0), tokens[COLUMN_5]);
    }

    private static long parseLongOrDefault(String literal, long defaultValue) {

        long value;
        try {
            value = Long.parseLong(literal.trim());
        } catch (NumberFormatException e) {
            value = defaultValue;
        }

        return value;
    }
}
