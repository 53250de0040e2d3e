/*
 * Stand-in for the IntelliJ Platform's Service annotation: marks a light service and its level.
 */
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Service {

    Level[] value() default Level.APP;

    enum Level {
        APP, PROJECT
    }
}
