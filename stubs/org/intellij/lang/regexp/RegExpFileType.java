/*
 * Stand-in for the IntelliJ Platform's RegExpFileType: only names the regular expression language.
 */
package org.intellij.lang.regexp;

public class RegExpFileType {

    public static final RegExpFileType INSTANCE = new RegExpFileType();
}
