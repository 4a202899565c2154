/*
 * Resolves resource ids from names by reflecting over the app's R class. It finds the nested class
 * whose simple name matches the type, then reads the static int field with the requested name.
 * Failed lookups return -1, and the mipmap, drawable and color helpers pass that value on.
 */
package com.eldatia.shgzz.app.utils.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class ReflectionUtil {

    /**
     * Constant names must equal R's nested class names exactly, which is why they are lowercase.
     */
    public enum ResourcesType {
        styleable, style, string, mipmap, menu, layout, integer, id, drawable, dimen, color, bool, attr, anim
    }

    public static int getMipmap(Context context, String name) {
        return getResourceId(context, name, ResourcesType.mipmap);
    }

    public static int getDrawableByName(Context context, String name) {
        return getResourceId(context, name, ResourcesType.drawable);
    }

    public static int getColor(Context context, String name) {
        int id = getResourceId(context, name, ResourcesType.color);
        // A missing name returns -1 without calling ContextCompat. Otherwise the id is resolved to
        // a color int.
        if (id == -1) return -1;
        return ContextCompat.getColor(context, id);
    }

    public static String getName(Context context, int id) {
        return context.getResources().getResourceEntryName(id);
    }

    public static int getResourceId(Context context, String name, ResourcesType type) {
        Class<?> rClass = null;
        int id = -1;
        String packageName = context.getPackageName();

        // The runtime package name is used. If it differs from the package of the R class,
        // ClassNotFoundException leaves id at -1.
        String className = packageName + ".R";
        try {
            rClass = Class.forName(className);
            Class<?>[] classes = rClass.getClasses();
            Class<?> desireClass = null;
            for (Class<?> cls : classes) {
                if (cls.getSimpleName().equals(type.name())) {
                    desireClass = cls;
                    break;
                }
            }

            if (null != desireClass) {
                Field[] fields = desireClass.getFields();
                for (Field field : fields) {
                    if (field.getName().equals(name)) {
                        try {
                            // The field is static, so the receiver is null. Field names are unique
                            // within a class, so at most one can match.
                            id = (int) field.get(null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }
}
