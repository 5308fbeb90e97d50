/*
 * Shows the More tab: the side menu items from MenuItemsFactory, minus the types already on the
 * bottom bar, in a vertical list where a tap opens that item's screen through MainActivity.
 * Developer settings never appear here, because isProject is passed as false.
 */
package additional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b2.MenuItemsFactory
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import page.PageFragment
import u4.MenuAdapter

/**
 * Вкладка «Ещё» нижнего меню (MenuTypeItem.ADDITIONAL): разделы бокового меню, которых нет на нижней панели.
 */
class AdditionalFragment : PageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_additional, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside MainActivity the list stays empty, since items can only be opened through that
        // activity.
        val activity = activity as? MainActivity ?: return
        val adapter = MenuAdapter()
        adapter.setItems(MenuItemsFactory.createItems(activity, isProject = false).filter { it.type !in BOTTOM_BAR_TYPES })
        adapter.setOnItemClick { activity.openScreen(it) }
        view.findViewById<RecyclerView>(R.id.additional_recycler).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
    }

    companion object {
        /**
         * These types already have a bottom bar tab, so items of these types are dropped from the
         * list.
         */
        private val BOTTOM_BAR_TYPES = setOf(
            MenuTypeItem.MENU, MenuTypeItem.SALE, MenuTypeItem.BASKET, MenuTypeItem.ORDER_HISTORY, MenuTypeItem.PROFILE
        )
    }
}
