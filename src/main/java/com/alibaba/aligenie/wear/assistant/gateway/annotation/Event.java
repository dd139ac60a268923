/*
 * Marks a method with a namespace and an event name; runtime retention lets both values be read
 * from the method through reflection.
 */
package com.alibaba.aligenie.wear.assistant.gateway.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手表被动响应：指令标记
 *
 */
@Documented
@Retention( RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Event {
    String namespace();
    String eventName();
}
