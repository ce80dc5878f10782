/*
 * Makes a bottom sheet dialog fragment open fully expanded instead of at its partial peek height.
 * onCreateDialog takes the dialog built by the base class and attaches a show listener, which then
 * switches the sheet's behavior to the expanded state.
 */
package com.priretia.babymonitor.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import com.priretia.babymonitor.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class FullHeightBottomSheetDialog : BottomSheetDialogFragment() {

    private fun expandSheetOnShow(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        // The lookup can return null, and then the sheet keeps its default state.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            BottomSheetBehavior.from(it).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expanding must wait until the dialog is shown, because the sheet view is only attached
        // by then.
        dialog.setOnShowListener { expandSheetOnShow(it) }
        return dialog
    }

}
