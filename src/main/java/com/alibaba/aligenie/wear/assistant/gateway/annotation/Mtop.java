package com.alibaba.aligenie.wear.assistant.gateway.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手表接入层 mtop api 标记
 *
 */
@Documented
@Retention( RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Mtop {
    /**
     * @return 接口名
     */
    String value();

    /**
     * @return 版本号
     */
    String version() default "1.0";
}
