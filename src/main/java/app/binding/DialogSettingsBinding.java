/*
 * Binds dialog_settings, a LinearLayout with five buttons and a version TextView, into one object
 * with public final fields. Only the three-argument inflate is offered, so callers must state the
 * parent and whether to attach. Passing null and false gives a tree with no parent and no
 * parent-supplied layout params. bind then requires all six children before the private
 * constructor runs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

public final class DialogSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonHowToSetup;

  @NonNull
  public final Button buttonRemoveAd;

  @NonNull
  public final Button buttonSeeIntro;

  @NonNull
  public final Button buttonSwitchRole;

  @NonNull
  public final Button buttonTellFriend;

  @NonNull
  public final TextView textAppVersion;

  private DialogSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonHowToSetup,
      @NonNull Button buttonRemoveAd, @NonNull Button buttonSeeIntro,
      @NonNull Button buttonSwitchRole, @NonNull Button buttonTellFriend,
      @NonNull TextView textAppVersion) {
    this.rootView = rootView;
    this.buttonHowToSetup = buttonHowToSetup;
    this.buttonRemoveAd = buttonRemoveAd;
    this.buttonSeeIntro = buttonSeeIntro;
    this.buttonSwitchRole = buttonSwitchRole;
    this.buttonTellFriend = buttonTellFriend;
    this.textAppVersion = textAppVersion;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is non-null; attachment waits for the flag check
    // below.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    // attachToParent true with a null parent throws NullPointerException on addView, after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Six lookups run in the order the fields are declared. The first null among them stops the
    // rest and decides which name appears in the exception.
    missingId: {
      id = R.id.button_how_to_setup;
      Button buttonHowToSetup = ViewBindings.findChildViewById(rootView, id);
      if (buttonHowToSetup == null) {
        break missingId;
      }

      id = R.id.button_remove_ad;
      Button buttonRemoveAd = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveAd == null) {
        break missingId;
      }

      id = R.id.button_see_intro;
      Button buttonSeeIntro = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeeIntro == null) {
        break missingId;
      }

      id = R.id.button_switch_role;
      Button buttonSwitchRole = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitchRole == null) {
        break missingId;
      }

      id = R.id.button_tell_friend;
      Button buttonTellFriend = ViewBindings.findChildViewById(rootView, id);
      if (buttonTellFriend == null) {
        break missingId;
      }

      id = R.id.text_app_version;
      TextView textAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textAppVersion == null) {
        break missingId;
      }

      // Reached only when all six were found, so every field of the new object is non-null.
      return new DialogSettingsBinding((LinearLayout) rootView, buttonHowToSetup, buttonRemoveAd,
          buttonSeeIntro, buttonSwitchRole, buttonTellFriend, textAppVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
