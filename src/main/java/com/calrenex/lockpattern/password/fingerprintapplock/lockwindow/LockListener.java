/*
 * Checks pattern and PIN entries against hashes stored in AppPrefs and reports each outcome as a
 * boolean through ResultListener. The views are wired in through setPatternView and setPinView,
 * which register this object as their listener; after each check the pattern is cleared at once,
 * while the PIN is cleared about 120 ms later by a ResetTask.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import java.util.List;

public class LockListener implements LockPatternView.OnPatternListener, LockPinView.OnPinListener {
    private Context context;
    private ResultListener listener;
    LockPinView pinView;
    private LockPatternView patternView;

    public LockListener(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternDot> list) {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternDot> list) {
        // The entry is hashed and then compared as a string, so the stored value must come from
        // the same Crypto.hash.
        String inputHash = Crypto.hash(LockPatternView.patternToString(list));
        String storedHash = AppPrefs.getPatternPassword(context);

        if (listener != null)
            listener.onResult(inputHash.equals(storedHash));
        patternView.clearPattern();
    }

    @Override
    public void onPatternCancelled() {
    }

    public void setPatternView(LockPatternView patternView) {
        // A null view is ignored, keeping any view set before.
        if (patternView != null) {
            this.patternView = patternView;
            this.patternView.setOnPatternListener(this);
        }
    }

    public void setPinView(LockPinView pinView) {
        if (pinView != null) {
            this.pinView = pinView;
            this.pinView.setOnPinListener(this);
        }
    }

    @Override
    public void onPinComplete(String s) {
        String inputHash = Crypto.hash(s);
        String storedHash = AppPrefs.getPinPassword(context);

        if (listener != null)
            listener.onResult(inputHash.equals(storedHash));
        // The reset is posted to the view's message queue and runs after 120 ms through ResetTask,
        // which reaches pinView through this object.
        pinView.postDelayed(new ResetTask(this), 120);
    }

    /**
     * isTrue is true only when the hash of the entry equals the stored one.
     */
    public interface ResultListener {
        void onResult(boolean isTrue);
    }
}
