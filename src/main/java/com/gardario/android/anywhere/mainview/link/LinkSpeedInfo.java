/*
 * Holds one network link's reported strength, type, subtype, status, speed and address, and turns
 * them into a category and a short display label. getCategory looks at the type name's prefix
 * first and only falls back to the subtype when the type is empty. getLabel and isUsable both
 * build on that category, while isIpAssigned and isConnected compare the status string with the
 * two public constants.
 */
package com.gardario.android.anywhere.mainview.link;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LinkSpeedInfo {
    public static final String STATUS_CONNECTED = "CONNECTED";
    public static final String STATUS_NO_IP = "NOIP";

    private static final String WIFI_LABEL = "Wi-Fi";
    private static final String ETHERNET_LABEL = "ETH";
    private static final String EMPTY_LABEL = "--";
    private static final String WIFI_PREFIX = "wifi";
    /**
     * These are matched as prefixes against the lowercased type, so names such as rmnet0 or ccmni1
     * all count as cellular.
     */
    private static final String[] CELLULAR_PREFIXES = {"rmnet", "ccmni", "pdp"};
    private static final String[] WIFI_PREFIXES = {"wlan", "p2p-p2p"};
    /**
     * isGenerationLabel requires exactly this length, not a minimum, so a three-character code
     * such as 10G is rejected.
     */
    private static final int MIN_CODE_LENGTH = 2;
    private static final char MIN_GENERATION_DIGIT = '2';
    private static final char MAX_GENERATION_DIGIT = '9';
    private static final char GENERATION_SUFFIX = 'G';

    public enum Category {
        CELLULAR,
        WIFI,
        ETHERNET,
        UNKNOWN
    }

    private final String address;
    private final String type;
    private final String subType;
    private final int strength;
    private final long speed;
    private final String status;

    public LinkSpeedInfo(int strength, String type, String subType, String status, long speed,
            String address) {
        this.strength = strength;
        // A null argument becomes an empty string, so getCategory can lowercase the value without
        // a null check, and empty means nothing was reported.
        this.type = type != null ? type : "";
        this.subType = subType != null ? subType : "";
        this.status = status != null ? status : "";
        this.speed = speed;
        this.address = address != null ? address : "";
    }

    /**
     * Accepts a digit from 2 to 9 followed by g or G. For example, 4g and 5G pass, while 1G fails
     * on the digit and LTE fails on the length.
     */
    private static boolean isGenerationLabel(String label) {
        if (label == null || label.length() != MIN_CODE_LENGTH) {
            return false;
        }
        char generationDigit = label.charAt(0);
        char suffix = Character.toUpperCase(label.charAt(1));
        return generationDigit >= MIN_GENERATION_DIGIT
                && generationDigit <= MAX_GENERATION_DIGIT
                && suffix == GENERATION_SUFFIX;
    }

    /**
     * The test is case-sensitive and the prefixes are lowercase, so callers lowercase the value
     * first.
     */
    private static boolean startsWithAny(String value, String[] prefixes) {
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Order decides the result. Any non-empty type ends the check: wlan0 gives WIFI, eth0 gives
     * ETHERNET. Only with an empty type is the subtype read: wifi... gives WIFI, 4G gives
     * CELLULAR, any other text gives ETHERNET, and empty on both gives UNKNOWN.
     */
    public Category getCategory() {
        String normalizedType = type.toLowerCase(Locale.US);
        if (startsWithAny(normalizedType, CELLULAR_PREFIXES)) {
            return Category.CELLULAR;
        }
        if (startsWithAny(normalizedType, WIFI_PREFIXES)) {
            return Category.WIFI;
        }
        if (!normalizedType.isEmpty()) {
            return Category.ETHERNET;
        }

        String normalizedSubType = subType.toLowerCase(Locale.US);
        if (normalizedSubType.startsWith(WIFI_PREFIX)) {
            return Category.WIFI;
        }
        // The raw subtype is passed here because isGenerationLabel uppercases its second character
        // itself.
        if (isGenerationLabel(subType)) {
            return Category.CELLULAR;
        }
        if (!normalizedSubType.isEmpty()) {
            return Category.ETHERNET;
        }
        return Category.UNKNOWN;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public int getStrength() {
        return strength;
    }

    public long getSpeed() {
        return speed;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A link that is cellular by its type but has a subtype such as LTE shows --, while subtype 4g
     * shows 4G.
     */
    public String getLabel() {
        switch (getCategory()) {
            case CELLULAR:
                return isGenerationLabel(subType) ? subType.toUpperCase(Locale.US) : EMPTY_LABEL;
            case WIFI:
                return WIFI_LABEL;
            case ETHERNET:
                return ETHERNET_LABEL;
            default:
                return EMPTY_LABEL;
        }
    }

    /**
     * Any status other than NOIP, including an empty one, counts as having an address.
     */
    public boolean isIpAssigned() {
        return !STATUS_NO_IP.equals(status);
    }

    public boolean isConnected() {
        return STATUS_CONNECTED.equals(status);
    }

    /**
     * The link needs an IP, and then either a known category or a positive speed. For example,
     * empty type and subtype with speed 0 give false, and the same with speed 100 give true.
     */
    public boolean isUsable() {
        if (!isIpAssigned()) {
            return false;
        }
        return getCategory() != Category.UNKNOWN || speed > 0;
    }

    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on the result throws
     * UnsupportedOperationException. Generation labels such as 4G are not included here because
     * they come from the subtype.
     */
    public static List<String> getDefaultLabels() {
        return Arrays.asList(WIFI_LABEL, ETHERNET_LABEL, EMPTY_LABEL);
    }
}
