/*
 * Stand-in for the IntelliJ Platform's OptionTag annotation: marks a field the XML serializer
 * stores.
 */
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OptionTag {
}
