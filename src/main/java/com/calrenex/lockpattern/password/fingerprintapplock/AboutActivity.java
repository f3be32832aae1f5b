/*
 * Drives the about screen. After the layout is set, clicks on the logo, privacy, rate, feedback
 * and update views all go to one onClick, and the version text comes from a fixed literal. Each
 * click finishes the activity, starts an update check, opens a rating dialog, sends feedback or
 * opens the privacy page in a viewer app. The logo click falls to the default case and does
 * nothing. A failed update check or privacy page is only printed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateChecker;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.facebook.android.gms.ads.m;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Any exception thrown while building or starting the checker is printed, and the screen stays
   * as it is.
   */
  private void checkForUpdate() {
    try {
      new UpdateChecker("https://updates.example/applock_update.json", new CheckUpdateCallback(this), getApplicationContext()).start();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  
  /**
   * The shown version is this literal, not the installed package's version name.
   */
  private String getVersionName() {
    return "3.3.1";
  }
  
  final int getVersionCode() {
    return 331;
  }
  
  @Override
  protected void initViews() {
    super.initViews();
    
    // super.initViews() runs first, before titleView is used here.
    this.titleView.setText(R.string.about_us);
    
    findViewById(R.id.iv_logo).setOnClickListener(this);
    findViewById(R.id.tv_privacy).setOnClickListener(this);
    findViewById(R.id.ll_rate).setOnClickListener(this);
    findViewById(R.id.ll_feedback).setOnClickListener(this);
    findViewById(R.id.ll_update).setOnClickListener(this);
    
    ((TextView)findViewById(R.id.tv_version_name)).setText(getVersionName());
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    // Any id without its own case, such as the logo, returns here with no action.
    default:
      return;
    
    case R.id.iv_back: 
      finish();
      return;
    
    case R.id.ll_update: 
      checkForUpdate();
      return;
    
    case R.id.ll_rate: 
      new RateDialog(this).show();
      return;
    
    case R.id.ll_feedback: 
      AppUtils.sendFeedback(this);
      return;
    
    // The privacy case has no return, so control leaves the switch and runs the code below. Every
    // other case returns before reaching it.
    case R.id.tv_privacy: 
    }
    // If no app can handle the VIEW intent, ActivityNotFoundException is printed and nothing
    // opens.
    try
    {
      Uri uri = Uri.parse("http://www.127.0.0.1/privacy_policy.html");
      startActivity(new Intent("android.intent.action.VIEW", uri));
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    m.loadAds(this);
    
    // initWindow runs before setContentView and initViews after it, because findViewById needs the
    // inflated layout.
    initWindow();
    setContentView(R.layout.activity_about);
    
    initViews();
  }
}
