/*
 * Gson maps the JSON type strings to these constants; note that "bool" becomes BOOLEAN.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class TextDataType {
    @SerializedName("string") STRING,
    @SerializedName("integer") INTEGER,
    @SerializedName("bool") BOOLEAN,
    @SerializedName("phone") PHONE,
    @SerializedName("email") EMAIL
}
