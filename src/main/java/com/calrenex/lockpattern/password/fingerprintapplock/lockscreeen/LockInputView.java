/*
 * Sets up the lock input area inside a given root view. When input is disabled, the root is
 * emptied. Otherwise the back button is wired to the window controller, and one LockListener,
 * reporting through a LockResultCallback that points back here, is attached to both the pattern
 * and PIN views. The stored lock type then decides which of the two views is shown. A click
 * handled by this object opens a LuckyNumberOverlay over the root.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.LockListener;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

/*
* Sets up the pattern or PIN input on the lock screen.
* */
public class LockInputView implements View.OnClickListener {

    Context context;

    LockScreenWindow controller;

    private View rootView;

    TextView guideText;
    private LockPatternView patternView;
    private LockPinView pinView;

    TextView forgetPswText;

    /**
     * Created in the constructor before setupLock, on the calling thread's looper, so
     * cancelCallbacks works even when the lock is disabled and the other fields stay null.
     */
    Handler handler;

    private boolean isEnabled;

    public LockInputView(LockScreenWindow controller, View rootView, Context context, boolean isEnabled) {
        this.controller = controller;
        this.rootView = rootView;
        this.context = context;
        this.isEnabled = isEnabled;

        handler = new Handler();

        setupLock();
    }

    private void setupLock() {

        // Disabled input removes every child of the root, so the root must be a ViewGroup, and all
        // later view fields remain null.
        if (isEnabled == false) {
            ((ViewGroup) rootView).removeAllViews();
            return;
        }

        guideText = rootView.findViewById(R.id.tv_guide);
        rootView.findViewById(R.id.iv_back).setOnClickListener(controller);
        patternView = rootView.findViewById(R.id.lockPatternView);
        pinView = rootView.findViewById(R.id.lockPinView);

        forgetPswText = rootView.findViewById(R.id.tv_forget_psw);

        // Both views share this one listener, so whichever view is visible reports its result
        // through the same callback.
        LockListener lockListener = new LockListener(context, new LockResultCallback(this));
        lockListener.setPatternView(patternView);
        lockListener.setPinView(pinView);

        // Lock type 1 selects the pattern branch, and any other value, including an unset one,
        // falls through to the PIN branch.
        if (AppPrefs.getLockType(context) == 1) {
            //reset default pattern lock view.

            Theme theme = new Theme();
            theme.setId(2);
            theme.setName("Default Pattern");
            theme.setResType(Theme.THEME_LOCAL);
            theme.setThemeType(Theme.THEME_PATTERN);
            theme.setPreviewUrl("http://themes.example/res/pattern_2_preview.jpg");
            theme.setNew(false);

            patternView.setVisibility(View.VISIBLE);
            // Each setup builds a fresh local theme object rather than reading a stored theme
            // choice.
            patternView.setTheme(new PatternTheme(theme));

            pinView.setVisibility(View.INVISIBLE);
            // The hidden PIN view is cleared so that no partial entry stays behind it.
            pinView.clearPin();

            guideText.setText(R.string.wrong_pattern);

        } else {
            //reset default pin lock view.

            Theme theme = new Theme();
            theme.setId(0);
            theme.setName("Default Pin");
            theme.setResType(Theme.THEME_LOCAL);
            theme.setThemeType(Theme.THEME_PIN);
            theme.setPreviewUrl("http://themes.example/res/pin_0_preview.jpg");
            theme.setNew(false);

            pinView.setTheme(new PinTheme(theme));

            // In the PIN branch the pattern view is only hidden and is not cleared.
            patternView.setVisibility(View.INVISIBLE);
            pinView.setVisibility(View.VISIBLE);

            guideText.setText(R.string.wrong_pincode);
        }
    }

    /**
     * Removes every pending callback and message on this handler, since a null token matches all
     * of them.
     */
    public void cancelCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    private LuckyNumberOverlay forgetPswHelper;

    @Override
    public void onClick(View v) {
        // The root must be a RelativeLayout or this cast throws. Each click builds a new overlay
        // and replaces the stored reference.
        forgetPswHelper = new LuckyNumberOverlay(controller, (RelativeLayout) rootView, context);
    }
}
