/*
 * Looks up resources at run time by name and type in the calling app's package, instead of through
 * compiled R fields.
 */
package com.ixnovio.platform.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Finds the platform's resources by name in the app's package. */
public class KNPlatformResource {
    private static KNPlatformResource instance;

    public static synchronized KNPlatformResource getInstance() {
        if (instance == null) {
            instance = new KNPlatformResource();
        }
        return instance;
    }

    private int find(Context context, String name, String type) {
        // getIdentifier returns 0 for a name it cannot find; getString and getDrawable then fail
        // with Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public String getString(Context context, String name) {
        return context.getString(find(context, name, "string"));
    }

    /** The id of the string of that name. */
    public int getResourceId(Context context, String name) {
        // Searches the string type only, so the name of a drawable or a layout gives 0.
        return find(context, name, "string");
    }

    public int getDrawableResourceId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableResourceId(context, name));
    }

    public int getAnimationResourceId(Context context, String name) {
        return find(context, name, "anim");
    }
}
