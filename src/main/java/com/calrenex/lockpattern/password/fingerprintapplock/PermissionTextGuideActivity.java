/*
 * Shows a guide message chosen by the caller and closes when the got-it button is tapped,
 * overriding the exit transition in finish. The caller passes a string resource id in the
 * "GuideText" int extra.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionTextGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView guideText;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_permission_text_guide);

        findViewById(R.id.tv_got_it).setOnClickListener(this);

        guideText = findViewById(R.id.tv_guide);

        Intent intent = getIntent();
        if (intent != null) {

            // -1 is the default when the extra is absent. Only positive ids are applied, so a
            // zero, negative or missing value leaves the layout's own text.
            int textRes = intent.getIntExtra("GuideText", -1);

            if (textRes > 0) {
                guideText.setText(textRes);
            }

        }

    }

}
