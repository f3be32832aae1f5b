/*
 * Entry screen for intruder capture, skipped when capture is already usable. onCreate goes
 * straight to IntruderListActivity when the camera permission is granted and the feature is
 * enabled; otherwise it shows the setup layout. setup either asks for the camera permission or, if
 * it is already held, turns the feature on. A granted permission result reaches the same
 * enableIntruderAndOpenList, which saves the flag, broadcasts it and replaces this screen with the
 * list.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.android.gms.ads.AdPolicy;

public class IntruderSetupActivity extends BaseActivity {

    @Override
    protected void initViews() {
        super.initViews();

        getSupportActionBar().setTitle(R.string.intruder_selfie);

        ImageView imageView = findViewById(R.id.imageView);
        RequestBuilder<Drawable> drawable = Glide.with(this)
                .load(R.drawable.intruder_setup);
        drawable.apply(RequestOptions.centerCropTransform());
        drawable.into(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPolicy.loadAds(this);
        MainActivity.showResult();
        initWindow();

        int checkPermissionResult = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA);
        // Returning before setContentView means this screen is never drawn in that case, and
        // finish keeps it off the back stack.
        if (checkPermissionResult == PackageManager.PERMISSION_GRANTED &&
                AppPrefs.isIntruderEnabled(this)) {
            startActivity(new Intent(this, IntruderListActivity.class));
            overridePendingTransition(-1, -1);
            finish();
            return;
        }

        setContentView(R.layout.activity_intruder_setup);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("BaseActivity", "onActivityResult requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 is the request code that setup passes to requestPermissions. A denial, or an empty
        // result when the request is interrupted, leaves the screen as it is.
        if (requestCode == 100 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableIntruderAndOpenList();
        }
    }

    public void setup(View view) {
        int checkPermissionResult = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA);
        // When the permission is held and the feature is already on, the tap does nothing;
        // onCreate would normally have left this screen already in that state.
        if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        } else if (!AppPrefs.isIntruderEnabled(this)) {
            enableIntruderAndOpenList();
        }
    }

    /**
     * Sends the same action and extra as IntruderEnableListener, after the flag is saved, then
     * finishes so that going back from the list skips this screen.
     */
    private void enableIntruderAndOpenList() {
        AppPrefs.setIntruderEnabled(this, true);

        Intent intent = new Intent("intent_intruder_enable");
        intent.putExtra("IntruderEnabled", true);
        sendBroadcast(intent);

        startActivity(new Intent(this, IntruderListActivity.class));
        overridePendingTransition(-1, -1);
        finish();
    }
}
