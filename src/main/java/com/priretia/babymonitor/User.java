/*
 * Holds this device's settings in the one enum constant, shared, backed by a single
 * SharedPreferences file. load must run before any setter or before getSavedCctvList, because
 * until then sharedPreferences is null and those calls throw a NullPointerException. Each setter
 * writes the value with apply, which stores it asynchronously, and then updates the public field,
 * so readers see the new value at once. load creates a random UUID for the user id and for the
 * passcode the first time either is missing. The camera list is one Gson JSON string that
 * saveCctvList sorts, stores and announces with a local broadcast.
 */
package com.priretia.babymonitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priretia.babymonitor.discovery.HeartbeatReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/**
 * A single-constant enum gives one instance for the whole process, which code reaches as
 * User.shared.
 */
public enum User {
    shared;

    static final String TAG = User.class.getSimpleName();

    /**
     * Null until load opens the package name plus _preferences in private mode.
     */
    SharedPreferences sharedPreferences;

    /**
     * Read from my_user_id by load, or created there as a random UUID and written back.
     */
    String userId;
    /**
     * Goes into every CameraInfo built by buildInviteLink; load reads it from
     * cctv_passcode_preference or makes and saves a new UUID.
     */
    public String cctvPasscode;
    /**
     * Stays -1 until a role is saved; setCctvRole treats 1 as the role that needs the heartbeat
     * alarm and cancels the alarm for any other value.
     */
    public int cctvRole;
    public boolean hasAskedRateApp;
    public boolean hasEverAddedCamera;
    public boolean isPostPushTokenSuccess;
    public boolean isCorePermissionRequested;
    public boolean isBornVideoShown;
    /**
     * Neither this flag nor isRewarded is read from or written to preferences here; they live only
     * in memory and are combined by isAdFree.
     */
    public boolean isPurchasedRemoveAd = false;
    public boolean isRewarded = false;
    /**
     * When never saved, load gives 13:00 with the reminder enabled; hour, minute and the enabled
     * flag are stored under separate keys.
     */
    public int reminderHour;
    public int reminderMinute;
    public boolean isReminderEnabled;

    /**
     * Only a default: load replaces it with my_name when that key exists.
     */
    public String name = "Dining Room";

    public String icon = new String(Character.toChars(0x1F35B)); // default curry and rice

    /**
     * Writes through shared rather than this; with one constant both are the same object.
     */
    public void setIcon(String icon) {
        sharedPreferences.edit().putString("my_icon", icon).apply();
        shared.icon = icon;
    }

    public void setName(String name) {
        sharedPreferences.edit().putString("my_name", name).apply();
        shared.name = name;
    }

    /**
     * isCapture is passed through to CameraInfo.buildLink unchanged; the timestamp is the current
     * time.
     */
    public String buildInviteLink(boolean isCapture) {
        CameraInfo info = new CameraInfo(cctvPasscode, name, icon, System.currentTimeMillis());
        return info.buildLink(isCapture);
    }

    public void markRateAppAsked() {
        sharedPreferences.edit().putBoolean("has_asked_rated_app", true).apply();
        hasAskedRateApp = true;
    }

    public void markCameraAdded() {
        sharedPreferences.edit().putBoolean("has_ever_added_camera", true).apply();
        hasEverAddedCamera = true;
    }

    /**
     * Parses saved_cctv_list on each call and returns a new list. A missing key gives an empty
     * list, and so does any parse failure, which is also logged. Changes to the returned list are
     * stored only when it is passed to saveCctvList.
     */
    public ArrayList<CameraInfo> getSavedCctvList() {
        ArrayList<CameraInfo> list;

        String str = sharedPreferences.getString("saved_cctv_list", null);
        if (str != null) {
            try {
                Type type = new TypeToken<ArrayList<CameraInfo>>() {
                }.getType();
                Gson gson = new Gson();
                list = gson.fromJson(str, type);
            } catch (Exception ex) {
                AppUtils.logException(ex);
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    public boolean isAdFree() {
        return isPurchasedRemoveAd || isRewarded;
    }

    public void load(Context context) {
        Log.i(TAG, "load");
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);

        // device session
        {
            // id
            {
                // A missing id is replaced by a random UUID and written back, so later loads read
                // the same value.
                userId = sharedPreferences.getString("my_user_id", null);
                if (userId == null) {
                    userId = UUID.randomUUID().toString();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("my_user_id", userId);
                    editor.apply();
                }

            }
        }

        // me
        {
            // The current field values act as defaults, so an install with nothing saved keeps
            // Dining Room and the built-in icon.
            name = sharedPreferences.getString("my_name", name);
            icon = sharedPreferences.getString("my_icon", icon);

            // passcode
            {
                cctvPasscode = sharedPreferences.getString("cctv_passcode_preference", null);
                if (cctvPasscode == null) {
                    cctvPasscode = UUID.randomUUID().toString();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("cctv_passcode_preference", cctvPasscode);
                    editor.apply();
                }

                Log.i(TAG, "cctvPasscode loaded");
            }

            hasAskedRateApp = sharedPreferences.getBoolean("has_asked_rated_app", false);
            hasEverAddedCamera = sharedPreferences.getBoolean("has_ever_added_camera", false);
            cctvRole = sharedPreferences.getInt("cctv_role", -1);
            isPostPushTokenSuccess = sharedPreferences.getBoolean("is_post_push_token_success", false);

            isCorePermissionRequested = sharedPreferences.getBoolean("isCorePermissionRequested", false);

            isBornVideoShown = sharedPreferences.getBoolean("is_born_video_shown", false);

            reminderHour = sharedPreferences.getInt("reminder_hour", 13);
            reminderMinute = sharedPreferences.getInt("reminder_minute", 0);
            isReminderEnabled = sharedPreferences.getBoolean("is_reminder_enabled", true);
        }
    }

    public void markBornVideoShown() {
        sharedPreferences.edit().putBoolean("is_born_video_shown", true).apply();
        isBornVideoShown = true;
    }

    public void setCctvPasscode(String cctvPasscode) {
        sharedPreferences.edit().putString("cctv_passcode_preference", cctvPasscode).apply();
        shared.cctvPasscode = cctvPasscode;
    }

    /**
     * Stores the role, then rebuilds the heartbeat alarm. FLAG_CANCEL_CURRENT cancels any earlier
     * PendingIntent for HeartbeatReceiver with request code 0 and makes a new one. For role 1 the
     * alarm starts now and repeats every 6000 ms with RTC_WAKEUP, which can wake the device. For
     * any other role the same PendingIntent is cancelled in AlarmManager.
     */
    public void setCctvRole(Context context, int role) {
        sharedPreferences.edit().putInt("cctv_role", role).apply();
        shared.cctvRole = role;

        // update alarm for heartbeat
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, HeartbeatReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (shared.cctvRole == 1) {
            Calendar calendar = Calendar.getInstance();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 6000L, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    public void markCorePermissionRequested() {
        sharedPreferences.edit().putBoolean("isCorePermissionRequested", true).apply();
        isCorePermissionRequested = true;
    }

    public void setPostPushTokenSuccess(boolean isPostPushTokenSuccess) {
        sharedPreferences.edit().putBoolean("is_post_push_token_success", isPostPushTokenSuccess).apply();
        shared.isPostPushTokenSuccess = isPostPushTokenSuccess;
    }

    public void setReminderEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean("is_reminder_enabled", enabled).apply();
        shared.isReminderEnabled = enabled;
    }

    public void setReminderHour(int hour) {
        sharedPreferences.edit().putInt("reminder_hour", hour).apply();
        shared.reminderHour = hour;
    }

    public void setReminderMinute(int minute) {
        sharedPreferences.edit().putInt("reminder_minute", minute).apply();
        shared.reminderMinute = minute;
    }

    /**
     * Sorts the caller's list in place, so its order changes too. The list is then turned into
     * JSON, stored, and announced with CCTV_CAMERA_LIST_UPDATED through the local broadcast
     * manager. For example, timestamps 5 and 9 sort as 9 then 5, and two entries that both have 7
     * sort by name.
     */
    public void saveCctvList(Context context, ArrayList<CameraInfo> list) {
        // newest first, then by name
        Collections.sort(list, (o1, o2) -> {
            if (o1.timestamp == o2.timestamp) {
                return o1.name.compareTo(o2.name);
            } else {
                // Returns 1 when o2 is newer, which puts o2 first; the comparison never subtracts
                // the longs, so no int overflow can flip the order.
                return o2.timestamp > o1.timestamp ? 1 : -1;
            }
        });

        Gson gson = new Gson();
        String str = gson.toJson(list);

        sharedPreferences.edit().putString("saved_cctv_list", str).apply();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.priretia.babymonitor.CCTV_CAMERA_LIST_UPDATED"));
    }

}
