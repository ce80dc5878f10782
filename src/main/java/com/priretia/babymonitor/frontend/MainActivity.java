/*
 * Runs the app's main screen. On create it starts an update check, opens the intro once on first
 * run, registers a local broadcast receiver and shows one of three fragments chosen by
 * User.shared.cctvRole. All fragment switching goes through showFragment, which hides whichever
 * tagged fragment is visible and then adds or re-shows the requested one, so existing fragments
 * are reused. The receiver turns app-local broadcasts into dialogs, a purchase flow, or a launch
 * of ViewerRtcActivity that is either paid or gated by a rewarded ad. Purchase state lives in
 * User.shared.isPurchasedRemoveAd; it is recomputed on each resume and read before an ad is shown.
 */
package com.priretia.babymonitor.frontend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.MyApp;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.priretia.babymonitor.billing.BillingHelper;
import com.priretia.babymonitor.call.ViewerRtcActivity;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

public class MainActivity extends AppCompatActivity {
  static final String TAG = MainActivity.class.getSimpleName();
  @BindView(R.id.main_toolbar) Toolbar toolbar;

  /**
   * Built with the activity, so its intentFilter exists before onCreate registers it; onDestroy
   * unregisters it.
   */
  ActionReceiver actionReceiver = new ActionReceiver();
  /**
   * Replaced by every loadRewardedAd call; the receiver shows it only when isLoaded() is true.
   */
  RewardedAd rewardedAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it applies before any view is inflated.
    setTheme(R.style.AppTheme);
    super.onCreate(savedInstanceState);

    // Any failure during setup is logged and the activity finishes instead of staying half built.
    try {
      AppUpdater appUpdater = new AppUpdater(this);
      appUpdater.setButtonDoNotShowAgain(null);
      appUpdater.setButtonDismiss(android.R.string.cancel);
      appUpdater.setButtonUpdate(R.string.update_now);
      appUpdater.setTitleOnUpdateAvailable(R.string.update_title);
      appUpdater.setContentOnUpdateAvailable(R.string.update_body);
      // The update dialog cannot be cancelled by tapping outside it; the user must choose dismiss
      // or update.
      appUpdater.setCancelable(Boolean.FALSE);
      appUpdater.start();

      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setContentView(R.layout.activity_main);
      // Binding must follow setContentView so main_toolbar exists, and the toolbar must be bound
      // before setSupportActionBar uses it.
      ButterKnife.bind(this);

      setSupportActionBar(toolbar);

      // The preference is read off the main thread, while startActivity is posted back to the UI
      // thread. The flag is written false only after the intro has been requested, so the intro
      // appears on first run only.
      new Thread(() -> {
        SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing key defaults to true, so a fresh install counts as a first run.
        boolean isFirstRun = wmbPreference.getBoolean("firstStart", true);
        if (isFirstRun) {
          Intent intent = new Intent(MainActivity.this, IntroActivity.class);
          runOnUiThread(() -> startActivity(intent));
          SharedPreferences.Editor editor = wmbPreference.edit();
          editor.putBoolean("firstStart", false);
          editor.apply();
        }
      }).start();

      LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionReceiver.intentFilter);

      // -1 opens the role picker, 1 the camera fragment and 0 the viewer fragment; any other value
      // shows no fragment.
      if (User.shared.cctvRole == -1) {
        showFragment(PickCctvRoleFragment.class, R.string.use_this_device_as_a);
      }
      else if (User.shared.cctvRole == 1) {
        showFragment(CctvCameraFragment.class, R.string.cctv_camera);
      }
      else if (User.shared.cctvRole == 0) {
        showFragment(ViewerFragment.class, R.string.viewer);
      }

      // Preloads an ad so one may be ready when an ATTEMPT_TO_VIEW_CCTV broadcast arrives.
      loadRewardedAd();

    } catch (Exception e) {
      AppUtils.logException(e);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // Pairs with the registration in onCreate; a failure here is only logged.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_menu, menu);
    // Both menu items stay hidden until a role has been picked. The size check guards the
    // index-based access to items 0 and 1.
    if (menu.size() == 2) {
      menu.getItem(0).setVisible(User.shared.cctvRole != -1);
      menu.getItem(1).setVisible(User.shared.cctvRole != -1);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    try {
      switch (item.getItemId()) {
        case R.id.pick_cctv_role_button:
          showFragment(PickCctvRoleFragment.class, R.string.use_this_device_as_a);
          break;
        case R.id.setting_button:
          startActivity(new Intent(this, SettingsActivity.class));
          break;
      }
    } catch (Exception e) {
      AppUtils.logException(e);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    try {
      // Back from the role picker returns to the fragment for the stored role instead of leaving;
      // with no role stored (-1), it closes the activity.
      Fragment chooseCCTVRoleFragment = getSupportFragmentManager().findFragmentByTag(PickCctvRoleFragment.class.getSimpleName());
      if (chooseCCTVRoleFragment != null && chooseCCTVRoleFragment.isVisible()) {

        if (User.shared.cctvRole == -1) {
          finish();
        }
        else if (User.shared.cctvRole == 0) {
          showFragment(ViewerFragment.class, R.string.viewer);
        }
        else if (User.shared.cctvRole == 1) {
          showFragment(CctvCameraFragment.class, R.string.cctv_camera);
        }

      } else {
        super.onBackPressed();
      }
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Runs only on Android 6.0 or later, and only after the core permissions have been requested
      // once. If any entry of MyApp.corePermissions is denied, a blocking dialog appears.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && User.shared.isCorePermissionRequested) {
        boolean isAllGranted = true;
        for (String permission : MyApp.corePermissions) {
          if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            isAllGranted = false;
          }
        }

        if (!isAllGranted) {
          new AlertDialog.Builder(this, R.style.MyDialogTheme)
              .setTitle(R.string.permission_title)
              .setMessage(R.string.permission_message)
              .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                AppUtils.showMessageDialog(MainActivity.this, this.getString(R.string.not_function_properly));
              })
              .setPositiveButton(R.string.go_and_grant, (dialogInterface, i) -> {
                // Opens this package's app details page in system Settings and then finishes this
                // activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
                finish();
              })
              .setCancelable(false)
              .show();
        }
      }

      // A new BillingHelper is created on every resume. Its purchase callback resets the flag to
      // false and sets it true only if some purchase has the yearly SKU, so an empty list clears
      // an earlier purchase flag.
      new BillingHelper(this, new BillingHelper.BillingListener() {

        @Override public void onBillingClientSetupFinished() {
          Log.i(TAG, "onBillingClientSetupFinished");
        }

        @Override public void onPurchasesUpdated(List<Purchase> list) {
          Log.i(TAG, "onPurchasesUpdated: " + list.size());
          User.shared.isPurchasedRemoveAd = false;
          for (Purchase purchase : list) {
            if ("com.priretia.babymonitor.basic.yearly".equals(purchase.getSku())) {
              User.shared.isPurchasedRemoveAd = true;
            }
          }
        }
      });

    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  /**
   * Turns four app-local actions into UI. billingManager is created lazily on the first purchase
   * prompt and reused afterwards.
   */
  class ActionReceiver extends BroadcastReceiver {
    IntentFilter intentFilter;
    BillingHelper billingManager;

    ActionReceiver() {
      intentFilter = new IntentFilter();
      try {
        intentFilter.addAction("com.priretia.babymonitor.RATE_APP");
        intentFilter.addAction("com.priretia.babymonitor.ALERT_MESSAGE");
        intentFilter.addAction("com.priretia.babymonitor.ATTEMPT_TO_VIEW_CCTV");
        intentFilter.addAction("com.priretia.babymonitor.PROMPT_PURCHASE_CCTV");
      } catch (Exception e) {
        AppUtils.logException(e);
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String action = intent.getAction();
        if (action == null) return;

        // Maps each action to a code from 0 to 3; an unknown action stays at -1 and reaches the
        // default return.
        int result = -1;
        switch (action) {
          case "com.priretia.babymonitor.RATE_APP":
            result = 0;
            break;
          case "com.priretia.babymonitor.ALERT_MESSAGE":
            result = 1;
            break;
          case "com.priretia.babymonitor.PROMPT_PURCHASE_CCTV":
            result = 2;
            break;
          case "com.priretia.babymonitor.ATTEMPT_TO_VIEW_CCTV":
            result = 3;
            break;
        }

        // Only cases 0 and 2 reach builder.show() after the switch. Cases 1 and 3 and the default
        // case return first, so builder is always assigned when it is used.
        AlertDialog.Builder builder;
        switch (result) {
          case 0:
            builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
            builder.setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_this_app, (dialog, which) -> {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priretia.babymonitor")));
                });
            break;
          case 1:
            Bundle extras = intent.getExtras();
            if (extras != null) {
              // Shows the dialog only when extras exist; the message itself may be null.
              AppUtils.showMessageDialog(MainActivity.this, extras.getString("message"));
            }
            return;
          case 2:
            builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
            builder.setTitle(R.string.subscribe_remove_all_ads)
                .setMessage(R.string.free_trial_promote)
                .setPositiveButton(R.string.show_me, null)
                .setOnDismissListener(dialog -> queryYearlyPurchase());
            break;
          case 3:
            extras = intent.getExtras();
            if (extras != null) {
              String url = extras.getString("url");
              // Subscribers go straight to the stream. Otherwise a loaded ad must be watched
              // first; if none is loaded, the user sees an "ad is loading" alert instead.
              if (User.shared.isPurchasedRemoveAd) {
                startActivity(new Intent(MainActivity.this, ViewerRtcActivity.class).putExtra("url", url));
              }
              else if (rewardedAd.isLoaded()) {
                rewardedAd.show(MainActivity.this, new RewardedAdCallback() {
                  @Override public void onUserEarnedReward(RewardItem reward) {
                    // The reward is recorded on User.shared and checked when the ad closes,
                    // because closing can happen without a reward.
                    User.shared.isRewarded = true;
                  }

                  @Override public void onRewardedAdClosed() {
                    if (User.shared.isRewarded) {
                      startActivity(new Intent(MainActivity.this, ViewerRtcActivity.class).putExtra("url", url));
                    } else {
                      AppUtils.showAlert(MainActivity.this, getString(R.string.view_ad_first), getString(R.string.ads_help_us));
                    }
                    // After a close, a fresh ad is requested for the next view attempt.
                    loadRewardedAd();
                  }

                  @Override public void onRewardedAdFailedToShow(AdError adError) {
                    AppUtils.showAlert(MainActivity.this, getString(R.string.ad_is_loading), getString(R.string.view_ad_first) + "\n\n" + getString(R.string.ads_help_us));
                  }

                  @Override public void onRewardedAdOpened() {

                  }
                });
              }
              else {
                AppUtils.showAlert(MainActivity.this, getString(R.string.ad_is_loading), getString(R.string.view_ad_first) + "\n\n" + getString(R.string.ads_help_us));
              }
            }
            return;
          default:
            return;
        }

        builder.show();

      } catch (Exception e) {
        AppUtils.logException(e);
      }
    }

    /**
     * The first call creates a BillingHelper whose setup callback starts the yearly purchase;
     * later calls start the flow directly on the stored helper.
     */
    private void queryYearlyPurchase() {
      try {
        if (billingManager == null) {
          billingManager = new BillingHelper(MainActivity.this, new BillingHelper.BillingListener() {

            @Override public void onBillingClientSetupFinished() {
              Log.i(TAG, "onBillingClientSetupFinished");
              billingManager.initiatePurchaseFlow("com.priretia.babymonitor.basic.yearly", "inapp");
            }

            @Override public void onPurchasesUpdated(List<Purchase> list) {
              Log.i(TAG, "onPurchasesUpdated: " + list.size());
              for (Purchase purchase : list) {
                if ("com.priretia.babymonitor.basic.yearly".equals(purchase.getSku())) {
                  // Unlike the listener in onResume, this one only sets the flag to true and never
                  // resets it.
                  User.shared.isPurchasedRemoveAd = true;

                  // The thank-you dialog appears only while the activity is at least RESUMED, so
                  // no dialog is built over a backgrounded screen.
                  if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder
                        .setTitle("🙏 " + getString(R.string.thank_you))
                        .setMessage(R.string.all_ad_removed)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                  }
                }
              }
            }
          });
        } else {
          billingManager.initiatePurchaseFlow("com.priretia.babymonitor.basic.yearly", "inapp");
        }
      } catch (Exception e) {
        AppUtils.logException(e);
      }
    }
  }

  void loadRewardedAd() {
    // Both callbacks are empty, so readiness is checked later through isLoaded() rather than
    // tracked here.
    RewardedAd ad = new RewardedAd(this, getString(R.string.TO_START_VIEW_CCTV_REWARDED_AD_ID));
    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

      @Override
      public void onRewardedAdFailedToLoad(LoadAdError adError) {
        // Ad failed to load.
      }

      @Override
      public void onRewardedAdLoaded() {
        // Ad successfully loaded.
      }
    };
    ad.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    // The field is assigned after loadAd, so it always points at the most recent request.
    rewardedAd = ad;
  }

  /**
   * Example: at launch with role 0 nothing exists yet, so a ViewerFragment is added with tag
   * "ViewerFragment". Picking the role menu then hides it and adds the picker. Pressing back shows
   * the existing viewer again instead of creating a new one.
   */
  void showFragment(Class<? extends Fragment> fragmentClass, int titleId) {
    try {
      AppUtils.setActivityTitle(this, titleId);
      // Both menu items are hidden only while the role picker is shown.
      if (toolbar.getMenu().size() == 2) {
        toolbar.getMenu().getItem(0).setVisible(fragmentClass != PickCctvRoleFragment.class);
        toolbar.getMenu().getItem(1).setVisible(fragmentClass != PickCctvRoleFragment.class);
      }

      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

      Fragment pickCctvRoleFragment = getSupportFragmentManager().findFragmentByTag(PickCctvRoleFragment.class.getSimpleName());
      if (fragmentClass != PickCctvRoleFragment.class && pickCctvRoleFragment != null && pickCctvRoleFragment.isVisible()) {
        ft.hide(pickCctvRoleFragment);
      } // hide pick CCTV role

      Fragment viewerFragment = getSupportFragmentManager().findFragmentByTag(ViewerFragment.class.getSimpleName());
      if (fragmentClass != ViewerFragment.class && viewerFragment != null && viewerFragment.isVisible()) {
        ft.hide(viewerFragment);
      } // hide viewer

      Fragment cctvCameraFragment = getSupportFragmentManager().findFragmentByTag(CctvCameraFragment.class.getSimpleName());
      if (fragmentClass != CctvCameraFragment.class && cctvCameraFragment != null && cctvCameraFragment.isVisible()) {
        ft.hide(cctvCameraFragment);
      } // hide CCTV camera

      // The class simple name serves as the tag, and onBackPressed looks fragments up by the same
      // tag. newInstance needs a public no-argument constructor; if it fails, the exception is
      // logged and nothing is committed.
      Fragment selectedFragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
      if (selectedFragment == null) {
        ft.add(R.id.main_container, fragmentClass.newInstance(), fragmentClass.getSimpleName());
      } else {
        ft.show(selectedFragment);
      }

      ft.commit();
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }
}
