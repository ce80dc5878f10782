/*
 * Plays a bundled clip full-screen in portrait, then reveals a text and a button one after the
 * other. On creation it also records in SettingsRepository that this screen has been shown. The
 * write runs in a coroutine on the activity's lifecycle scope, so onCreate does not wait for it.
 * Tapping the button closes the activity, and so does any pause.
 */
package com.priretia.babymonitor.ui.cctvcamera

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.SettingsRepository
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityBornBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import library.TextureVideoView
import app.util.configureImmersiveMode
import app.util.setSingleClickListener

@AndroidEntryPoint
class BornActivity : Hilt_BornActivity() {
    private lateinit var binding: ActivityBornBinding

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityBornBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.configureImmersiveMode(binding.root)

        // The flag is written as soon as the screen opens, not when the clip ends, so it is set
        // even if the user leaves early and onPause closes the activity.
        lifecycleScope.launch {
            settingsRepository.setValue(SettingsRepository.isBornShownKey, true)
        }

        binding.marvelousButton.setSingleClickListener {
            onCloseClick(it)
        }

        // The URI names the raw resource R.raw.born inside this app's own package, so
        // setDataSource can read the clip from the app bundle without a file path.
        val videoUri = "android.resource://${packageName}/${R.raw.born}".toUri()

        binding.bornVideo.apply {
            setScaleType(TextureVideoView.ScaleType.CENTER_CROP)
            setDataSource(this@BornActivity, videoUri)
            setListener(object : TextureVideoView.MediaPlayerListener {
                // The body is left empty; playback is started by play() at the end of this block.
                override fun onVideoPrepared() {

                }

                // The button's fade starts only from the text fade's onAnimationEnd. With both
                // durations at 1000 ms, the button appears about 2000 ms after the clip ends.
                override fun onVideoEnd() {
                    // Fade in the text first, then the button
                    AlphaAnimation(0f, 1f).apply {
                        duration = 1000
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                binding.bornText.visibility = View.VISIBLE
                                AlphaAnimation(0f, 1f).apply {
                                    duration = 1000
                                    setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationStart(animation: Animation) {}
                                        override fun onAnimationRepeat(animation: Animation) {}
                                        override fun onAnimationEnd(animation: Animation) {
                                            binding.marvelousButton.visibility = View.VISIBLE
                                        }
                                    })
                                }.also {
                                    binding.marvelousButton.startAnimation(it)
                                }
                            }
                        })
                    }.also {
                        binding.bornText.startAnimation(it)
                    }
                }

            })
            play()
        }
    }

    /**
     * Any pause, such as the screen turning off or a switch to another app, stops the clip and
     * closes the activity. Coming back therefore never resumes a clip that was half played.
     */
    override fun onPause() {
        super.onPause()
        binding.bornVideo.stop()
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
