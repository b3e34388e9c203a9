/*
 * Replacement for xUtils 2 (com.lidroid.xutils, not served by any registry), written from the
 * app's calls: ViewUtils.inject(Activity) sets each @ViewInject field to the Activity's view
 * with that id.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets every field annotated with @ViewInject, in the activity's class and its superclasses up
     * to the framework's, to activity.findViewById(value) (null when there is no such view).
     */
    public static void inject(Activity activity) {
        // Only @ViewInject fields are set here; xUtils's inject also binds event annotations such
        // as @OnClick.
        Class<?> cls = activity.getClass();
        while (cls != null && !cls.getName().startsWith("android.")) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot set " + field, e);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
