/*
 * Lists education levels; Gson maps each lowercase JSON value such as "higher" to a constant
 * through @SerializedName, and each constant carries a string resource.
 */
package education

import androidx.annotation.StringRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName

enum class Education(
    @StringRes val hintRes: Int
) {
    @SerializedName("higher")
    HIGHER(R.string.education_higher),

    @SerializedName("secondary")
    SECONDARY(R.string.education_secondary),

    @SerializedName("elementary")
    ELEMENTARY(R.string.education_elementary),

    @SerializedName("special")
    SPECIAL(R.string.education_special),

    @SerializedName("without")
    WITHOUT(R.string.education_without),
}
