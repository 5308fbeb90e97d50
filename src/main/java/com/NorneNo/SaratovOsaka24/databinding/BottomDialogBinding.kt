/*
 * Holds the inflated bottom_dialog root and the four views looked up from it once at construction;
 * inflate is the only way to create one.
 */
package com.NorneNo.SaratovOsaka24.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.NorneNo.SaratovOsaka24.R

/**
 * View binding of layout/bottom_dialog.xml, written by hand: this build has no view-binding generator.
 */
class BottomDialogBinding private constructor(val root: View) {

    val bottomDialogTopContainer: ViewGroup = root.findViewById(R.id.bottom_dialog_top_container)
    val bottomDialogContentContainer: ViewGroup = root.findViewById(R.id.bottom_dialog_content_container)
    val bottomDialogButtonContainer: ViewGroup = root.findViewById(R.id.bottom_dialog_button_container)
    val bottomDialogArrow: ImageView = root.findViewById(R.id.bottom_dialog_arrow)

    companion object {
        // With attachToParent true, LayoutInflater returns the parent, so root is then the parent
        // and the lookups search inside it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BottomDialogBinding =
            BottomDialogBinding(inflater.inflate(R.layout.bottom_dialog, parent, attachToParent))
    }
}
