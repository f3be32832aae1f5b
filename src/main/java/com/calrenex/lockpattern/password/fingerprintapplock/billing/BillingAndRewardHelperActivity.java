/*
 * Helper screen driven by the "intent_request" extra. Value 1 paints the root black, reads a
 * billing id and starts BillingHelper setup, passing a new purchase listener to the setup
 * listener. Value 2 runs the rewarded-video path, which here reports a load failure immediately,
 * and any other value finishes the activity. onNewIntent replaces the intent and runs the same
 * dispatch again, and activity results are forwarded to the helper.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

public class BillingAndRewardHelperActivity extends AppCompatActivity {


    BillingHelper billingHelper;

    private void initBilling(){
        AppUtils.logEvent("BRHA-initAndCheckBilling");
        String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";
        // The purchase listener is built before the helper and handed only to the setup listener.
        BillingAndRewardHelperPurchaseListener purchaseListener = new BillingAndRewardHelperPurchaseListener(this);
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new BillingAndRewardHelperSetupListener(this,purchaseListener));
    }

    /**
     * Package-visible; read from intent_billing_id before initBilling runs, and null when that
     * extra is absent.
     */
    String billingId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (billingHelper != null) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Log.i("BillingAndRewardHelperA","onCreate");
        setContentView(R.layout.activity_screen_off);

        AppUtils.logEvent("BRHA-create");
        handleIntent();
    }


    // 1 shows billing, 2 shows the ad screen
    private void handleIntent(){

        // Defaults to -1 when the extra is missing, which falls through to finish.
        int intentType = getIntent().getIntExtra("intent_request",-1);
       if((intentType == 1)){

           // The root turns black only for billing requests; the reward path leaves the layout as
           // inflated.
           findViewById(R.id.fl_root).setBackgroundColor(0xff000000);
            billingId = getIntent().getStringExtra("intent_billing_id");

            initBilling();
        }else if(intentType == 2){
            showRewardedVideo();
        }else {
            finish();
        }
    }

    private void showRewardedVideo() {
        // No rewarded-video network is bundled, so the request ends as no fill (3).
        new BillingAndRewardHelperAdListener(this).onRewardedVideoAdFailedToLoad(3);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logEvent("BRHA-Destroy");

        Log.i("BillingAndRewardHelperA","onDestroy");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i("BillingAndRewardHelperA","onNewIntent");
        // setIntent makes getIntent inside handleIntent return the new extras; without it, the old
        // request would be handled again.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
