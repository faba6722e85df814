package com.common.ads;

public enum AdsPlatform {
    GOOGLEPLAY, STARTAPP;

    /**
     * The platform the config names, or null for an unknown one.
     */
    public static AdsPlatform getAdsPlatform(String name) {
        // The match is exact and case-sensitive, and a null name gives null.
        for (AdsPlatform platform : values()) {
            if (platform.name().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
