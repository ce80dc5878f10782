/*
 * Lets the user choose whether this device acts as the viewer or as the camera. Click listeners
 * are attached only from the second argument passed to requestPermissions, so the screen reacts to
 * taps only after that callback runs. Tapping a role's card animates that card larger and reveals
 * its next button while shrinking the other card. Tapping a next button stores the role in
 * SettingsRepository and asks the hosting MainActivity to show that role's fragment. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.priretia.babymonitor.ui

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.model.DeviceRole
import com.priretia.babymonitor.ui.cctvcamera.BornActivity
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragment
import com.priretia.babymonitor.ui.viewer.RoleViewerFragment
import dagger.hilt.android.AndroidEntryPoint
import app.binding.FragmentPickCctvRoleBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import library.ViewAnimationWrapper
import app.util.requestPermissions
import app.util.setSingleClickListener

@AndroidEntryPoint
class PickCctvRoleFragment : Hilt_PickCctvRoleFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentPickCctvRoleBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var settingsRepository: SettingsRepository

    /**
     * Tapping a card only highlights it, and only the next buttons store a role and navigate.
     */
    private fun setupClickListeners() {
        binding.viewerLayout.setSingleClickListener {
            highlightViewerRole(it)
        }
        binding.cctvCameraLayout.setSingleClickListener {
            highlightCameraRole(it)
        }

        binding.viewerButton.setSingleClickListener {
            chooseViewerRole(it)
        }
        binding.cctvCameraButton.setSingleClickListener {
            chooseCameraRole(it)
        }
    }

    /**
     * The viewer views go first as the group to enlarge and the camera views go second as the
     * group to shrink. Swapping the order swaps which card grows.
     */
    private fun highlightViewerRole(view: View) {
        applyRoleSelection(
            binding.viewerCard, binding.viewerImage, binding.viewerText, binding.viewerButton,
            binding.cctvCameraCard, binding.cctvCameraImage, binding.cctvCameraText, binding.cctvCameraButton
        )
    }

    private fun highlightCameraRole(view: View) {
        applyRoleSelection(
            binding.cctvCameraCard, binding.cctvCameraImage, binding.cctvCameraText,
            binding.cctvCameraButton, binding.viewerCard, binding.viewerImage,
            binding.viewerText, binding.viewerButton
        )
    }

    private fun chooseViewerRole(view: View) {
        // The coroutine is bound to the view lifecycle, so it is cancelled if the view is
        // destroyed. Navigation runs after setValue in the same coroutine. The nullable cast
        // yields null when detached, but it throws if the host is some other activity.
        viewLifecycleOwner.lifecycleScope.launch {
            settingsRepository.setValue(SettingsRepository.deviceRoleKey, DeviceRole.VIEWER.value)
            (activity as MainActivity?)?.showFragment(RoleViewerFragment::class.java, R.string.viewer)
        }
    }


    private fun chooseCameraRole(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            settingsRepository.setValue(SettingsRepository.deviceRoleKey, DeviceRole.CAMERA.value)

            // first() reads one current value. A null value means the setting was never stored, so
            // BornActivity is launched, and the camera fragment is still shown underneath it.
            val hasBorn = settingsRepository.getValue(SettingsRepository.isBornShownKey).first()
            if (hasBorn == null) {
                startActivity(Intent(activity, BornActivity::class.java))
            }
            (activity as MainActivity?)?.showFragment(RoleCctvCameraFragment::class.java, R.string.cctv_camera)
        }
    }


    /**
     * ObjectAnimator drives the wrapper's height property through its setter. The start value is
     * read at call time, so a repeated tap animates from the current height rather than jumping.
     * Each animation runs for 500 ms.
     */
    private fun animateHeight(view: View, end: Int, didViewChange: Boolean) {
        val wrapper = ViewAnimationWrapper(view)
        val anim = ObjectAnimator.ofInt(wrapper, "height", wrapper.height, end)
        anim.duration = 500
        // Only an animation with didViewChange set to true bounces its view when it ends.
        anim.addListener(BounceAnimatorListener(didViewChange, this, view))
        anim.start()
    }


    private fun animateSize(view: View, end: Int) {
        val wrapper = ViewAnimationWrapper(view)
        val anim = ObjectAnimator.ofInt(wrapper, "size", wrapper.size, end)
        anim.duration = 500
        anim.start()
    }


    private fun animateWeight(view: View, end: Float) {
        val wrapper = ViewAnimationWrapper(view)
        val anim = ObjectAnimator.ofFloat(wrapper, "weight", wrapper.weight, end)
        anim.duration = 500
        anim.start()
    }


    /**
     * The first four views are enlarged and the last four are reset. Example: the selected card
     * goes to weight 2 and 16dp elevation, its image to 100dp, its text to 32dp and its button to
     * 64dp. The other card goes to weight 1 and 2dp elevation, its image to 60dp, and its text and
     * button to zero height. Elevation is set at once, while the other values animate.
     */
    private fun applyRoleSelection(viewCard: CardView, imageView: ImageView, textView: TextView, nextButton: Button, resetCard: CardView, resetImageView: ImageView, resetTextView: TextView, resetNextButton: Button) {
        animateWeight(viewCard, 2f)
        viewCard.cardElevation = AppUtils.dpToPx(16f).toFloat()
        animateSize(imageView, AppUtils.dpToPx(100f))
        animateHeight(textView, AppUtils.dpToPx(32f), false)
        // Only the selected next button gets a bounce, and it plays after the button reaches its
        // full height.
        animateHeight(nextButton, AppUtils.dpToPx(64f), true)

        animateWeight(resetCard, 1f)
        resetCard.cardElevation = AppUtils.dpToPx(2f).toFloat()
        animateSize(resetImageView, AppUtils.dpToPx(60f))
        animateHeight(resetTextView, AppUtils.dpToPx(0f), false)
        animateHeight(resetNextButton, AppUtils.dpToPx(0f), false)
    }

    /**
     * All four callbacks must be overridden. Only onAnimationEnd does anything, and nothing once
     * the fragment has left its activity.
     */
    class BounceAnimatorListener(private val shouldBounce: Boolean, private val fragment: PickCctvRoleFragment, private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        /**
         * The bounce starts after the height animation has finished, so it plays on the view at
         * its final size.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (shouldBounce) {
                val bounceAnimation = AnimationUtils.loadAnimation(fragment.activity ?: return, R.anim.bounce)
                view.startAnimation(bounceAnimation)
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    /**
     * Permissions are requested each time the view is created, before the binding root is
     * returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPickCctvRoleBinding.inflate(inflater, container, false)
        // Each inner array is one permission group. The second argument attaches the click
        // listeners and the third shows the dialog that explains the permissions.
        requestPermissions(arrayOf(
            arrayOf(Manifest.permission.CAMERA),
            arrayOf(Manifest.permission.RECORD_AUDIO),
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ), {
            setupClickListeners()
        }, {
            // Because the dialog cannot be cancelled, the user must either open the app settings
            // or get the warning message.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.go_and_grant) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity?.packageName, null))
                    // NEW_TASK opens the settings screen in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    AppUtils.showMessageDialog(requireContext(), getString(R.string.not_function_properly))
                }
                .setCancelable(false)
                .show()
        })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here drops the references to the destroyed views.
        _binding = null
    }
}
