/*
 * Settings screen where the user changes an emoji icon and nickname, sets a daily reminder alarm,
 * shares the app, opens the intro or app info, and removes ads through an in-app purchase. Edits
 * go straight into the shared User.shared object, which also decides what is visible at start: the
 * profile row when cctvRole is not 0, the reminder row when it is 0, and ads unless removal is
 * recorded or cctvRole is 1. The time picker, the reminder switch and updateReminder together turn
 * every chosen time into a scheduled alarm. Dismissing the remove-ad dialog starts a purchase
 * check whose callback hides the ad views.
 */
package com.priretia.babymonitor.frontend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.priretia.babymonitor.billing.BillingHelper;
import com.priretia.babymonitor.discovery.ReminderAlarm;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    static final String TAG = SettingsActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.me_container)
    FrameLayout meContainer;
    @BindView(R.id.me_icon_text)
    EmojiTextView meIconText;
    @BindView(R.id.me_nickname_text)
    TextView meNicknameText;
    @BindView(R.id.emojiEditText)
    EmojiEditText emojiEditText;
    /**
     * Not looked up by id; built in onCreate around emojiEditText and opened or closed by
     * editIcon.
     */
    EmojiPopup emojiPopup;
    @BindView(R.id.reminder_layout)
    LinearLayout reminderLayout;
    @BindView(R.id.reminder_text)
    TextView reminderText;
    @BindView(R.id.reminder_switch)
    Switch reminderSwitch;
    @BindView(R.id.settings_ad)
    AdView adView;
    @BindView(R.id.remove_ad_layout)
    LinearLayout removeAdLayout;

    /**
     * Created on the first checkPurchases call and reused after that, so billing setup runs once
     * per activity instance.
     */
    BillingHelper billingHelper;

    /**
     * Opens a 24-hour picker preset to the saved time. After a pick the time is saved and shown.
     * If the switch is already on, the alarm is rescheduled directly. If it is off,
     * setChecked(true) fires the switch listener, which enables and schedules the alarm, so
     * updateReminder is not called twice.
     */
    @OnClick(R.id.reminder_layout)
    void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                (view, hourOfDay, minute) -> {
                    User.shared.setReminderHour(hourOfDay);
                    User.shared.setReminderMinute(minute);
                    updateReminderText(hourOfDay, minute);
                    if (reminderSwitch.isChecked()) {
                        updateReminder(true);
                    } else {
                        reminderSwitch.setChecked(true);
                    }
                }, User.shared.reminderHour, User.shared.reminderMinute, true);
        timePickerDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_settings);

            // Must come before any use of the annotated view fields below, which are null until
            // bound.
            ButterKnife.bind(this);
            setSupportActionBar(toolbar);
            AppUtils.setActivityTitle(this, R.string.settings);

            // The reminder row below uses the opposite test on cctvRole, so exactly one of the two
            // rows is visible.
            meContainer.setVisibility(User.shared.cctvRole == 0 ? View.GONE : View.VISIBLE);
            meIconText.setText(User.shared.icon);
            meNicknameText.setText(User.shared.name);

            // init emoji keyboard
            EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView(findViewById(android.R.id.content));
            // A picked emoji becomes the icon at once, and the edit text the popup types into is
            // emptied.
            builder.setOnEmojiClickListener((imageView, emoji) -> {
                String emojiString = emoji.getUnicode();
                meIconText.setText(emojiString);
                User.shared.setIcon(emojiString);
                emojiEditText.setText("");
            });
            emojiPopup = builder.build(emojiEditText);

            reminderLayout.setVisibility(User.shared.cctvRole != 0 ? View.GONE : View.VISIBLE);
            updateReminderText(User.shared.reminderHour, User.shared.reminderMinute);
            // The saved state is applied before the listener is attached, so restoring it does not
            // call updateReminder and reschedule the alarm.
            reminderSwitch.setChecked(User.shared.isReminderEnabled);
            reminderSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> updateReminder(isChecked));

            // Ads load only when no removal purchase is recorded and cctvRole is not 1; otherwise
            // the ad and its remove-ad row are both hidden.
            if (!User.shared.isPurchasedRemoveAd && User.shared.cctvRole != 1) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                removeAdLayout.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the quit item closes the screen, though every item is reported as handled.
        if (item.getItemId() == R.id.quit_button) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * Shares a plain-text message made of the tell-a-friend string plus a fixed link through the
     * system chooser; any failure is only logged.
     */
    @OnClick(R.id.tell_friend_layout)
    void tellFriend() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String url = "\n\nhttps://play.google.com/store/apps/details?id=com.example.babymonitor";
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_subject) + url);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Does nothing when no view has focus; otherwise hides the soft input for that view's window
     * and clears its focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    @OnClick(R.id.remove_ad_button)
    void removeAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.subscribe_remove_all_ads);
        builder.setMessage(R.string.free_trial_promote);
        builder.setPositiveButton(R.string.show_me, null);
        builder.setOnDismissListener(dialogInterface -> {
            checkPurchases();
        });
        builder.show();
    }

    /**
     * On the first call the query waits until onBillingClientSetupFinished reports that setup is
     * done. Later calls reuse the helper and query at once.
     */
    private void checkPurchases() {
        try {
            if (billingHelper == null) {
                billingHelper = new BillingHelper(this, new BillingHelper.BillingListener() {
                    @Override
                    public void onPurchasesUpdated(List<Purchase> purchases) {
                        Log.i(TAG, "onPurchasesUpdated: " + purchases.size());
                        // A purchase with the yearly product id marks ads as removed and hides the
                        // ad views. Other purchases are ignored.
                        for (Purchase purchase : purchases) {
                            boolean isPurchased = "com.priretia.babymonitor.basic.yearly".equals(purchase.getSku());
                            if (isPurchased) {
                                User.shared.isPurchasedRemoveAd = true;
                                removeAdLayout.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);
                                // The thank-you dialog appears only while the activity is resumed,
                                // because the callback can arrive after the screen has paused.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                                    builder.setTitle("\uD83D\uDE4F "
                                            + SettingsActivity.this.getString(R.string.thank_you));
                                    builder.setMessage(R.string.all_ad_removed);
                                    builder.setPositiveButton(android.R.string.ok, null);
                                    builder.show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onBillingClientSetupFinished() {
                        Log.i(TAG, "onBillingClientSetupFinished");
                        // The first query is issued here because setup finishes after the
                        // constructor returns.
                        billingHelper.queryPurchase("com.priretia.babymonitor.basic.yearly", "inapp");
                    }
                });
            } else {
                billingHelper.queryPurchase("com.priretia.babymonitor.basic.yearly", "inapp");
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    @OnClick({R.id.me_container, R.id.me_icon_text})
    void editIcon() {
        if (emojiPopup.isShowing()) {
            hideKeyboard();
        } else {
            emojiPopup.toggle();
        }
    }

    @OnClick(R.id.me_nickname_text)
    void editNickname() {
        EditText nicknameEditText = new EditText(this);
        nicknameEditText.setTextColor(ContextCompat.getColor(this, R.color.black));
        nicknameEditText.setText(meNicknameText.getText());
        nicknameEditText.setSingleLine(true);
        nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(AppUtils.dpToPx(20.0F), 0, AppUtils.dpToPx(20.0F), 0);
        nicknameEditText.setLayoutParams(params);
        FrameLayout container = new FrameLayout(this);
        container.addView(nicknameEditText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.input_nickname);
        builder.setView(container);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The text is trimmed first, so "  Ann " is saved as "Ann". A name of only spaces
            // counts as empty: nothing is saved and a toast is shown.
            String text = nicknameEditText.getText().toString().trim();
            if (!text.equals("")) {
                meNicknameText.setText(text);
                User.shared.setName(text);
            } else {
                AppUtils.showToast(this, getString(R.string.name_is_important));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @OnClick(R.id.see_intro_layout)
    void seeIntro() {
        try {
            startActivity(new Intent(this, IntroActivity.class));
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    @OnClick(R.id.app_info_layout)
    void seeVersion() {
        // Shows the app info layout in a dialog with the version label set from a fixed string; if
        // inflation gives null, the dialog shows without that view.
        try {
            View view = View.inflate(this, R.layout.alert_app_info, null);
            if (view != null) {
                ((TextView) view.findViewById(R.id.version_text)).setText("3.4.0");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Saves the enabled flag, then schedules or cancels a daily broadcast to ReminderAlarm.
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this same
     * intent and makes a new one.
     */
    private void updateReminder(boolean isChecked) {
        try {
            User.shared.setReminderEnabled(isChecked);
            Intent intent = new Intent(this, ReminderAlarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (isChecked) {
                Calendar calendar = Calendar.getInstance();
                // start tomorrow when today's reminder time has already passed
                if (calendar.get(Calendar.HOUR_OF_DAY) > User.shared.reminderHour
                        || (calendar.get(Calendar.HOUR_OF_DAY) == User.shared.reminderHour
                        && calendar.get(Calendar.MINUTE) >= User.shared.reminderMinute)) {
                    // Example: at 21:30 with a 21:30 reminder the minutes are equal, so the first
                    // alarm is tomorrow at 21:30. At 21:29 it is today.
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, User.shared.reminderHour);
                calendar.set(Calendar.MINUTE, User.shared.reminderMinute);
                calendar.set(Calendar.SECOND, 0);
                // RTC_WAKEUP with INTERVAL_DAY repeats the broadcast each day from that first time
                // and can wake the device.
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                manager.cancel(pendingIntent);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Builds the reminder string, " @ ", then the time padded to two digits each; hour 7 and
     * minute 5 become "07:05".
     */
    void updateReminderText(int hour, int minute) {
        String text = getString(R.string.reminder) + " @ " + String.format("%02d:%02d", hour, minute);
        reminderText.setText(text);
    }
}
