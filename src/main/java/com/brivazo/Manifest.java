/*
 * Declares the app's custom permission name as a compile-time string constant.
 */
package com.brivazo;

public final class Manifest
  
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.brivazo.permission.JPUSH_MESSAGE";
  }
}
