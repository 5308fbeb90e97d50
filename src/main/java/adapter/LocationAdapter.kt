/*
 * Rows of geocoder addresses, each shown by its display text; tapping a row passes that address to
 * onSelect.
 */
package adapter

import com.norneno.data.dto.geolocation.GeoAddress

/**
 * Адреса, найденные геокодером.
 */
class LocationAdapter(onSelect: (GeoAddress) -> Unit) : TextRowsAdapter<GeoAddress>({ it.display }, onSelect) {

    fun submitList(list: List<GeoAddress>) {
        rows = list
    }
}
