package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the fastjson API (JSONField) over Gson: on a field, name gives its JSON name and
 * serialize=false leaves it out of the JSON text (see com.alibaba.fastjson.JSON).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    String name() default "";

    boolean serialize() default true;
}
