package com.common.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdsUitl {
    /**
     * The application's meta-data value under name as a String (aapt keeps numbers as Integers),
     * or null when absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The Bundle is null when the manifest declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(name);
            // String.valueOf turns an Integer meta-data value such as 39 into "39".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
