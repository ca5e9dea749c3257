/*
 * Fills Ry's id holders at run time by reflection. Each field name is looked up as a resource
 * whose type is the nested class's simple name, so Ry.layout.x gets the id of layout x in the app
 * the SDK is merged into. init must run before code reads ids from Ry.
 */
package com.fentato.sdk.u;

import android.content.Context;

import com.sdk.tysdk.utils.Ry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Looks resources up by name in the context's package, so the SDK finds its own resources once they
 * are merged into a game. {@link #init(Context)} fills every field of {@link Ry}.
 */
public class RR {

    /** Fills each static int field of Ry's nested classes with the id of the resource of that name. */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        for (Class<?> c : Ry.class.getDeclaredClasses()) {
            String type = c.getSimpleName();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final int fields are written; final ones cannot be set and
                // other types are not ids.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() != int.class) {
                    continue;
                }
                try {
                    // A name with no matching resource is written as 0, not skipped.
                    f.setInt(null, getId(f.getName(), type, ctx));
                } catch (IllegalAccessException e) {
                    // A field that cannot be written stops init with the field's full path in the
                    // message.
                    throw new IllegalStateException("Ry." + type + "." + f.getName(), e);
                }
            }
        }
    }

    /** The id of resource {@code name} of {@code type} ("layout", "id", "drawable", "raw"...), 0 when absent. */
    public static int getId(String name, String type, Context ctx) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
