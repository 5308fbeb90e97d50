package o4

import adapter.TextRowsAdapter
import com.norneno.data.dto.locations.LocationModel

/**
 * Места списка (сохранённые адреса): нажатие - id места.
 */
class LocationAdapter(onSelect: (String) -> Unit) : TextRowsAdapter<LocationModel>({ it.name }, { onSelect(it.modelId) }) {

    fun updateItems(items: List<LocationModel>) {
        rows = items
    }
}
