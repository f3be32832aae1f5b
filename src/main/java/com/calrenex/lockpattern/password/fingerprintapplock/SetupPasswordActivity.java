/*
 * Runs the lock screen for the app's own password, either creating a new PIN or pattern or
 * checking an existing one. setupViews reads the stored lock type, theme and launch extras, and
 * decides between setup mode (no password of that type is stored yet) and unlock mode. PIN
 * entries, pattern entries and fingerprint results all feed shared fields: needsThemeSetup picks
 * the mode, and settingNewLock plus firstInput carry the two-entry confirmation. A correct entry
 * in unlock mode sends the user to a screen chosen from the launch extras. Finished setup goes on
 * to a lucky-number step or to the next screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.CheckLuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderAlertActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSettingsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSetupActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera.IntruderCameraView;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.ui.IssuesActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageRecommendAppsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActiveActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.view.GuideNumView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import java.util.List;

public class SetupPasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener,
    View.OnClickListener, LockPinView.OnPinListener, FingerprintHelper.FingerprintListener {

  View rootContent;
  private TextView titleText;
  private TextView resetText;
  private TextView guideText;
  private ImageView fingerprintIcon;
  private ImageView appIcon;
  private GuideNumView guideNum1;
  private GuideNumView guideNum2;
  private GuideNumView guideNum3;
  private TextView forgetPswText;
  private LockPatternView patternView;
  private LockPinView pinView;
  private VideoPlayerView videoView;

  /**
   * 0 selects the PIN view and any other value the pattern view; this can be overridden by a
   * theme-plugin launch in setupViews.
   */
  private int lockType;
  /**
   * True while waiting for the first of the two matching entries in setup mode; set to false after
   * the first entry and back to true by the reset link.
   */
  private boolean settingNewLock = true;
  private int guideTextRes, wrongMsgRes, confirmMsgRes;
  /**
   * Holds the first entry, as the raw PIN or encoded pattern, until the second entry matches it;
   * only its hash is stored.
   */
  private String firstInput;

  private boolean fromThemePlugin;
  /**
   * True when no password of the current lock type is stored, which switches the screen from
   * unlocking to creating a password.
   */
  private boolean needsThemeSetup;
  private Theme theme;
  private boolean openIntruder;
  private IntruderCameraView intruderView;
  /**
   * Counts wrong entries in unlock mode, only while intruder capture is enabled; it is never reset
   * within this activity.
   */
  private int wrongAttempts;
  private int intruderThreshold;
  private boolean intruderEnabled;
  private RelativeLayout parentLayout;
  private boolean messageSecurity;
  private boolean notifyIssues;

  //lucky number
  private Button luckyNumButton;
  private TextView luckyNumTitle;
  private TextView luckyNumAnswer;

  /**
   * Built only for theme-plugin launches; it is started directly when a password already exists,
   * or after a new PIN is confirmed.
   */
  private Intent themeActiveIntent;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setStatusBarColor(Color.TRANSPARENT);
      // On Android P and later, short-edges mode lets the window draw into the display cutout area
      // along the short edges.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
      }
    }
    setContentView(R.layout.activity_setup_password);
    setupViews();
    // Android O and later require startForegroundService here, which obliges the started service
    // to call startForeground soon after.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent lockServiceIntent = new Intent(getApplicationContext(), LockService.class);
      startForegroundService(lockServiceIntent);
    } else {
      Intent lockServiceIntent = new Intent(getApplicationContext(), LockService.class);
      startService(lockServiceIntent);
    }
    startService(new Intent(getApplicationContext(), BillingService.class));
  }

  // lock type 0 is the PIN, anything else is the pattern
  private void applyDefaultThemeIfUnset(int lockType) {
    // Both stored values are read up front, but only the one matching lockType decides whether
    // setup is needed.
    String pattern = AppPrefs.getPatternPassword(this);
    String pin = AppPrefs.getPinPassword(this);
    if (lockType == 0) {
      if (TextUtils.isEmpty(pin)) {
        // An empty stored password means the user must create one, so the screen is themed with
        // the default theme for that lock type instead of the current theme.
        needsThemeSetup = true;
        theme = ThemeManager.getInstance().createDefaultPinTheme();
      }
    } else if (TextUtils.isEmpty(pattern)) {
      needsThemeSetup = true;
      theme = ThemeManager.getInstance().createDefaultPatternTheme();
    }
  }

  final void finishSetup() {
    // Uses the same conditions as setupViews uses to start listening, so listening is stopped only
    // when it was started.
    if (FingerprintHelper.getInstance(this).isAvailable() && !needsThemeSetup && AppPrefs.isFingerprintEnabled(this)) {
      FingerprintHelper.getInstance(this).stopListening();
    }
    finish();
    // Passing 0 for both animations makes the activity close without a transition.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onFingerprintSucceeded() {
    //unlock
    if (openIntruder) {
      Intent intent = new Intent(this, IntruderSetupActivity.class);
      startActivity(intent);
      finishSetup();
    } else if (messageSecurity) {
      Intent intent = new Intent(this, MessageRecommendAppsActivity.class);
      startActivity(intent);
      finishSetup();
    } else {
      startActivity(new Intent(this, notifyIssues ? IssuesActivity.class : MainActivity.class));
      finishSetup();
    }
    if (IntruderProvider.pendingIntruderCount > 0) {
      try {
        // Setting the count to -1 before launching means the alert opens only once, because later
        // checks need a count above zero.
        IntruderProvider.pendingIntruderCount = -1;
        Intent intent1 = new Intent(this, IntruderAlertActivity.class);
        intent1.putExtra("FromMain", true);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Fingerprint failures, errors, help and cancellation are ignored; the user can still enter the
   * PIN or pattern.
   */
  @Override
  public void onFingerprintFailed() {
  }

  @Override
  public void onFingerprintError() {
  }

  @Override
  public void onFingerprintHelp() {
  }

  @Override
  public void onFingerprintCancelled() {
  }


  @Override
  protected void setupViews() {
    super.setupViews();

    // lockType must be read before the theme-plugin extras, because those extras may replace it.
    lockType = AppPrefs.getLockType(this);

    theme = ThemeManager.getInstance().getCurrentTheme();

    patternView = (LockPatternView) findViewById(R.id.lockPatternView);
    pinView = (LockPinView) findViewById(R.id.pinView);
    rootContent = findViewById(R.id.rl_content);
    parentLayout = (RelativeLayout) findViewById(R.id.parent);
    appIcon = (ImageView) findViewById(R.id.iv_app_icon);
    resetText = (TextView) findViewById(R.id.tv_reset);
    resetText.setOnClickListener(this);
    fingerprintIcon = (ImageView) findViewById(R.id.iv_fingerprint);
    forgetPswText = (TextView) findViewById(R.id.tv_forget_psw);
    forgetPswText.setOnClickListener(this);
    guideText = (TextView) findViewById(R.id.tv_guide);

    Intent intent = getIntent();
    if (intent != null) {
      fromThemePlugin = intent.getBooleanExtra("FromThemePlugin", false);
      int themeId = intent.getIntExtra("ThemeId", -1);
      String themeName = intent.getStringExtra("ThemeName");
      String themePackageName = intent.getStringExtra("ThemePackageName");
      int themeType = intent.getIntExtra("ThemeType", -1);
      boolean isVideo = intent.getBooleanExtra("isVideo", false);
      // A plugin launch with a valid id takes its lock type from the theme type, so a pattern
      // theme gives 1 and anything else gives 0. If a password already exists for that type, the
      // user goes straight to activating the theme.
      if (fromThemePlugin && themeId > 0) {
        lockType = themeType == Theme.THEME_PATTERN ? 1 : 0;
        applyDefaultThemeIfUnset(lockType);
        themeActiveIntent = new Intent(this, ThemeActiveActivity.class);
        themeActiveIntent.putExtra("ThemeId", themeId);
        themeActiveIntent.putExtra("ThemeName", themeName);
        themeActiveIntent.putExtra("ThemePackageName", themePackageName);
        themeActiveIntent.putExtra("ThemeType", themeType);
        themeActiveIntent.putExtra("isVideo", isVideo);
        if (!needsThemeSetup) {
          startActivity(themeActiveIntent);
          finishSetup();
          return;
        }
      }
    }


    // Runs again for normal launches, and for plugin launches that still need setup, to set
    // needsThemeSetup and the default theme.
    applyDefaultThemeIfUnset(lockType);

    // With no current theme and no default theme created, nothing can be drawn, so the screen
    // closes.
    if (theme == null) {
      finish();
      return;
    }

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideText.getLayoutParams();
    params.bottomMargin = DensityUtil.dpToPx(this, 30.0F);

    if (lockType == 0) {
      // A null result means the input view is still behind its ViewStub, so it is inflated here.
      // Only the inflated view receives the theme in setup mode.
      if (pinView == null) {
        ViewStub stub = (ViewStub) findViewById(R.id.vs_pinView);
        pinView = (LockPinView) stub.inflate();
        if (needsThemeSetup) {
          pinView.setTheme(theme);
        }
      }
      pinView.setOnPinListener(this);
      guideTextRes = R.string.input_four_pin;
      confirmMsgRes = R.string.confirm_four_pin;
      wrongMsgRes = R.string.pin_not_match;
      // Places the guide text above the active input view, 30 dp above it, using the margin set
      // just before.
      params.addRule(RelativeLayout.ABOVE, R.id.lockPinView);
    } else {
      if (patternView == null) {
        ViewStub stub = (ViewStub) findViewById(R.id.vs_patternView);
        patternView = (LockPatternView) stub.inflate();
        if (needsThemeSetup) {
          patternView.setTheme(theme);
        }
      }
      patternView.setOnPatternListener(this);
      guideTextRes = R.string.draw_locker_pattern;
      confirmMsgRes = R.string.draw_to_confirm;
      wrongMsgRes = R.string.pattern_to_redraw;
      params.addRule(RelativeLayout.ABOVE, R.id.lockPatternView);
    }

    guideText.setLayoutParams(params);
    guideText.setText(guideTextRes);

    //set theme
    Theme pt;
    // The wrapper is chosen by the theme's own type, not by lockType, and supplies the background
    // and text colour for the labels.
    if (theme.getThemeType() == Theme.THEME_PATTERN) {
      pt = new PatternTheme(theme);
    } else {
      pt = new PinTheme(theme);
    }

    pt.setThemeBackground(rootContent);
    guideText.setTextColor(pt.getTextColor());
    resetText.setTextColor(pt.getTextColor());
    forgetPswText.setTextColor(pt.getTextColor());

    if (theme.isVideo()) {
      ViewStub stub = (ViewStub) findViewById(R.id.vs_videoView);
      videoView = (VideoPlayerView) stub.inflate();
    }

    //lucky num
    luckyNumTitle = (TextView) findViewById(R.id.tv_lucky_num_title);
    luckyNumAnswer = (TextView) findViewById(R.id.et_lucky_num_an);
    luckyNumButton = (Button) findViewById(R.id.bt_lucky_num);
    luckyNumButton.setOnClickListener(this);


    if (getIntent() != null) {
      openIntruder = getIntent().getBooleanExtra("OpenIntruder", false);
      messageSecurity = getIntent().getBooleanExtra("MessageSecurity", false);
      notifyIssues = getIntent().getBooleanExtra("notifyIssues", false);
    }
    // Both values are read once here. The intruder check in the entry handlers compares against
    // this threshold.
    intruderEnabled = IntruderSettingsActivity.canCaptureIntruder(this);
    intruderThreshold = AppPrefs.getIntruderAttempts(this);

    // For a non-VIP user without the VIP reward, a locked theme triggers a dialog offering to try
    // it.
    if (theme.isLocked() && !AppPrefs.isVip(this) && !AppPrefs.isRewardedForVip(this)) {
      // try the locked theme
      new BillingDialog(this, new TryThemeListener(this)).show();
    }


    // Setup mode hides the app icon and inflates the three-step guide. guideNum1, guideNum2 and
    // guideNum3 exist only on this path, so they are filled only during setup.
    if (needsThemeSetup) {
      appIcon.setVisibility(View.INVISIBLE);
      View guide = ((ViewStub) findViewById(R.id.vs_guide)).inflate();
      titleText = (TextView) guide.findViewById(R.id.tv_title);
      titleText.setTextColor(pt.getTextColor());
      guideNum1 = (GuideNumView) guide.findViewById(R.id.gnv_1);
      guideNum2 = (GuideNumView) guide.findViewById(R.id.gnv_2);
      guideNum3 = (GuideNumView) guide.findViewById(R.id.gnv_3);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        guide.setOnApplyWindowInsetsListener(new DisplayCutoutInsetsListener(this));
      }

    } else {
      // Unlock mode only: fingerprint listening starts here, and finishSetup stops it.
      if (FingerprintHelper.getInstance(this).isAvailable() && AppPrefs.isFingerprintEnabled(this)) {
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint);
        FingerprintHelper.getInstance(this).startListening(this);
      }
      // The forgot-password link appears only when a lucky number is stored.
      if (!TextUtils.isEmpty(AppPrefs.getLuckyNum(this))) {
        forgetPswText.setVisibility(View.VISIBLE);
      }
    }
  }


  @Override
  public void onPatternStart() {

  }

  @Override
  public void onPatternComplete(List<LockPatternView.PatternDot> pattern) {
    // Patterns with fewer than 4 dots are rejected in both modes before any comparison. For
    // example, a 3-dot pattern only shows the hint and clears the view.
    if (pattern != null && pattern.size() < 4) {
      guideText.setText(R.string.pattern_least_4_dots);
      patternView.clearPattern();
      return;
    }

    if (!needsThemeSetup) {
      // The pattern is encoded to a string and hashed the same way as when it was saved, so equal
      // hashes mean the same pattern.
      if (Crypto.hash(LockPatternView.patternToString(pattern))
          .equals(AppPrefs.getPatternPassword(getApplicationContext()))) {
        //unlock
        if (openIntruder) {
          Intent intent = new Intent(this, IntruderSetupActivity.class);
          startActivity(intent);
          finishSetup();
        } else if (messageSecurity) {
          Intent intent = new Intent(this, MessageRecommendAppsActivity.class);
          startActivity(intent);
          finishSetup();
        } else {
          startActivity(new Intent(this, notifyIssues ? IssuesActivity.class : MainActivity.class));
          finishSetup();
        }
        if (IntruderProvider.pendingIntruderCount > 0) {
          try {
            IntruderProvider.pendingIntruderCount = -1;
            Intent intent1 = new Intent(this, IntruderAlertActivity.class);
            intent1.putExtra("FromMain", true);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        guideText.setText(R.string.wrong_pattern);
        patternView.clearPattern();
        if (intruderEnabled) {
          wrongAttempts++;
          // The camera view is added only when the count equals the threshold, not above it. With
          // a threshold of 3, only the third wrong entry adds the 1x1 capture view, and only for
          // VIP or rewarded users.
          if (wrongAttempts == intruderThreshold
              && (AppPrefs.isVip(this) || AppPrefs.isRewardedForVip(this))) {
            intruderView = new IntruderCameraView(this, this.getPackageName());
            parentLayout.addView(intruderView, new ViewGroup.LayoutParams(1, 1));
          }
        }
      }
      return;
    }

    // Two-stage setup: the first entry is kept in firstInput and fills guide step 1. The second
    // entry must give the same encoded string before anything is saved.
    if (settingNewLock) {
      //first stage , we will save the setting password
      guideText.setText(confirmMsgRes);
      firstInput = LockPatternView.patternToString(pattern);
      patternView.clearPattern();
      settingNewLock = false;
      guideNum1.fill();
    } else {
      //we will recheck password and save it
      String encoded = LockPatternView.patternToString(pattern);
      if (firstInput.equals(encoded)) {
        //password confirmed
        guideNum2.fill();
        // Only the hash of the confirmed pattern is stored. unlock mode later compares against
        // this value.
        AppPrefs.setPatternPassword(getApplicationContext(), Crypto.hash(firstInput));
        // A locked theme is not applied for non-VIP users; they are sent to billing instead, and
        // the password is still saved.
        if (theme.isLocked() && !AppPrefs.isVip(this) &&!AppPrefs.isRewardedForVip(this)) {
          startActivity(new Intent(this, BillingActivity.class));
          ToastHelper.showToast(this, "The theme is for VIP");
        } else {
          ThemeManager.getInstance().applyTheme(theme, false);
        }
        // After a pattern is confirmed, the screen switches to the lucky-number step. The
        // bt_lucky_num click continues the flow from there.
        luckyNumTitle.setVisibility(View.VISIBLE);
        luckyNumAnswer.setVisibility(View.VISIBLE);
        luckyNumButton.setVisibility(View.VISIBLE);
        guideText.setText(R.string.lucky_num_desc);
        patternView.setVisibility(View.INVISIBLE);
        resetText.setVisibility(View.INVISIBLE);
      } else {
        try {
          guideText.setText(wrongMsgRes);
        } catch (Exception e) {
          e.printStackTrace();
        }
        patternView.clearPattern();
        // The reset link appears only after a mismatch. It lets the user restart from the first
        // entry instead of retrying the confirmation.
        resetText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onPinComplete(String pin) {
    if (!needsThemeSetup) {
      // The same hash is applied to the entered PIN and compared with the stored hash, as in the
      // pattern check.
      if (Crypto.hash(pin)
          .equals(AppPrefs.getPinPassword(this))) {
        //unlock
        if (openIntruder) {
          Intent intent = new Intent(this, IntruderSetupActivity.class);
          startActivity(intent);
          finishSetup();
        } else if (messageSecurity) {
          Intent intent = new Intent(this, MessageRecommendAppsActivity.class);
          startActivity(intent);
          finishSetup();
        } else {
          startActivity(new Intent(this, notifyIssues ? IssuesActivity.class : MainActivity.class));
          finishSetup();
        }
        if (IntruderProvider.pendingIntruderCount > 0) {
          try {
            IntruderProvider.pendingIntruderCount = -1;
            Intent intent1 = new Intent(this, IntruderAlertActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("FromMain", true);
            startActivity(intent1);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        guideText.setText(R.string.wrong_pincode);
        pinView.clearPin();
        if (intruderEnabled) {
          wrongAttempts++;
          // Uses the same exact-threshold rule as the pattern path. The counter is shared, so
          // wrong PINs and wrong patterns add to the same total.
          if (wrongAttempts == intruderThreshold
              && (AppPrefs.isVip(this) || AppPrefs.isRewardedForVip(this))) {
            intruderView = new IntruderCameraView(this, this.getPackageName());
            parentLayout.addView(intruderView, new ViewGroup.LayoutParams(1, 1));
          }
        }
      }
      return;
    }

    if (settingNewLock) {
      //first stage , we will save the setting password
      guideText.setText(confirmMsgRes);
      // Like the pattern path, except the raw PIN string is kept for the confirmation comparison.
      firstInput = pin;
      pinView.clearPin();
      settingNewLock = false;
      guideNum1.fill();
    } else {
      //we will recheck password and save it
      if (firstInput.equals(pin)) {
        // Unlike the pattern path, a confirmed PIN skips the lucky-number step and goes straight
        // to the next screen.
        AppPrefs.setPinPassword(getApplicationContext(), Crypto.hash(firstInput));
        if (theme.isLocked() && !AppPrefs.isVip(this) &&!AppPrefs.isRewardedForVip(this)) {
          startActivity(new Intent(this, BillingActivity.class));
          ToastHelper.showToast(this, "The theme is for VIP");
        } else {
          ThemeManager.getInstance().applyTheme(theme, false);
        }

        // A plugin launch that needed a new password finishes by activating the requested theme
        // rather than opening the main screen.
        if (fromThemePlugin && themeActiveIntent != null) {
          startActivity(themeActiveIntent);
          finishSetup();
          return;
        }

        guideNum2.fill();
        if (lockType == 1) {
          startActivity(new Intent(this, RecommendLockActivity.class));
        } else {
          startActivity(new Intent(this, MainActivity.class));
        }
        finishSetup();
      } else {
        guideText.setText(wrongMsgRes);
        pinView.clearPin();
        resetText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The content is made visible each time the activity starts.
    rootContent.setVisibility(View.VISIBLE);

    // Because onStop releases the player, the video source is set again on every start while the
    // theme is a video theme.
    if (theme != null && theme.isVideo() && videoView != null) {
      videoView.setVisibility(View.VISIBLE);
      videoView.setPlayBackListener(new VideoEndListener(this));
      try {
        videoView.setDataSource(theme.getVideFileDesc());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.tv_reset:
        // Going back to the first stage means the next entry overwrites firstInput. Guide step 1
        // is cleared to match.
        settingNewLock = true;
        guideText.setText(guideTextRes);
        resetText.setVisibility(View.INVISIBLE);
        guideNum1.reset();
        break;
      case R.id.tv_forget_psw:
        // The dialog checks the stored lucky number; ChangePasswordLaunchListener handles what
        // happens after the check.
        CheckLuckyNumDialog checkLuckyNumDialog = new CheckLuckyNumDialog(this);
        checkLuckyNumDialog.setListener(new ChangePasswordLaunchListener(this));
        checkLuckyNumDialog.show();
        break;
      case R.id.bt_lucky_num:
        CharSequence sequence = luckyNumAnswer.getText();
        // An empty answer is ignored. Disabling the button stops a second tap from saving again or
        // scheduling a second launch.
        if (!TextUtils.isEmpty(sequence)) {
          luckyNumButton.setEnabled(false);
          guideNum3.fill();
          AppPrefs.setLuckyNum(this, sequence.toString());
          // The next screen launches 650 ms after guide step 3 is filled.
          new Handler().postDelayed(new RecommendLaunchRunnable(this), 650);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    try {
      // Back goes to the home screen instead of the previous activity, so this lock screen can't
      // be skipped by going back into the app.
      Intent home = new Intent(Intent.ACTION_MAIN);
      home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      home.addCategory(Intent.CATEGORY_HOME);
      startActivity(home);
    } catch (Exception e) {
      e.printStackTrace();
    }

    finishSetup();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // videoView exists only when a video theme inflated it in setupViews, hence the null check.
    if (videoView != null) {
      videoView.releasePlayer();
    }
  }
}
