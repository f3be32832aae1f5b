/*
 * Lets the user set or change the app-lock passcode as either a pattern or a four-digit PIN,
 * chosen from the "intent_mode" extra in initViews (0 for PIN, anything else for pattern).
 * onPatternComplete and onPinComplete share one two-step flow. While awaitingFirstInput is true, a
 * complete input goes into firstInput. A matching second input is passed through Crypto.hash,
 * saved through AppPrefs together with the lock type, and returned to the caller with RESULT_OK. A
 * mismatch shows the reset text, and clicking it restarts the flow in onClick; onStop rolls the
 * theme back to preThemeId when the caller asked for that and setup did not succeed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;
import com.facebook.android.gms.ads.m;

import java.util.List;

/**
 * Two-step passcode entry for either a pattern or a four-digit PIN, chosen once in initViews.
 * While awaitingFirstInput is true, the next complete input is kept as the first entry. After that,
 * the same input must be entered again before it is encrypted and stored.
 */
public class ChangePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener, LockPinView.OnPinListener {
   private LockPatternView patternView;
   /**
    * True while the next complete input counts as the first entry; onCreate and the reset click
    * set it, and a stored first entry clears it.
    */
   private boolean awaitingFirstInput;
   private String firstInput;
   private TextView guideText;
   private TextView resetText;
   private LockPinView pinView;
   private TextView titleText;
   /**
    * 0 selects the PIN view; the default of 1, or any other value, selects the pattern view.
    */
   private int mode;
   private int guideResId;
   /**
    * Set only after a matching second entry has been saved; onStop reads it to decide whether to
    * restore the previous theme.
    */
   private boolean setupSuccess;
   private int notMatchResId;
   private int confirmResId;
   /**
    * Theme id to reapply in onStop, read from the intent only when restoreTheme is true and
    * defaulting to 2 when the extra is absent.
    */
   private int preThemeId;
   private boolean restoreTheme;

   @Override
   public void onPatternComplete(List<LockPatternView.PatternDot> pattern) {
      // The four-dot minimum is checked before either step, so a three-dot pattern is cleared with
      // a hint and leaves awaitingFirstInput and firstInput unchanged; a null pattern skips this
      // check.
      if (pattern != null && pattern.size() < 4) {
         this.guideText.setText(R.string.pattern_least_4_dots);
         this.patternView.clearPattern();
      } else if (this.awaitingFirstInput) {
         this.guideText.setText(this.confirmResId);
         this.firstInput = LockPatternView.patternToString(pattern);
         this.patternView.clearPattern();
         this.awaitingFirstInput = false;
      } else {
         String input = LockPatternView.patternToString(pattern);
         if (this.firstInput.equals(input)) {
            // Only the hashed first entry is stored, and lock type 1 marks a pattern, against the
            // 0 that onPinComplete stores for a PIN.
            input = Crypto.hash(this.firstInput);
            AppPrefs.setPatternPassword(this.getApplicationContext(), input);
            AppPrefs.setLockType(this.getApplicationContext(), 1);
            // Only the pattern path broadcasts the current theme after saving.
            ThemeManager.getInstance().broadcastCurrentTheme();
            this.setupSuccess = true;
            Intent ret = new Intent();
            ret.putExtra("setUpSuccessfull", this.setupSuccess);
            // The caller gets "setUpSuccessfull" in the result data.
            this.setResult(RESULT_OK, ret);
            // With "intent_enter_home" set, MainActivity is started before this activity finishes,
            // so it is shown once this screen closes; the result is still set either way.
            if (this.getIntent().getBooleanExtra("intent_enter_home", false)) {
               this.startActivity(new Intent(this, MainActivity.class));
            }

            this.finish();
         } else {
            // On a mismatch firstInput is kept and awaitingFirstInput stays false, so each later
            // pattern is compared with the same first entry until reset is tapped.
            this.guideText.setText(this.notMatchResId);
            this.patternView.clearPattern();
            this.resetText.setVisibility(View.VISIBLE);
         }
      }
   }

   @Override
   public void onPatternStart() {
   }

   @Override
   public void onPatternCellAdded(List<LockPatternView.PatternDot> pattern) {
   }

   @Override
   public void onPatternCleared() {
   }

   @Override
   public void onPatternCancelled() {
   }

   @Override
   protected void initViews() {
      super.initViews();
      this.guideText = (TextView)this.findViewById(R.id.tv_guide);
      this.resetText = (TextView)this.findViewById(R.id.tv_reset);
      this.titleText = (TextView)this.findViewById(R.id.tv_title);
      this.titleText.setVisibility(View.VISIBLE);
      final Intent intent = this.getIntent();
      this.mode = intent.getIntExtra("intent_mode", 1);
      if (this.mode == 0) {
         this.pinView = (LockPinView)this.findViewById(R.id.pinView);
         this.pinView.setVisibility(View.VISIBLE);
         this.pinView.setOnPinListener(this);
         this.guideResId = R.string.input_four_pin;
         this.confirmResId = R.string.confirm_four_pin;
         this.notMatchResId = R.string.pin_not_match;
      } else {
         this.patternView = (LockPatternView)this.findViewById(R.id.lockPatternView);
         this.patternView.setVisibility(View.VISIBLE);
         this.patternView.setOnPatternListener(this);
         this.guideResId = R.string.draw_locker_pattern;
         this.confirmResId = R.string.draw_to_confirm;
         this.notMatchResId = R.string.pattern_to_redraw;
      }

      // The guide starts with the first-entry prompt of the chosen mode; confirmResId replaces it
      // after the first entry and notMatchResId after a mismatch.
      this.guideText.setText(this.guideResId);
      this.resetText.setOnClickListener(this);
      final boolean setUp = intent.getBooleanExtra("intent_setUp", false);
      this.titleText.setText(setUp ? R.string.setup_password : R.string.change_passcode);
      // With no current theme, a default theme of the kind that matches mode is created.
      Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
      if (currentTheme == null) {
         if (this.mode == 0) {
            currentTheme = ThemeManager.getInstance().createDefaultPinTheme();
         } else {
            currentTheme = ThemeManager.getInstance().createDefaultPatternTheme();
         }
      }

      Theme theme;
      // The copy is picked by the theme's own type, not by mode, so a current PIN theme also
      // styles the pattern screen.
      if (currentTheme.getThemeType() == Theme.THEME_PIN) {
         theme = new PinTheme(currentTheme);
      } else {
         theme = new PatternTheme(currentTheme);
      }

      theme.setThemeBackground(this.findViewById(R.id.rl_content));
      this.titleText.setTextColor(theme.getTextColor());
      this.guideText.setTextColor(theme.getTextColor());
      this.resetText.setTextColor(theme.getTextColor());
      this.restoreTheme = intent.getBooleanExtra("intent_restore_theme", false);
      if (this.restoreTheme) {
         this.preThemeId = intent.getIntExtra("intent_pre_theme_id", 2);
      }

   }

   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.tv_reset:
            // Returns to first-entry state; firstInput keeps its old value but is overwritten by
            // the next complete input before it is compared again.
            this.awaitingFirstInput = true;
            this.guideText.setText(this.guideResId);
            this.resetText.setVisibility(View.INVISIBLE);
         default:
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      m.loadAds(this);
      this.initWindow();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         this.getWindow().setStatusBarColor(0);
      }

      // The layout must be set before initViews looks up its views, and awaitingFirstInput is set
      // after that so the first complete input counts as the first entry.
      this.setContentView(R.layout.activity_change_password);
      this.initViews();
      this.awaitingFirstInput = true;
   }

   protected void onDestroy() {
      super.onDestroy();
      Log.i("ChangePasswordActivity", "onDestroy");
   }

   protected void onStart() {
      super.onStart();
      Log.i("ChangePasswordActivity", "onStart");
   }

   protected void onStop() {
      super.onStop();
      // onStop also runs when the screen only goes to the background, so the theme is rolled back
      // then too unless a passcode has already been saved.
      if (this.restoreTheme && !this.setupSuccess) {
         Log.i("ChangePasswordActivity", "restore theme");
         ThemeManager.getInstance().setThemeById(this.preThemeId);
      }

      Log.i("ChangePasswordActivity", "onStop");
   }

   @Override
   public void onPinComplete(String pin) {
      if (this.awaitingFirstInput) {
         this.guideText.setText(this.confirmResId);
         this.firstInput = pin;
         this.pinView.clearPin();
         this.awaitingFirstInput = false;
      } else if (this.firstInput.equals(pin)) {
         pin = Crypto.hash(this.firstInput);
         AppPrefs.setPinPassword(this.getApplicationContext(), pin);
         AppPrefs.setLockType(this.getApplicationContext(), 0);
         this.setupSuccess = true;
         Intent ret = new Intent();
         ret.putExtra("setUpSuccessfull", this.setupSuccess);
         this.setResult(RESULT_OK, ret);
         if (this.getIntent().getBooleanExtra("intent_enter_home", false)) {
            this.startActivity(new Intent(this, MainActivity.class));
         }

         this.finish();
      } else {
         this.guideText.setText(this.notMatchResId);
         this.pinView.clearPin();
         this.resetText.setVisibility(View.VISIBLE);
      }
   }
}
