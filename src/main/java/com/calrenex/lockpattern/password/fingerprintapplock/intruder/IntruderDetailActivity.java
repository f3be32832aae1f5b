/*
 * Reads the three string extras and passes them to showIntruder. IntruderAlertActivity also calls
 * showIntruder on its own layout, so both layouts must contain the four view ids it uses. Glide
 * loads the photo file, AppUtils supplies the app icon and label, and the time text is parsed back
 * to a long and formatted.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import java.io.File;

/**
 * One intruder photo in full, with the app it was taken on and the time, from the extras
 * packageName, path and time (epoch milliseconds as text).
 */
public class IntruderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_intruder_detail);
        initViews();
        Intent intent = getIntent();
        showIntruder(this, intent.getStringExtra("packageName"), intent.getStringExtra("path"),
                intent.getStringExtra("time"));
    }

    /** Fills imageView, iv_app_icon, tv_app_name and tv_time of the activity's layout. */
    static void showIntruder(Activity activity, String packageName, String path, String time) {
        // path and time must be present, and time must parse as a long, which holds for the
        // String.valueOf text that SavePhotoTask stores.
        Glide.with(activity).load(new File(path)).into((ImageView) activity.findViewById(R.id.imageView));
        ((ImageView) activity.findViewById(R.id.iv_app_icon)).setImageDrawable(AppUtils.getIconForPackage(packageName));
        ((TextView) activity.findViewById(R.id.tv_app_name)).setText(AppUtils.getLabelForPackage(packageName));
        ((TextView) activity.findViewById(R.id.tv_time)).setText(DateFormat.format("yyyy/MM/dd HH:mm:ss", Long.parseLong(time)));
    }
}
