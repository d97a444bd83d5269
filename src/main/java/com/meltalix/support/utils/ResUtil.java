/*
 * Looks up resource ids by type and name with Resources.getIdentifier, in the package set by
 * setFlavorsBasePackage or else the context's own.
 */
package com.meltalix.support.utils;

import android.content.Context;

/** Resource ids looked up by name, in the app package or the one a flavour sets. */
public class ResUtil {
    /**
     * Static and shared by every lookup; until it is set, the context's package is used.
     */
    private static String basePackage;

    public static void setFlavorsBasePackage(String packageName) {
        basePackage = packageName;
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    private static int getId(Context context, String name, String type) {
        String pkg = FormatUtil.isEmpty(basePackage) ? context.getPackageName() : basePackage;
        // getIdentifier returns 0 when no such resource exists, and callers get that 0.
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
