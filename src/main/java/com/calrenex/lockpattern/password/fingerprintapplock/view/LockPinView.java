/*
 * Builds a PIN pad from the current theme and collects up to four digits. build() lays out the dot
 * row and four key rows from the digit order and theme sizes; each key carries its value as a tag,
 * and onClick changes the entry, updates the dots and reports onPinComplete when the fourth digit
 * arrives. refreshState can reshuffle the digit order, rebuild the keys and empty the entry.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.Random;

/**
 * Four entry dots above a 3x4 key pad (1-9, then 0 and delete). The fourth digit completes the
 * PIN; further keys are ignored until the view is cleared.
 */
public class LockPinView extends LinearLayout implements View.OnClickListener {
    private static final int PIN_LENGTH = 4;
    /**
     * Tag value for the delete key; it cannot clash with a digit because digits are 0-9.
     */
    private static final int DELETE = -1;
    /**
     * Order in which digits go onto the keys: the first nine fill the top three rows and the tenth
     * sits bottom-centre.
     */
    private final int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
    private final ImageView[] dots = new ImageView[PIN_LENGTH];
    /**
     * Holds only the digits entered so far, never more than PIN_LENGTH of them.
     */
    private final StringBuilder pin = new StringBuilder(PIN_LENGTH);
    private PinTheme theme;
    private OnPinListener listener;
    private boolean tactileFeedback;

    public LockPinView(Context context) {
        this(context, null);
    }

    public LockPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tactileFeedback = AppPrefs.isVibrateEnabled(context);
        Theme current = ThemeManager.getInstance().getCurrentTheme();
        // A missing theme or a non-PIN theme falls back to the default PIN theme.
        if (current == null || current.getThemeType() != Theme.THEME_PIN) {
            current = ThemeManager.getInstance().createDefaultPinTheme();
        }
        setTheme(current);
    }

    public void setTheme(Theme t) {
        // A theme of another class is wrapped as a PinTheme, and the whole pad is rebuilt with its
        // sizes and drawables.
        theme = t instanceof PinTheme ? (PinTheme) t : new PinTheme(t);
        build();
    }

    public void setOnPinListener(OnPinListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Empties the entry so that keys are accepted again. */
    public void clearPin() {
        pin.setLength(0);
        updateDots();
        if (listener != null) {
            listener.onPinCleared();
        }
    }

    /** Clears the entry and applies the current vibrate and random-keyboard settings. */
    public void refreshState() {
        tactileFeedback = AppPrefs.isVibrateEnabled(getContext());
        if (AppPrefs.isRandomKeyboard(getContext())) {
            Random random = new Random();
            // Fisher-Yates shuffle: each position from the end swaps with a random one at or
            // before it, so every ordering of the ten digits is equally likely.
            for (int i = digits.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int d = digits[i];
                digits[i] = digits[j];
                digits[j] = d;
            }
        } else {
            for (int i = 0; i < digits.length; i++) {
                // (i + 1) % 10 restores 1 to 9 followed by 0 for the bottom-centre key.
                digits[i] = (i + 1) % 10;
            }
        }
        // The keys are rebuilt before clearing so they show the new digit order; clearPin then
        // empties the entry and notifies the listener.
        build();
        clearPin();
    }

    private void build() {
        // Every rebuild drops all old views and creates new dots and keys.
        removeAllViews();
        int keySize = (int) theme.getKeySize();
        int hMargin = (int) theme.gethKeyMargin();
        int vMargin = (int) theme.getvKeyMargin();
        int dotSize = (int) theme.getDotSize();
        int dotMargin = (int) theme.getDotMargin();

        LinearLayout dotRow = new LinearLayout(getContext());
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots[i] = new ImageView(getContext());
            theme.setDrawable(dots[i], "dot");
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            // Each dot gets margin on both sides, so neighbouring dots are two margins apart.
            lp.leftMargin = lp.rightMargin = dotMargin;
            dotRow.addView(dots[i], lp);
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = (int) theme.getKeyDotMargin();
        addView(dotRow, rowParams);

        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(getContext());
            for (int col = 0; col < 3; col++) {
                View key;
                // In the bottom row the left slot is an empty View, the middle is digits[9] and
                // the right is delete.
                if (row < 3) {
                    key = createKey(digits[row * 3 + col]);
                } else if (col == 1) {
                    key = createKey(digits[9]);
                } else if (col == 2) {
                    key = createKey(DELETE);
                } else {
                    key = new View(getContext());
                }
                LayoutParams lp = new LayoutParams(keySize, keySize);
                // Half the margin goes on each side so neighbouring keys end up one full margin
                // apart.
                lp.leftMargin = lp.rightMargin = hMargin / 2;
                keyRow.addView(key, lp);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = lp.bottomMargin = vMargin / 2;
            addView(keyRow, lp);
        }
        // Runs after the new dots exist so they show the current entry length.
        updateDots();
    }

    private View createKey(int digit) {
        FrameLayout key = new FrameLayout(getContext());
        // The tag is how onClick learns which value a key stands for.
        key.setTag(digit);
        key.setOnClickListener(this);
        ImageView image = new ImageView(getContext());
        // The image takes on the key's pressed state, so state-based drawables react to touches on
        // the key.
        image.setDuplicateParentStateEnabled(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        theme.setDrawable(image, digit == DELETE ? "del" : String.valueOf(digit));
        key.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(theme.getTextColor());
        // Label size follows key size: a 180px key gives 72px digits and a 45px delete label.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getKeySize() * (digit == DELETE ? 0.25f : 0.4f));
        label.setText(digit == DELETE ? getContext().getString(R.string.pin_delete) : String.valueOf(digit));
        key.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return key;
    }

    @Override
    public void onClick(View v) {
        // Once four digits are in, every key is ignored, delete included, until clearPin or
        // refreshState empties the entry.
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        // Every key made by createKey carries an Integer tag, so this cast holds for them.
        int digit = (Integer) v.getTag();
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Delete on an empty entry changes nothing, but the key still vibrates when feedback is
        // on.
        if (digit == DELETE) {
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
            }
        } else {
            pin.append(digit);
        }
        updateDots();
        // The listener is called only on the change that reaches four digits, and the full check
        // above keeps it from being called again.
        if (pin.length() == PIN_LENGTH && listener != null) {
            listener.onPinComplete(pin.toString());
        }
    }

    private void updateDots() {
        for (int i = 0; i < PIN_LENGTH; i++) {
            // The dots stay null until the first build, so this guard lets updateDots run before
            // any layout.
            if (dots[i] != null) {
                boolean filled = i < pin.length();
                dots[i].setSelected(filled);
                // Filled dots are shown at full alpha and selected; empty ones are dimmed to 40%.
                dots[i].setAlpha(filled ? 1f : 0.4f);
            }
        }
    }

    public interface OnPinListener {
        void onPinComplete(String pin);

        default void onPinCleared() {
        }
    }
}
