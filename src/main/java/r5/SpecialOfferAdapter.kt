/*
 * Binds each special offer to a row with its image and name, and opens a dialog with its text on
 * tap. The adapter reads the list it was given by position and takes its size from it. Each row is
 * inflated from item_special_offer.
 */
package r5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.base.view.WebImageView
import extensions.showDialog
import o2.positiveButton

/**
 * Лента акций в меню: картинка и название, нажатие показывает описание акции.
 */
class SpecialOfferAdapter(private val offers: List<SpecialOffer>) : RecyclerView.Adapter<SpecialOfferAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: WebImageView = view.findViewById(R.id.special_offer_image)
        val name: TextView = view.findViewById(R.id.special_offer_name)
    }

    override fun getItemCount(): Int = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_special_offer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val offer = offers[position]
        holder.image.loadImage(offer.image)
        holder.name.text = offer.name
        // The listener is set on every bind because holders are reused for other offers. A null
        // name or description is dropped before joining, so an offer with only a name shows just
        // the name, without the blank-line separator.
        holder.itemView.setOnClickListener { view ->
            view.context.showDialog(listOfNotNull(offer.name, offer.description).joinToString("\n\n")) { positiveButton {} }
        }
    }
}
