/*
 * Custom LinearLayout that sets up its recycler once inflated, with a vertical LinearLayoutManager
 * and a new FlagAdapter. It relays each string the adapter selects to whatever selectListener is
 * currently set.
 */
package com.norneno.presentation.feature.flags.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import g4.FlagAdapter
import extensions.bindView as lazyFind

/**
 * Widget displays list of flag option
 */
class FlagListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val flagListRecycler: RecyclerView by lazyFind(R.id.flag_list_recycler)
    private var adapter: FlagAdapter? = null
    var selectListener: ((String) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        adapter = FlagAdapter()
        // The lambda reads selectListener when a selection happens, not when it is created. A
        // listener assigned after inflation therefore still receives selections, and with none set
        // the selection is dropped.
        adapter?.selectListener = { selectListener?.invoke(it) }
        flagListRecycler.layoutManager = LinearLayoutManager(context)
        flagListRecycler.adapter = adapter
    }
}
