/*
 * Holds the app's custom permission name as a string constant for code references.
 */
package com.dralato;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dralato.permission.JPUSH_MESSAGE";
  }
}
