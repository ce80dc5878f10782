package com.priretia.babymonitor.ui

import androidx.annotation.DrawableRes

/** Data model for each onboarding slide. */
data class SlideData(
  val titleStringId: Int,
  val descriptionStringId: Int,
  @DrawableRes val iconImageId: Int,
  val bgColorString: String,
)
