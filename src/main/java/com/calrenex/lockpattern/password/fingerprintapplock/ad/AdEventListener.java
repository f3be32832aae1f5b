/*
 * Outcomes reported to an ad consumer: failed load or click.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

public interface AdEventListener
{
  void onAdFailed();
  
  void onAdClicked();
}
