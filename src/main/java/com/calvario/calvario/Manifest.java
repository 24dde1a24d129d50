/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.calvario.calvario;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.calvario.calvario.permission.JPUSH_MESSAGE";
  }
}
