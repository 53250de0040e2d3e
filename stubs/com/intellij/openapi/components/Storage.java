/*
 * Stand-in for the IntelliJ Platform's Storage annotation: names the file a component's state is
 * stored in. The stand-in host keeps no state on disk.
 */
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {

    String value();
}
