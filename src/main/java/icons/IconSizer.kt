/*
 * Sizes an ImageView's layout from a table of icons keyed by the drawable's resource entry name,
 * adding the view's own padding. Names not in the table get 18 by 18. A resource id of 0, or a
 * view with no layout params, leaves the view unchanged.
 */
package icons

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.domain.App
import utils.ContextUtils
import i2.ResourceUtils

object IconSizer {

    /**
     * Read once, when IconSizer is first used; it caps both the width and the height.
     */
    val MAX_ICON_WIDTH = ResourceUtils.dimenPx(R.dimen.max_icon_width)

    fun applyIconSize(view: ImageView, @DrawableRes iconRes: Int) {
        if (iconRes == 0) return
        val resName = App.instance.resources.getResourceName(iconRes)
        // getResourceName returns "package:type/entry", so "pkg:drawable/ic_bell" yields
        // "ic_bell".
        val iconName = resName.split("/")[1]
        // Arguments are width then height: "ic_name" is 23 wide and 12 tall.
        val size = when (iconName) {
            "ic_apartment" -> IconSize(14, 18)
            "ic_app_filled" -> IconSize(16, 16)
            "ic_bell" -> IconSize(14, 17)
            "ic_birthday" -> IconSize(22, 22)
            "ic_calendar" -> IconSize(17, 17)
            "ic_cancel" -> IconSize(16, 16)
            "ic_case" -> IconSize(18, 16)
            "ic_change" -> IconSize(14, 23)
            "ic_city" -> IconSize(17, 21)
            "ic_code" -> IconSize(18, 19)
            "ic_comment" -> IconSize(19, 18)
            "ic_country" -> IconSize(20, 21)
            "ic_credit_card" -> IconSize(18, 13)
            "ic_delete_basket" -> IconSize(14, 20)
            "ic_discount" -> IconSize(21, 21)
            "ic_email" -> IconSize(18, 15)
            "ic_family" -> IconSize(21, 19)
            "ic_filled_flower" -> IconSize(20, 21)
            "ic_filled_food_and_drink" -> IconSize(20, 15)
            "ic_filled_other" -> IconSize(18, 18)
            "ic_floor" -> IconSize(15, 16)
            "ic_footprint" -> IconSize(15, 20)
            "ic_handshake" -> IconSize(20, 20)
            "ic_heterosexual_symbols" -> IconSize(20, 20)
            "ic_hotel" -> IconSize(14, 20)
            "ic_house" -> IconSize(18, 18)
            "ic_house_tree" -> IconSize(22, 22)
            "ic_map" -> IconSize(20, 17)
            "ic_mappin" -> IconSize(15, 19)
            "ic_name" -> IconSize(23, 12)
            "ic_number" -> IconSize(18, 17)
            "ic_party" -> IconSize(22, 22)
            "ic_payment_method" -> IconSize(20, 18)
            "ic_person" -> IconSize(17, 19)
            "ic_postcard" -> IconSize(24, 17)
            "ic_prepayment_vertical" -> IconSize(14, 22)
            "ic_telephone" -> IconSize(16, 16)
            "ic_vacancy_education" -> IconSize(22, 22)
            "ic_wallet" -> IconSize(19, 18)
            else -> IconSize(18, 18)
        }
        val params = view.layoutParams ?: return
        // Padding is added on top of the icon size, so a 17 px height with 4 px top and bottom
        // padding becomes 25.
        params.height = size.height + view.paddingTop + view.paddingBottom
        params.width = size.width + view.paddingStart + view.paddingEnd
        view.requestLayout()
    }

    // sizes in pixels are capped at MAX_ICON_WIDTH (pixels)
    class IconSize(widthDp: Int, heightDp: Int) {
        /**
         * Each side is capped on its own, so a cap below both values turns a 24 by 17 icon square.
         */
        val width = ContextUtils.dp(
            App.instance,
            widthDp
        ).coerceAtMost(MAX_ICON_WIDTH)
        val height = ContextUtils.dp(
            App.instance,
            heightDp
        ).coerceAtMost(MAX_ICON_WIDTH)
    }
}
