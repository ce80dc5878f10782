/*
 * Shows one saved CCTV camera's preview image and lets the user view it, change its icon, rename
 * it or remove it. The caller passes the camera and a viewer callback through newInstance, which
 * puts both in the arguments bundle. onCreateView reads them back and wires a listener for each
 * action. Each listener closes this dialog and then saves any change through SettingsRepository.
 * The binding is only held between onCreateView and onDestroyView.
 */
package com.priretia.babymonitor.ui.viewer

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.binding.DialogViewCctvCameraBinding
import app.util.setSingleClickListener
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.model.CctvCamera
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.launch

/*
 * Provides settings for the CCTV camera.
 */
@AndroidEntryPoint
class ViewCctvCameraDialog : Hilt_ViewCctvCameraDialog() {
    private var binding: DialogViewCctvCameraBinding? = null
    /**
     * Stays null when the argument is missing or of another type, and then no listener is wired,
     * so the dialog shows only the bare layout.
     */
    private var camera: CctvCamera? = null

    @Inject
    lateinit var settingsRepository: SettingsRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogViewCctvCameraBinding.inflate(inflater, container, false)
        // From API 33 the typed getSerializable is used. Older versions use the untyped call with
        // a safe cast, so a wrong type yields null instead of throwing.
        camera = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requireArguments().getSerializable("cctvCamera", CctvCamera::class.java)
        else @Suppress("deprecation")
        requireArguments().getSerializable("cctvCamera") as? CctvCamera
        @Suppress("UNCHECKED_CAST")
        val viewCctv = requireArguments().getSerializable("viewCctv") as (String) -> Unit
        camera?.let { c ->
            // Saves run in the activity's scope: this dialog is dismissed before the follow-up
            // picker or dialog answers, and its own scope is cancelled when it is destroyed.
            val scope = requireActivity().lifecycleScope
            // The preview is read from disk only when the file exists. Otherwise the layout's own
            // image stays in place.
            val file = File(c.getImageFilePath())
            if (file.exists())
                requireBinding.imageBackground.setImageBitmap(BitmapFactory.decodeFile(file.path))
            requireBinding.buttonViewItNow.setSingleClickListener {
                dismiss()
                // Hands the camera's viewer URL to the caller's callback, which decides how to
                // open it.
                viewCctv(c.getViewerUrl())
            }
            requireBinding.editCameraIconLayout.setSingleClickListener {
                dismiss()
                AppUtils.showEmojiPicker(requireContext()) { s ->
                    scope.launch {
                        // copy changes only icon and keeps every other camera field.
                        settingsRepository.addOrUpdateSavedCctvCamera(c.copy(icon = s.emoji))
                    }
                }
            }
            requireBinding.editCameraNameLayout.setSingleClickListener {
                dismiss()
                // Built in code and prefilled with the current name. It is limited to one line and
                // 255 characters.
                val editText = EditText(activity)
                editText.setText(c.name)
                editText.isSingleLine = true
                editText.filters = arrayOf(InputFilter.LengthFilter(255))
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The FrameLayout wrapper lets these 20dp side margins take effect inside the
                // alert dialog's custom view.
                layoutParams.setMargins(
                    AppUtils.dpToPx(20f), 0,
                    AppUtils.dpToPx(20f), 0
                )
                editText.layoutParams = layoutParams
                val containerNameCamera = FrameLayout(requireContext())
                containerNameCamera.addView(editText)
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.name_this_camera)
                    .setMessage(R.string.eg_living_room)
                    .setView(containerNameCamera)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val newName = editText.text.toString().trim { it <= ' ' }
                        // The trim above drops every character up to and including space, so "
                        // Hall  " becomes "Hall". Input made only of whitespace becomes empty, and
                        // nothing is saved.
                        if (newName != "") {
                            scope.launch {
                                settingsRepository.addOrUpdateSavedCctvCamera(c.copy(name = newName))
                            }
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            requireBinding.removeCameraLayout.setSingleClickListener {
                dismiss()
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.remove_this_camera)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        scope.launch {
                            // Removes the camera object captured when this dialog opened, not a
                            // fresh copy read back from the repository.
                            settingsRepository.removeSavedCctvCamera(c)
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    companion object Factory {
        /**
         * Use this factory method to create an instance of this dialog.
         *
         * @return A new instance of dialog ViewCctvCameraDialog.
         */
        fun newInstance(cctvCamera: CctvCamera, viewCctv: (String) -> Unit) =
            ViewCctvCameraDialog().apply {
                // These keys must match the ones read back in onCreateView.
                arguments = Bundle().apply {
                    putSerializable("cctvCamera", cctvCamera)
                    // The cast throws ClassCastException if the given function is not
                    // Serializable.
                    putSerializable("viewCctv", viewCctv as Serializable)
                }
            }
    }
}
