/*
 * Stand-in for the IntelliJ Platform's State annotation: names the stored state of a component.
 */
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface State {

    String name();

    Storage[] storages() default {};
}
