/*
 * Shows countries and their cities in one flat RecyclerView list, with each country row followed
 * by its city rows. setItems shows everything and filter shows only the matching cities; both
 * rebuild the flat list and redraw the whole adapter. Each row's layout id doubles as its view
 * type, so onCreateViewHolder inflates exactly that layout.
 */
package o4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country

/**
 * Список стран с их городами; нажатие на город выбирает его.
 */
class LocationsAdapter(
    private val context: Context,
    private val onCitySelected: (City) -> Unit
) : RecyclerView.Adapter<LocationsAdapter.Holder>() {

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    /**
     * Mixed Country and City objects in display order.
     */
    private var rows: List<Any> = emptyList()

    fun setItems(countries: List<Country>?) {
        rows = countries.orEmpty().flatMap { listOf(it) + it.cityList.orEmpty() }
        notifyDataSetChanged()
    }

    /**
     * Города, в названии которых есть query; страна показывается, если у неё остались города.
     */
    fun filter(countries: List<Country>?, query: String) {
        rows = countries.orEmpty().flatMap { country ->
            val cities = country.cityList.orEmpty().filter { it.name.contains(query.trim(), ignoreCase = true) }
            // A country with no matching cities is dropped, so no header ever appears without
            // cities under it.
            if (cities.isEmpty()) emptyList() else listOf(country) + cities
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is Country) R.layout.item_location_country else R.layout.item_location_city

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(viewType, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val row = rows[position]) {
            is Country -> {
                holder.title.text = row.name
                // Country headers select nothing, so any earlier listener on the holder is
                // removed.
                holder.title.setOnClickListener(null)
            }
            is City -> {
                holder.title.text = row.name
                holder.title.setOnClickListener { onCitySelected(row) }
            }
        }
    }
}
