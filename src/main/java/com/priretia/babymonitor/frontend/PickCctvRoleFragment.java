/*
 * Lets the user choose whether this device acts as a viewer or as a CCTV camera. Tapping a card's
 * layout expands that card and shrinks the other, with animated weight, elevation, image size and
 * the heights of its text and button. Tapping a card's button stores the role on User.shared and
 * asks the host MainActivity to show the matching fragment. The three animate helpers drive
 * ViewAnimationWrapper properties with 500 ms ObjectAnimators that start from each view's current
 * value.
 */
package com.priretia.babymonitor.frontend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.android.material.button.MaterialButton;

import library.ViewAnimationWrapper;

public class PickCctvRoleFragment extends Fragment {
  @BindView(R.id.viewer_card) CardView viewerCard;
  @BindView(R.id.viewer_image) ImageView viewerImage;
  @BindView(R.id.viewer_text) TextView viewerText;
  @BindView(R.id.viewer_button) MaterialButton viewerButton;

  @BindView(R.id.cctv_camera_card) CardView cctvCameraCard;
  @BindView(R.id.cctv_camera_image) ImageView cctvCameraImage;
  @BindView(R.id.cctv_camera_text) TextView cctvCameraText;
  @BindView(R.id.cctv_camera_button) MaterialButton cctvCameraButton;


  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Stays null if inflation or binding throws, in which case the fragment returns no view.
    View v = null;
    try {
      // initiate view from layout
      v = inflater.inflate(R.layout.fragment_pick_cctv_role, container, false);
      ButterKnife.bind(this, v);

    } catch (Exception e) {
      AppUtils.logException(e);
    }
    return v;
  }

  @OnClick(R.id.viewer_layout)
  void toggleViewerLayout() {
    // The expanded card gets weight 2 against the other card's 1, a 20 dp elevation against 2 dp,
    // and a 120 dp image against 80 dp.
    animateWeight(viewerCard, 2f);
    viewerCard.setCardElevation(AppUtils.dpToPx(20f));
    animateSize(viewerImage, AppUtils.dpToPx(120f));
    animateHeight(viewerText, AppUtils.dpToPx(40f), false);
    // Only the button bounces, and only once its height animation ends.
    animateHeight(viewerButton, AppUtils.dpToPx(45f), true);

    animateWeight(cctvCameraCard, 1f);
    cctvCameraCard.setCardElevation(AppUtils.dpToPx(2f));
    animateSize(cctvCameraImage, AppUtils.dpToPx(80f));
    // Text and button shrink to zero height, which hides them on the collapsed card.
    animateHeight(cctvCameraText, AppUtils.dpToPx(0f), false);
    animateHeight(cctvCameraButton, AppUtils.dpToPx(0f), false);
  }

  @OnClick(R.id.cctv_camera_layout)
  void toggleCctvCameraLayout() {
    animateWeight(cctvCameraCard, 2f);
    cctvCameraCard.setCardElevation(AppUtils.dpToPx(20f));
    animateSize(cctvCameraImage, AppUtils.dpToPx(120f));
    animateHeight(cctvCameraText, AppUtils.dpToPx(40f), false);
    animateHeight(cctvCameraButton, AppUtils.dpToPx(45f), true);

    animateWeight(viewerCard, 1f);
    viewerCard.setCardElevation(AppUtils.dpToPx(2f));
    animateSize(viewerImage, AppUtils.dpToPx(80f));
    animateHeight(viewerText, AppUtils.dpToPx(0f), false);
    animateHeight(viewerButton, AppUtils.dpToPx(0f), false);
  }

  @OnClick(R.id.viewer_button) void setViewerRole() {
    try {
      // Role 0 is the value MainActivity maps to ViewerFragment.
      User.shared.setCctvRole(getActivity(), 0);

      // The cast requires MainActivity as the host. A null activity, as when the fragment is
      // detached, skips the fragment switch, and a failed cast is logged.
      MainActivity activity = (MainActivity) getActivity();
      if (activity != null) {
        activity.showFragment(ViewerFragment.class, R.string.viewer);
      }
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  @OnClick(R.id.cctv_camera_button) void setCctvCameraRole() {
    try {
      User.shared.setCctvRole(getActivity(), 1);

      // The BornActivity screen opens on top until isBornVideoShown is set; the fragment switch
      // below still runs.
      if (!User.shared.isBornVideoShown) {
        startActivity(new Intent(getActivity(), BornActivity.class));
      }

      MainActivity activity = (MainActivity) getActivity();
      if (activity != null) {
        activity.showFragment(CctvCameraFragment.class, R.string.cctv_camera);
      }
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  private void animateWeight(View view, final float value) {
    try {
      ViewAnimationWrapper wrapper = new ViewAnimationWrapper(view);
      // ObjectAnimator sets the "weight" property on the wrapper, starting from the wrapper's
      // current weight rather than a fixed value.
      ObjectAnimator animator = ObjectAnimator.ofFloat(wrapper, "weight", wrapper.getWeight(), value);
      animator.setDuration(500);
      animator.start();
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  private void animateHeight(final View view, final int height, final boolean showAnimation) {
    try {
      ViewAnimationWrapper wrapper = new ViewAnimationWrapper(view);
      ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "height", wrapper.getHeight(), height);
      animator.setDuration(500);
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (showAnimation) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce);
            view.startAnimation(anim);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
      animator.start();
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }

  private void animateSize(View view, final int size) {
    try {
      ViewAnimationWrapper wrapper = new ViewAnimationWrapper(view);
      ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "size", wrapper.getSize(), size);
      animator.setDuration(500);
      animator.start();
    } catch (Exception e) {
      AppUtils.logException(e);
    }
  }
}
