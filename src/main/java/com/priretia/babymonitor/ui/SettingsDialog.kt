/*
 * Shows the app's settings dialog, where each button leads to one action: a tutorial video, the
 * role picker, IntroActivity, a share sheet, or the remove-ads flow. The remove-ads button follows
 * PaymentRepository's status flow: on each emission its label and click handler are replaced. A
 * paid status disables it with an empty handler, and an unpaid status offers a monthly purchase.
 * The binding is held only between onCreateView and onDestroyView.
 */
package com.priretia.babymonitor.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.PaymentRepository
import com.priretia.babymonitor.data.PaymentStatus
import com.priretia.babymonitor.data.SettingsRepository
import dagger.hilt.android.AndroidEntryPoint
import app.binding.DialogSettingsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.util.setSingleClickListener

@AndroidEntryPoint
class SettingsDialog : Hilt_SettingsDialog() {
    private var _binding: DialogSettingsBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var paymentRepository: PaymentRepository

    private fun openTutorialVideo(view: View) {
        // The dialog closes after handing the video link to whatever app handles it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/GuRLpJ-kvCY")))
        dismiss()
    }

    private fun openRoleSelection(view: View) {
        (activity as? MainActivity)?.showFragment(PickCctvRoleFragment::class.java, R.string.use_this_device_as_a)
        // With the safe cast, a host that is not MainActivity gets no role picker, but the dialog
        // still closes.
        dismiss()
    }

    private fun openIntro(view: View) {
        // Unlike the other navigation buttons, this one leaves the dialog open behind
        // IntroActivity.
        startActivity(Intent(requireContext(), IntroActivity::class.java))
    }

    private fun shareApp(view: View) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        val appLink = "https://play.google.com/store/apps/details?id=com.priretia.babymonitor"
        // The raw string has no indentation, so the shared text is the subject line, a blank line,
        // then the store link.
        intent.putExtra(Intent.EXTRA_TEXT, """${getString(R.string.tell_a_friend_subject)}

$appLink""".trimIndent())
        // The chooser lets the user pick the target app every time rather than reusing a default.
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogSettingsBinding.inflate(inflater, container, false)
        binding.buttonHowToSetup.setSingleClickListener {
            openTutorialVideo(it)
        }
        // Collection uses the fragment's lifecycle and scope and pauses while that lifecycle is
        // below STARTED.
        paymentRepository.paymentStatusFlow
            .onEach { status ->
                when(status) {
                    is PaymentStatus.Paid -> {
                        binding.buttonRemoveAd.text = getString(R.string.ads_removed)
                        // An empty handler replaces any purchase handler set by an earlier unpaid
                        // emission.
                        binding.buttonRemoveAd.setSingleClickListener {}
                    }
                    is PaymentStatus.Unpaid -> {
                        binding.buttonRemoveAd.text = getString(R.string.remove_ads)
                        // The purchase starts only when the user presses the positive button, and
                        // it uses the current activity.
                        binding.buttonRemoveAd.setSingleClickListener {
                            MaterialAlertDialogBuilder(requireContext())
                                .setTitle(R.string.subscribe_remove_all_ads)
                                .setMessage(R.string.free_trial_promote)
                                .setPositiveButton(R.string.try_it) { _, _ ->
                                    paymentRepository.purchaseMonthly(requireActivity())
                                }
                                .show()
                        }
                    }
                }
            }
            .flowWithLifecycle(lifecycle)
            .launchIn(lifecycleScope)
        binding.buttonSwitchRole.setSingleClickListener {
            openRoleSelection(it)
        }
        binding.buttonSeeIntro.setSingleClickListener {
            openIntro(it)
        }
        binding.buttonTellFriend.setSingleClickListener {
            shareApp(it)
        }

        // The version number is fixed text appended to the resource label, not read from the
        // package.
        val version = "${getString(R.string.version)} 3.7.1"
        binding.textAppVersion.text = version

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
