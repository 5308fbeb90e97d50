/*
 * Lists phone formats and reports the id of a tapped one through selectListener. The format list
 * is read once when the adapter is built, but the selected id is read again on every bind.
 */
package g4

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import m1.AppModeHolder

/**
 * Форматы телефонов стран (флаг, страна, код); выбранный - жирным.
 */
class FlagAdapter : RecyclerView.Adapter<FlagAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val formats = AppModeHolder.phoneFormats()
    var selectListener: ((String) -> Unit)? = null

    override fun getItemCount(): Int = formats.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_selection_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val format = formats[position]
        // The adapter does not redraw rows on selection itself; the bold weight follows the
        // current id only when rows are bound again.
        val selected = format.id == AppModeHolder.phoneFormatId()
        holder.textView.text = format.getNameWithFlag()
        holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // Formats with a null id ignore taps.
        holder.textView.setOnClickListener { format.id?.let { selectListener?.invoke(it) } }
    }
}
