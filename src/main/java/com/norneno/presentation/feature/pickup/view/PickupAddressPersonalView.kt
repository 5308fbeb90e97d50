/*
 * Lists pickup addresses, with a toolbar search toggle and a map button. Callers supply data
 * through filterAddresses, which remembers the full list and shows only the entries whose name
 * contains the filter. Changes to the search query re-filter that remembered list. Expanding or
 * collapsing the search resets to the unfiltered list and hides or restores the toolbar. Until
 * filterAddresses has been called, search events do nothing. Tapping an address forwards it to
 * selectAddressListener.
 */
package com.norneno.presentation.feature.pickup.view

import adapter.PickupAddressAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.pickup.PickupAddress
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import g1.SearchTracker as SearchOpenHandler
import toolbaritems.FeedBackToolbarItem
import i2.ResourceUtils
import extensions.hide as gone
import extensions.bindView as lazyView
import extensions.show as visible
import java.util.ArrayList
import java.util.Locale

class PickupAddressPersonalView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  var selectAddressListener: ((PickupAddress) -> Unit)? = null

  /**
   * The full, unfiltered list from the last filterAddresses call; it is null until then, and the
   * search callbacks skip their work while it is null.
   */
  private var pickupAddresses: List<PickupAddress>? = null

  private val searchView by lazyView<SearchView>(R.id.pickupAddressesSearch)
  private val pickupAddressesToolbar by lazyView<FSToolbar>(R.id.pickupAddressesToolbar)
  private val toMapButton by lazyView<PrimaryButtonView>(R.id.goToMap)
  private val pickupAddressesList by lazyView<RecyclerView>(R.id.pickupAddressesList)

  private val pickupAddressesSearch by lazyView<SearchView>(R.id.pickupAddressesSearch)
  /**
   * Built by the factory object on first access, which happens in init when the adapter is
   * attached to the list.
   */
  private val listAdapter by lazy(ListAdapterFactory)

  init {
    View.inflate(context, R.layout.custom_dialog_pickup_addresses, this)

    pickupAddressesList.adapter = listAdapter
    pickupAddressesList.layoutManager = LinearLayoutManager(context)
    pickupAddressesToolbar.navigationClickListener = NavigateBackAction

    // The toolbar search icon expands the search view.
    pickupAddressesToolbar.addItem(FeedBackToolbarItem().apply {
      setIcon(R.drawable.ic_action_search)
      setOnClick { setSearchVisible(true) }
    })

    searchView.onQueryTextChanged = { searchText ->
      pickupAddresses?.let {
        filterAddresses(it, searchText)
      }
    }

    // Both expanding and collapsing drop any query by re-filtering with the empty default, which
    // matches every name.
    searchView.onExpandedChanged = { isExpanded: Boolean ->
      pickupAddresses?.let {
        filterAddresses(it)
      }
      if (isExpanded) {
        // The toolbar stays hidden while the search is expanded and returns when it collapses.
        pickupAddressesToolbar.gone()
      } else {
        pickupAddressesToolbar.visible()
      }
    }

  }

  private fun showAddresses(addresses: List<PickupAddress>) {
    // The click listener is set again on every refresh and reads selectAddressListener at click
    // time.
    listAdapter.setOnItemClickListener { pickupAddress ->
      selectAddressListener?.invoke(pickupAddress)
    }

    listAdapter.setItems(addresses)
  }

  private fun setSearchVisible(visible: Boolean) {
    if (visible) {
      // Tracking happens only when the search opens, not when it closes.
      SearchOpenHandler.track()
    }

    pickupAddressesSearch.setExpanded(visible)
  }

  /**
   * Case-insensitive substring match: the filter "Central" matches "north central st". Lowercasing
   * with Locale.US keeps the result the same on any device locale, and an empty filter keeps every
   * address.
   */
  fun filterAddresses(pickupAddresses: List<PickupAddress>, filter: String = "") {

    // The unfiltered list is stored so that later queries filter the full set rather than the
    // subset on screen.
    this.pickupAddresses = pickupAddresses

    val filtered = ArrayList<PickupAddress>()

    for (it in pickupAddresses) {
      if (it.name.lowercase(Locale.US).contains(filter.lowercase(Locale.US))) {
        filtered.add(it)
      }
    }

    showAddresses(filtered)
  }

  /**
   * The caller supplies the map button's click handling.
   */
  fun setOnButtonClickListener(listener: OnClickListener) =
    toMapButton.setOnClickListener(listener)

  private object ListAdapterFactory : () -> PickupAddressAdapter {
    override fun invoke(): PickupAddressAdapter = PickupAddressAdapter()
  }

  private object NavigateBackAction : Function0<Unit> {
    override fun invoke() {
      ResourceUtils.router().exit()
    }
  }
}
