/*
 * Lets a viewer choose a saved camera or scan a QR code and open its live view, sending unpaid
 * users through a purchase or a rewarded ad first. Saved cameras from the settings repository feed
 * the list adapter. Tapping a row opens a dialog whose callback calls viewCctv, and a scan result
 * reaches the same method once its prefix checks out. viewCctv reads the current payment status
 * once: paid users go straight to ViewerRtcActivity with the url extra, and unpaid users pick
 * between buying and watching an ad. On the ad path, the viewer opens only after the reward is
 * earned and the ad is dismissed.
 */
package com.priretia.babymonitor.ui.viewer

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentRoleViewerBinding
import app.util.setSingleClickListener
import app.util.tagFor
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.MyApp
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.PaymentRepository
import com.priretia.babymonitor.data.PaymentStatus
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.ui.LifecycleHooks
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RoleViewerFragment : Hilt_RoleViewerFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading getBinding outside that window
     * throws.
     */
    private var binding: FragmentRoleViewerBinding? = null
    private val getBinding get() = binding!!

    private var adapter: CctvCameraAdapter? = null

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var paymentRepository: PaymentRepository

    /**
     * Kept so onPause can dismiss whichever camera dialog is open.
     */
    private var cameraDialog: ViewCctvCameraDialog? = null

    /**
     * Set by the reward callback, then read and cleared when the ad is dismissed, so closing an ad
     * without earning the reward opens nothing.
     */
    private var startPending = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRoleViewerBinding.inflate(inflater, container, false)

        getBinding.scanQrCodeButton.setSingleClickListener(onClickListener = ::onScanButtonClick)

        adapter = CctvCameraAdapter { camera ->
            cameraDialog = ViewCctvCameraDialog.newInstance(camera, viewCctv = ::viewCctv)
            cameraDialog?.show(childFragmentManager, null)
        }

        getBinding.cctvCameraList.run {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = this@RoleViewerFragment.adapter
        }
        // flowWithLifecycle stops collecting when the view lifecycle drops below STARTED and
        // resumes when it returns, so the list only updates while visible.
        settingsRepository.cameraListFlow
            .onEach { list ->
                adapter?.submitList(list)
            }
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // When no cameras are saved, the scanner opens at once instead of leaving an empty list.
        viewLifecycleOwner.lifecycleScope.launch {
            if (settingsRepository.isSavedCctvCameraListEmpty()) {
                launchQrScanner()
            }
        }

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment instance
        // itself may live on.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        cameraDialog?.dismiss()
    }

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * fragment reaches CREATED, as the Activity Result API requires.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) {
        onScanResult(it)
    }

    private fun onScanButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        launchQrScanner()
    }

    /**
     * Restricts scanning to QR codes on camera 0, with the beep and barcode image capture turned
     * off and the orientation locked.
     */
    private fun launchQrScanner() {
        ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt(getString(R.string.scan_qr_code_tips))
            setCameraId(0)
            setBeepEnabled(false)
            setBarcodeImageEnabled(false)
            setOrientationLocked(true)
        }.also {
            scanLauncher.launch(it)
        }
    }

    private fun loadAdBeforeViewing(url: String) {
        (activity as? LifecycleHooks)?.onRelease()
        RewardedAd.load(
            requireContext(), "YOUR_REWARDED_AD_UNIT_ID",
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.i(tagFor(this), adError.toString())
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.i(tagFor(this), "Ad is loaded.")
                    (activity as? LifecycleHooks)?.onReady()
                    // The dismissal callback is set before show so it is in place when the user
                    // closes the ad.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            if (startPending) {
                                startPending = false
                                startActivity(Intent(requireContext(), ViewerRtcActivity::class.java).apply {
                                    putExtra("url", url)
                                })
                            }
                        }
                    }

                    val activity = requireActivity()
                    // The lambda runs when the user earns the reward; launching waits for
                    // dismissal so the viewer does not start under the ad.
                    ad.show(activity) {
                        // Ad has been viewed.
                        startPending = true
                    }
                }
            }
        )
    }

    private fun viewCctv(url: String) {
        lifecycleScope.launch {
            // first() takes only the current status, so later payment changes do not rerun this
            // block.
            val status = paymentRepository.paymentStatusFlow.first()
            when (status) {
                is PaymentStatus.Paid -> {
                    startActivity(Intent(requireContext(), ViewerRtcActivity::class.java).apply {
                        putExtra("url", url)
                    })
                }
                is PaymentStatus.Unpaid -> {
                    // Unpaid users either start the monthly purchase or load a rewarded ad for
                    // this one url.
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(R.string.view_ad_first)
                        .setPositiveButton(R.string.remove_ads) { _, _ ->
                            paymentRepository.purchaseMonthly(requireActivity())
                        }
                        .setNeutralButton(R.string.view_ad) { _, _ ->
                            loadAdBeforeViewing(url)
                        }.show()
                }
            }
        }
    }

    private fun onScanResult(result: ScanIntentResult) {
        // Null contents means the scan was cancelled, and nothing happens.
        result.contents?.let { url ->
            Log.i(tagFor(this), "scan result = $url")
            // Only codes starting with the viewer prefix are opened; any other content shows the
            // invalid-code message.
            if (url.startsWith(MyApp.VIEWER_URL_PREFIX)) {
                viewCctv(url)
            } else {
                AppUtils.showMessageDialog(requireContext(), getString(R.string.qr_code_invalid))
            }
        }
    }
}
