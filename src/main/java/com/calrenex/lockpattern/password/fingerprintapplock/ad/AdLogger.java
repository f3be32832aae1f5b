/*
 * Single static point the ad classes send status messages through.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

public class AdLogger {
  public static void log(String paramString)
  {
  }
}
