/*
 * Holds a dialog's title, optional tag, click action and a dismissDialog flag defaulting to true.
 */
package com.norneno.data.dto

data class DialogModel(
    val title: String?,
    val tag: String? = null,
    val clickListener: (() -> Unit)?,
    val dismissDialog: Boolean = true
)
