/*
 * Shows an onboarding slideshow built on AppIntro2. onCreate turns a fixed list of SlideData into
 * AppIntroFragment slides, each with a title, description, image and background colour. Back and
 * Skip both ask for confirmation before closing, while Done closes straight away. Any exception
 * while building the slides is logged, and the activity then finishes.
 */
package com.priretia.babymonitor.ui

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.github.paolorotolo.appintro.AppIntro2
import com.github.paolorotolo.appintro.AppIntroFragment
import com.github.paolorotolo.appintro.model.SliderPage
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class IntroActivity : AppIntro2() {
  /**
   * OK finishes the activity; Cancel passes a null listener, so the dialog just dismisses and the
   * intro stays open.
   */
  private fun showSkipDialog() =
      MaterialAlertDialogBuilder(this)
          .setTitle(R.string.skip_introduction)
          .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
          .setNegativeButton(android.R.string.cancel, null)
          .show()

  override fun onBackPressed() {
    showSkipDialog()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    try {
      // Create slide data
      val slidesList =
          mutableListOf<SlideData>(
              SlideData(
                  R.string.slide1_title,
                  R.string.slide1_message,
                  R.drawable.icon_round,
                  "#1976D2",
              ),
              SlideData(
                  R.string.slide3_title,
                  R.string.slide3_message,
                  R.drawable.baby_sleep,
                  "#009688",
              ),
              SlideData(R.string.slide4_title, R.string.slide4_message, R.drawable.dog, "#F27A30"),
              SlideData(
                  R.string.slide2_title,
                  R.string.slide2_message,
                  R.drawable.maid,
                  "#fa705d",
              ),
          )

      for (slideData in slidesList) {
        val sliderPage =
            SliderPage().apply {
              title = getString(slideData.titleStringId)
              description = getString(slideData.descriptionStringId)
              imageDrawable = slideData.iconImageId
              // Color.parseColor throws on a malformed string, which the catch below turns into
              // logging and finish.
              bgColor = Color.parseColor(slideData.bgColorString)
            }
        addSlide(AppIntroFragment.newInstance(sliderPage))
      }

      showSkipButton(true)
      setFadeAnimation()
    } catch (e: Exception) {
      AppUtils.logException(e)
      finish()
    }
  }

  override fun onDonePressed(currentFragment: Fragment) {
    super.onDonePressed(currentFragment)
    finish()
  }

  override fun onSkipPressed(currentFragment: Fragment) {
    super.onSkipPressed(currentFragment)
    // Unlike Done, Skip does not finish here; the dialog decides whether to close.
    showSkipDialog()
  }
}
