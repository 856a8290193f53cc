/*
 * Annotation kept at runtime so its settings can be read by reflection. It has no @Target, so the
 * compiler accepts it on most declarations.
 */
package com.calratro.core.classtodb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface INAnnClass {

    /**
     * save and json_Include are strings defaulting to "0", while the other switches are booleans
     * defaulting to false.
     */
    String save() default "0";

    int type() default 2;

    String defaultValue() default "";

    String label() default "";

    int size() default 0;

    String json_Include() default "0";

    boolean createIndex() default false;

    boolean uniqueIndex() default false;

    boolean hideInFormEdit() default false;

    boolean autoincrement() default false;

    boolean search_Include() default false;

    boolean exposeOnWeb() default false;

    boolean permissionsControll() default false;

    String methodDescription() default "";
}
