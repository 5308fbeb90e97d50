/*
 * A RecyclerView adapter that shows each element as one text row produced by label, and passes the
 * element to onClick when its row is tapped.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R

/**
 * Список строк-текстов [label] элементов; нажатие на строку - [onClick] её элемента.
 */
open class TextRowsAdapter<T>(private val label: (T) -> String, var onClick: (T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning copies the list and redraws every row, so later changes to the caller's own list
     * are not shown.
     */
    var rows: List<T> = emptyList()
        set(value) {
            field = value.toList()
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_selection_item, parent, false)) {}

    /**
     * The row layout's root must be a TextView, because the bound row view is cast to one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        (holder.itemView as TextView).text = label(item)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
