package com.calrenex.lockpattern.password.fingerprintapplock.message;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

/**
 * A floating banner at the top of the screen that previews a hidden message for three seconds. A
 * tap dismisses it at once. Without the overlay permission the window is not added.
 */
public class MessagePreviewWindow implements View.OnClickListener {
    WindowManager windowManager;
    View contentView;
    WindowManager.LayoutParams layoutParams;
    private FloatWindowHandler handler;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentText;

    /** Call on the main thread, which then runs the window tasks. */
    public void init() {
        Context context = LockApplication.getInstance();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new FloatWindowHandler(this);
        contentView = LayoutInflater.from(context).inflate(R.layout.window_message_preview, null);
        contentView.setOnClickListener(this);
        iconView = contentView.findViewById(R.id.iv_icon);
        titleView = contentView.findViewById(R.id.tv_title);
        contentText = contentView.findViewById(R.id.tv_content);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
    }

    public void show(NotificationInfo info) {
        titleView.setText(info.getTitle());
        contentText.setText(info.getText());
        if (info.getIcon() != null) {
            iconView.setImageBitmap(info.getIcon());
        } else {
            iconView.setImageDrawable(AppUtils.getIconForPackage(info.getPackageName()));
        }
        handler.removeMessages(100);
        // While the banner is up, AddViewTask fails harmlessly and the new text shows in place.
        handler.post(new AddViewTask(this));
        handler.sendEmptyMessageDelayed(100, 3000);
    }

    public void dismiss() {
        handler.removeMessages(100);
        handler.post(new RemoveViewTask(this));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
