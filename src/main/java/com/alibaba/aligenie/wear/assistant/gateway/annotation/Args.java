package com.alibaba.aligenie.wear.assistant.gateway.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手表被动相应：指令参数
 *
 */
@Documented
@Retention( RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Args {
}
