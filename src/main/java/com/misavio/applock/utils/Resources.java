package com.misavio.applock.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Utility class for resolving theme attributes to resource ids
 */
public class Resources {
    /**
     * Private so the class, which holds only static helpers, is never instantiated.
     */
    private Resources() { }

    /**
     * Resolves a theme attribute to the resource id it references, or 0 if it is not set
     *
     * @param context The activity context to perform the attribute lookup
     * @param resId   The resource id of the attribute to lookup
     */
    public static int resolveAttribute(Context context, int resId) {
        return resolveAttribute(context, resId, 0);
    }

    /**
     * Resolves a theme attribute to the resource id it references, or defaultValue if it is not set
     */
    public static int resolveAttribute(Context context, int resId, int defaultValue) {
        final TypedValue value = new TypedValue();

        // Passing true follows reference chains, so an attribute pointing at another attribute
        // ends at the final resource id. If the attribute holds a literal such as a color,
        // resourceId may be 0 even though lookup succeeded.
        return context.getTheme()
                .resolveAttribute(resId, value, true)
                ? value.resourceId
                : defaultValue;
    }
}
