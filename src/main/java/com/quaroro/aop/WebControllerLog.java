/*
 * Marks a controller method for the work log: after the method returns normally,
 * WebControllerLogAspect saves one log row whose description is this annotation's value.
 */
package com.quaroro.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要写入工作日志的接口
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WebControllerLog {
    /**
     * An empty default leaves the saved log row with an empty description.
     */
    String description() default "";
}
