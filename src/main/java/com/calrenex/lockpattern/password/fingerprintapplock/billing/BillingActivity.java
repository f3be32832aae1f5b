/*
 * Purchase screen that sets up a BillingHelper in onCreate and launches purchase flows for product
 * ids "10002" (yearly) and "10003" (discount). Purchase results return through onActivityResult to
 * the helper, and separate listener objects built around this activity handle purchase and
 * inventory results. The stage field decides what leaving does: VIP users finish at once, stage 1
 * shows the quit dialog, the other stages below 4 open a DiscountWindow, and higher stages open a
 * RewardAdWindow. Each purchase launch first checks that the helper is non-null and set up, and
 * onDestroy disposes of the helper and nulls it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.DiscountWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.PopupCallback;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.RewardAdWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

public class BillingActivity extends AppCompatActivity implements BillingReceiver.BillingListener ,View.OnClickListener,BillingQuitDialog.QuitDialogListener,
        VideoPlayerView.PlayBackListener, DiscountWindow.DiscountListener,RewardAdWindow.RewardAdListener,PopupCallback.PopupCallbackListener{


    private ImageView bannerView;
    TextView titleView;
    TextView subtitleView;

    private VideoPlayerView videoView;
    private boolean videoPlaying;


    private String billingId;
    /**
     * Assigned only in onCreate: 1 when the showQuitDialog extra is true, otherwise 0.
     */
    private int stage;

    private DiscountWindow discountWindow;
    private RewardAdWindow rewardAdWindow;

    String billingSource;


    /**
     * Set once the discount is confirmed; after that, back or close finishes the activity even
     * while the discount window is open.
     */
    private boolean closeRequested;

    @Override
    public void onInventoryBroadcast() {

        Log.d("BillingActivity","Received broadcast notification. Querying inventory.");
        try {
            // Queries purchases again when the receiver reports a change. If another async
            // operation is running, the helper throws BillingException, which is only logged, so
            // this broadcast is dropped.
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingException e) {
            Log.i("BillingActivity","Error querying inventory. Another async operation in progress.");
        }
    }

    BillingReceiver receiver;



    BillingHelper billingHelper;

    /**
     * Setup is asynchronous and its result goes to the setup listener; until isSetupDone returns
     * true, the purchase launches return without doing anything.
     */
    private void initBilling(){
        String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new BillingActivitySetupListener(this));
    }


    @Override
    public void onRewardRequested(){
        showRewardedVideo();
    }

    private void showRewardedVideo() {
        // No rewarded-video network is bundled, so the request ends as no fill (3).
        new BillingActivityAdListener(this).onRewardedVideoAdFailedToLoad(3);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRewardDismissed() {

    }

    @Override
    public void onPopupShown() {
    }

    @Override
    public void onRenderingStart() {
        // Hides the static banner once the video starts rendering.
        bannerView.setVisibility(View.GONE);
    }


    @Override
    public void onPopupDismissed() {
        // Clearing the reference lets the next back or close press open a new discount window.
        discountWindow = null;
    }

    @Override
    public void onDiscountConfirmed() {
        // Set before the setup check, so even when no purchase flow starts, the next back or close
        // press finishes the activity.
        closeRequested = true;


        // launch the purchase UI flow.

        if (billingHelper == null || !billingHelper.isSetupDone()) {
               return;
            }
        try {
            // Any exception from the launch is printed and swallowed, and the screen stays open.
            billingHelper.launchPurchaseFlow(this, "10003", 100, purchaseListener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDiscountClosed() {
        finish();
    }


    @Override
    public void onYearlyClicked(){
        if (billingHelper == null || !billingHelper.isSetupDone()) {

            return;



        }

        try {
            // Launches the yearly product; failures are printed and the screen stays open.
            billingHelper.launchPurchaseFlow(this, "10002", 100, purchaseListener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Callback for when a purchase is finished
    BillingHelper.PurchaseListener purchaseListener = new BillingActivityPurchaseListener(this);


    // Callback for when the inventory query is finished
    BillingHelper.BillingListener inventoryListener = new BillingActivityInventoryListener(this);

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(-1,-1);
    }

    @Override
    public void onCloseClicked() {
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (billingHelper != null) {
            // Lets the helper consume the purchase-flow result; the helper is null after
            // onDestroy.
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        if(AppPrefs.isVip(this)){
            finish();
        }else if (stage == 1){
            BillingQuitDialog quitDialog = new BillingQuitDialog(this,this);
            quitDialog.show();
        }else if (stage<4){
            if(discountWindow != null){
                if(closeRequested){
                    finish();
                }
            }else {
                discountWindow =  new DiscountWindow((ViewGroup) findViewById(android.R.id.content),this, this);
            }
        }else {

           // Stage 4 and above: the reward-ad window is created once, and later presses do nothing
           // because this class never clears the field.
           if(rewardAdWindow == null){
                rewardAdWindow =new RewardAdWindow((ViewGroup) findViewById(android.R.id.content), this,this);
            }
        }
    }

    /**
     * Applies the same stage branching as onBackPressed, for a close control.
     */
    public void onClose(View view){

        if(AppPrefs.isVip(this)){
            finish();
        }else if (stage == 1){
            BillingQuitDialog quitDialog = new BillingQuitDialog(this,this);
            quitDialog.show();
        }else if (stage<4){
            if(discountWindow != null){
                if(closeRequested){
                    finish();
                    return;
                }
            }else {
                discountWindow =  new DiscountWindow((ViewGroup) findViewById(android.R.id.content),this, this);
            }
        }else {


            if(rewardAdWindow == null){
                rewardAdWindow =  new RewardAdWindow((ViewGroup) findViewById(android.R.id.content),this, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait on every API level except Android 8.0 (API 26).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Users who have paid to remove ads leave before any layout or billing setup; the return
        // keeps the rest of onCreate from running.
        boolean skip = AppPrefs.isPaidForAd(this);
        if(skip){
            finish();
            return;
        }
        setContentView(R.layout.activity_blilling);
        // Screens opened from an expiry notice or an issue ask through the quit dialog on leaving.
        stage = getIntent().getBooleanExtra("showQuitDialog", false) ? 1 : 0;


        setupViews();

        initBilling();
    }

    private void setupViews() {
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("BillingActivity","onDestroy");

        // Unregistered only when a receiver was assigned.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (billingHelper != null) {
            try{
                // dispose may throw; the exception is caught so that the video player below is
                // still released.
                billingHelper.dispose();
            }catch (Exception e){
                e.printStackTrace();
            }

            billingHelper = null;
        }

        if(videoView != null){
            videoView.releasePlayer();
        }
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
