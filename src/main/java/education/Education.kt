package education

import androidx.annotation.StringRes
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.annotations.SerializedName as c_2

enum class Education(
    @StringRes val hintRes: Int
) {
    @c_2("higher")
    HIGHER(R.string.education_higher),

    @c_2("secondary")
    SECONDARY(R.string.education_secondary),

    @c_2("elementary")
    ELEMENTARY(R.string.education_elementary),

    @c_2("special")
    SPECIAL(R.string.education_special),

    @c_2("without")
    WITHOUT(R.string.education_without),
}
