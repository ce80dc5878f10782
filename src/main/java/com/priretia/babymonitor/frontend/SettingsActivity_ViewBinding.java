/*
 * Connects SettingsActivity's view fields and click handlers to views found under a given root
 * view. The constructor looks up each view by id and stores it in the activity. A missing view, or
 * one of the wrong type, makes the lookup fail with a message naming the field or method. Each
 * clickable view gets a DebouncingOnClickListener that calls the matching activity method. The
 * binding keeps its own references to those clickable views so that unbind can detach their
 * listeners. unbind also nulls the activity's fields and may be called only once.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.google.android.gms.ads.AdView;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target means the bindings were already released.
     */
    private SettingsActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners. The intro, app info,
     * tell-a-friend and remove-ad views have no activity field at all.
     */
    private View meContainerView;
    private View meIconTextView;
    private View meNicknameTextView;
    private View reminderLayoutView;
    private View seeIntroLayoutView;
    private View appInfoLayoutView;
    private View tellFriendLayoutView;
    private View removeAdButtonView;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The profile container is both a field and a click target, so it is found once, cast for
        // the field, and reused for the listener.
        View container = Utils.findRequiredView(source, R.id.me_container, "field 'meContainer' and method 'editIcon'");
        target.meContainer = Utils.castView(container, R.id.me_container, "field 'meContainer'", FrameLayout.class);
        meContainerView = container;
        // The debouncing listener drops clicks that come in quick succession, so a double tap does
        // not run the handler twice.
        meContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editIcon();
            }
        });
        // The icon inside the container also calls editIcon, so a tap on either opens the same
        // emoji popup.
        View iconText = Utils.findRequiredView(source, R.id.me_icon_text, "field 'meIconText' and method 'editIcon'");
        target.meIconText = Utils.castView(iconText, R.id.me_icon_text, "field 'meIconText'", EmojiTextView.class);
        meIconTextView = iconText;
        meIconTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editIcon();
            }
        });
        View nicknameText = Utils.findRequiredView(source, R.id.me_nickname_text, "field 'meNicknameText' and method 'editNickname'");
        target.meNicknameText = Utils.castView(nicknameText, R.id.me_nickname_text, "field 'meNicknameText'", TextView.class);
        meNicknameTextView = nicknameText;
        meNicknameTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editNickname();
            }
        });
        target.emojiEditText = Utils.findRequiredViewAsType(source, R.id.emojiEditText, "field 'emojiEditText'", EmojiEditText.class);
        // The reminder row is stored as a field because the activity changes its visibility, and
        // it also opens the time picker.
        View reminderLayout = Utils.findRequiredView(source, R.id.reminder_layout, "field 'reminderLayout' and method 'showTimePicker'");
        target.reminderLayout = Utils.castView(reminderLayout, R.id.reminder_layout, "field 'reminderLayout'", LinearLayout.class);
        reminderLayoutView = reminderLayout;
        reminderLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTimePicker();
            }
        });
        target.reminderText = Utils.findRequiredViewAsType(source, R.id.reminder_text, "field 'reminderText'", TextView.class);
        target.reminderSwitch = Utils.findRequiredViewAsType(source, R.id.reminder_switch, "field 'reminderSwitch'", Switch.class);
        target.removeAdLayout = Utils.findRequiredViewAsType(source, R.id.remove_ad_layout, "field 'removeAdLayout'", LinearLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.settings_ad, "field 'adView'", AdView.class);
        // From here on the views are only click targets, stored here and never assigned to the
        // activity.
        seeIntroLayoutView = Utils.findRequiredView(source, R.id.see_intro_layout, "method 'seeIntro'");
        seeIntroLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.seeIntro();
            }
        });
        tellFriendLayoutView = Utils.findRequiredView(source, R.id.tell_friend_layout, "method 'tellFriend'");
        tellFriendLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tellFriend();
            }
        });
        appInfoLayoutView = Utils.findRequiredView(source, R.id.app_info_layout, "method 'seeVersion'");
        appInfoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.seeVersion();
            }
        });
        removeAdButtonView = Utils.findRequiredView(source, R.id.remove_ad_button, "method 'removeAd'");
        removeAdButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeAd();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.meContainer = null;
        target.meIconText = null;
        target.meNicknameText = null;
        target.emojiEditText = null;
        target.reminderLayout = null;
        target.reminderText = null;
        target.reminderSwitch = null;
        target.removeAdLayout = null;
        target.adView = null;

        // Removing the listeners drops the views' references to the activity, which each anonymous
        // listener holds through target.
        meContainerView.setOnClickListener(null);
        meContainerView = null;
        meIconTextView.setOnClickListener(null);
        meIconTextView = null;
        meNicknameTextView.setOnClickListener(null);
        meNicknameTextView = null;
        reminderLayoutView.setOnClickListener(null);
        reminderLayoutView = null;
        seeIntroLayoutView.setOnClickListener(null);
        seeIntroLayoutView = null;
        appInfoLayoutView.setOnClickListener(null);
        appInfoLayoutView = null;
        tellFriendLayoutView.setOnClickListener(null);
        tellFriendLayoutView = null;
        removeAdButtonView.setOnClickListener(null);
        removeAdButtonView = null;
    }
}
