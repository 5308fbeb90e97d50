/*
 * A RecyclerView with the three standard constructors for use from layouts, adding no behaviour of
 * its own.
 */
package com.norneno.uikit.recyclerlist

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NorneNoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr)
