/*
 * Holds a food label's id, name and two hex color strings read from JSON by Gson, and turns those
 * strings into Android color ints for display. It can be passed by Java serialization, by Parcel
 * through the CREATOR companion, or copied with a shallow clone().
 */
package com.norneno.data.dto.foods

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Put in front of the stored color strings, so the JSON values come without a leading #, e.g.
 * "FF0000" becomes "#FF0000".
 */
private const val PREFIX_COLOR = "#"

data class Label(

        @SerializedName("id")
        val id: Int,

        @SerializedName("name")
        val name: String,

        @SerializedName("text_color")
        private val textColor: String,

        @SerializedName("background_color")
        private val bgColor: String

) : Serializable , Parcelable, Cloneable {
    /**
     * Reads the fields in the order writeToParcel writes them, and turns null strings into empty
     * ones.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    fun getBgColorInt() = Color.parseColor(PREFIX_COLOR + bgColor)
    /**
     * A text color that parseColor rejects gives white instead of an exception.
     */
    fun getTextColorInt() = try {
        Color.parseColor(PREFIX_COLOR + textColor)
    } catch (e: IllegalArgumentException) {
        Color.parseColor("#FFFFFF")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(textColor)
        parcel.writeString(bgColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Label {
        return super.clone() as Label
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
