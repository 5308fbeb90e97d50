/*
 * Maps a bonus operation type to its icon; order bonuses use the icon for the business field given
 * by iconStyle.
 */
package bonus

import androidx.annotation.DrawableRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusType

/**
 * Значок операции с бонусами; бонус за заказ - значок сферы сети.
 */
object BonusIconResolver {

    @DrawableRes
    fun getIcon(type: BonusType?, iconStyle: ActivityField): Int = when (type) {
        BonusType.ORDER, BonusType.REFERRAL_ORDER -> when (iconStyle) {
            ActivityField.FOOD_AND_DRINK -> R.drawable.ic_filled_food_and_drink
            ActivityField.FLOWERS -> R.drawable.ic_filled_flower
            ActivityField.OTHER -> R.drawable.ic_filled_other
        }
        BonusType.BIRTHDAY -> R.drawable.ic_birthday
        BonusType.FEEDBACK, BonusType.REFERRAL_FEEDBACK -> R.drawable.ic_comment
        BonusType.PROMO_CODE -> R.drawable.ic_discount
        BonusType.REGISTRATION -> R.drawable.ic_person
        BonusType.INVITATION, BonusType.REFERRAL, BonusType.REFERRAL_CODE -> R.drawable.ic_handshake
        BonusType.GIFT -> R.drawable.ic_postcard
        // A missing type gets the generic wallet icon.
        null -> R.drawable.ic_wallet
    }
}
