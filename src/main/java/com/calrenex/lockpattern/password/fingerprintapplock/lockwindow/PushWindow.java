/*
 * Displays a push message as an image inside a BackKeyRelativeLayout, sized from the dimensions in
 * PushInfo and loaded with Glide. Tapping the image opens the download link from PushInfo and then
 * removes the panel; the close icon removes it without opening anything. When the push is marked
 * force the close icon is hidden, so the image tap is the only way out this class offers.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

public class PushWindow implements View.OnClickListener {
    private Context context;
    private BackKeyRelativeLayout windowView, container;
    private PushInfo pushInfo;

    public PushWindow(BackKeyRelativeLayout layout, Context context, PushInfo pushInfo) {
        container = layout;
        this.context = context;
        this.pushInfo = pushInfo;
        if (container == null) return;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_window_push, container, true);
        windowView = container.findViewById(R.id.bkr_push);
        // Makes the root clickable so taps outside the image are consumed and match no case in
        // onClick.
        windowView.setOnClickListener(this);
        bindContent();
    }

    private void bindContent() {
        View cancel = windowView.findViewById(R.id.iv_close);
        ImageView imageView = windowView.findViewById(R.id.imageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Fresh wrap-content params are used only if the view has none, and their size is
        // overwritten just below.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Width and height from PushInfo are treated as dp and converted to pixels for this
        // screen.
        layoutParams.width = DensityUtil.dpToPx(context, pushInfo.getWidth());
        layoutParams.height = DensityUtil.dpToPx(context, pushInfo.getHeight());
        imageView.setLayoutParams(layoutParams);
        // Hidden rather than merely left without a listener, so a forced push offers no close icon
        // at all.
        if (pushInfo.isForce()) {
            cancel.setVisibility(View.GONE);
        } else cancel.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // load the push image into the view
        Glide.with(context).load(pushInfo.getImageUrl()).into(imageView);
    }

    public void dismiss() {
        if (container == null) return;
        try {
            container.removeView(windowView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (container.isDisableBackKey())
            container.setDisableBackKey(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.imageView:
                // The link is opened first and the panel removed right after.
                AppUtils.openUrl(context, pushInfo.getDownloadUrl());
                dismiss();
                break;
        }
    }
}
