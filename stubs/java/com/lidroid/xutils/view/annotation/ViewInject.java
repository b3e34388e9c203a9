/*
 * Replacement for xUtils 2 (com.lidroid.xutils, not served by any registry), written from the
 * app's calls: marks an Activity field to be set by ViewUtils.inject to the view with this id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This stub has no parentId member, which xUtils 2's ViewInject has.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view's id (R.id.x). */
    int value();
}
