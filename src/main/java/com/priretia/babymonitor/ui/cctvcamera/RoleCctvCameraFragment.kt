/*
 * Shows this device's camera identity, an emoji icon and a nickname read from settings, and lets
 * the user edit both. It also offers two bottom sheets: a QR code for viewing the camera and setup
 * tips. The view binding is created in onCreateView and cleared in onDestroyView, so every handler
 * that touches views relies on running between those two calls. Settings are read once with
 * first() rather than observed. Edits update the text on screen at once and write to settings in a
 * coroutine. The QR path checks internet access first, then asks settings for a payload. A null
 * payload is logged and reported through the event bus.
 */
package com.priretia.babymonitor.ui.cctvcamera

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.binding.DialogSetupCameraTipsBinding
import app.binding.DialogTryToViewItBinding
import app.binding.FragmentRoleCctvCameraBinding
import app.util.setSingleClickListener
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.EventBus
import com.priretia.babymonitor.data.NetworkRepository
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.model.DeviceRole
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.glxn.qrgen.android.QRCode

@AndroidEntryPoint
class RoleCctvCameraFragment : Hilt_RoleCctvCameraFragment() {

    private var _binding: FragmentRoleCctvCameraBinding? = null
    /**
     * Throws if accessed before onCreateView or after onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var networkRepository: NetworkRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment attaches the root itself, so it is not attached to the container here.
        _binding = FragmentRoleCctvCameraBinding.inflate(inflater, container, false)

        binding.bornImage.setSingleClickListener {
            startActivity(Intent(activity, BornActivity::class.java))
        }

        // Hide the CCTV container if user is a viewer. The reads run in the view's scope, so they
        // are cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the viewer role hides the container; any other stored value shows it. first()
            // takes a single snapshot, so a later role change is not reflected until the view is
            // recreated.
            binding.cctvContainer.isVisible = when (settingsRepository.getValue(SettingsRepository.deviceRoleKey).first()) {
                DeviceRole.VIEWER.value -> false
                else -> true
            }
            val camera = settingsRepository.cameraFlow.first()
            binding.meNicknameText.text = camera.name
            binding.meIconText.text = camera.icon
        }

        binding.cctvContainer.setSingleClickListener {  editIcon() }
        binding.meIconText.setSingleClickListener {  editIcon() }
        binding.meNicknameText.setSingleClickListener { editNickname() }
        binding.tryToViewItButton.setSingleClickListener { onQrCodeClick() }
        binding.setupCameraTipsButton.setSingleClickListener { onInfoClick() }

        return binding.root
    }

    private fun onQrCodeClick() {

        viewLifecycleOwner.lifecycleScope.launch {

            // When offline, the dialog opens Wi-Fi settings when it is dismissed, whether by OK or
            // otherwise. The return skips the QR lookup.
            if (!networkRepository.isConnectedToInternet()) {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.need_internet)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { openWifiSettings() }
                    .show()
                return@launch
            }

            // A null payload falls through to the run branch below instead of showing the sheet.
            settingsRepository.getCctvCameraQrCode()?.let {

                val dialog = BottomSheetDialog(requireContext())

                dialog.setContentView(
                    DialogTryToViewItBinding.inflate(dialog.layoutInflater).run {
                        // The bitmap is 200 by 200 dp converted to pixels and encoded as UTF-8, so
                        // non-ASCII content keeps its meaning.
                        qrCodeImage.setImageBitmap(
                            QRCode.from(it)
                                .withSize(AppUtils.dpToPx(200f), AppUtils.dpToPx(200f))
                                .withCharset("utf-8")
                                .bitmap()
                        )
                        root
                    }
                )

                dialog.show()

            } ?: run {
                // The failure is both logged and shown to the user as a connection error through
                // the event bus.
                AppUtils.logException(Exception("getCctvCameraQrCode() is null"))

                eventBus.invokeEvent(UiEvent.DisplayMessage(getString(R.string.connection_error)))
                return@launch
            }
        }
    }

    private fun onInfoClick() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(
            DialogSetupCameraTipsBinding.inflate(dialog.layoutInflater).run {
                root
            }
        )
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val animation = AnimationUtils.loadAnimation(activity, R.anim.bounce)
        // Runs on every resume, so the bounce replays each time the fragment returns to the
        // foreground.
        binding.bornImage.startAnimation(animation)
    }

    private fun editIcon() {
        AppUtils.showEmojiPicker(requireContext()) { emoji ->
            binding.meIconText.text = emoji.emoji
            // This uses the fragment's scope rather than the view's, so the save is not cancelled
            // if the view is destroyed before the write finishes.
            lifecycleScope.launch {
                settingsRepository.setValue(SettingsRepository.iconKey, emoji.emoji)
            }
        }
    }

    private fun editNickname() {

        val editText = EditText(requireContext()).apply {
            setText(binding.meNicknameText.text)
            setSingleLine(true)
            // Caps the nickname at 255 characters while typing.
            filters = arrayOf(InputFilter.LengthFilter(255))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(AppUtils.dpToPx(20f), 0, AppUtils.dpToPx(20f), 0)
            }
        }
        // The EditText is wrapped in a FrameLayout so its 20 dp side margins take effect inside
        // the dialog.
        val container = FrameLayout(requireContext())
        container.addView(editText)

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.input_nickname)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val nickname = editText.text.toString().trim { it <= ' ' }
                // The trim strips spaces and control characters at both ends, so "  Cam\t" becomes
                // "Cam". Input made only of spaces becomes empty and gets a message instead of
                // being saved.
                if (nickname != "") {
                    binding.meNicknameText.text = nickname
                    lifecycleScope.launch {
                        settingsRepository.setValue(SettingsRepository.nameKey, nickname)
                    }
                } else {
                    AppUtils.showMessageDialog(
                        requireContext(),
                        getString(R.string.name_is_important)
                    )
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun openWifiSettings() {
        // Opened only from the offline dialog, so the user can connect before trying the QR code
        // again.
        val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
        startActivity(intent)
    }
}
