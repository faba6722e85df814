package com.common.ads;

public enum AdsType {
    BANNER, INTERSTITIAL, VIDEO;

    /**
     * The ad format the config names, or null for an unknown one.
     */
    public static AdsType getAdsType(String name) {
        // The match is exact and case-sensitive, and a null name gives null.
        for (AdsType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
