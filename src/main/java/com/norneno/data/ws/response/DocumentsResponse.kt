/*
 * BaseResponse envelope whose data groups requisites, documents and a support email address.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Document
import com.norneno.data.dto.Requisites
import com.google.gson.annotations.SerializedName

class DocumentsResponse : BaseResponse<DocumentsResponse.Data?>() {

    /**
     * The setters are private, so Gson's reflective parsing is what fills these fields; Kotlin
     * callers can read them but cannot assign them.
     */
    class Data {
        @SerializedName("requisites")
        var requisites: List<Requisites>? = null
            private set

        @SerializedName("documents")
        var documents: List<Document>? = null
            private set

        @SerializedName("support_email")
        var supportEmail: String? = null
            private set
    }
}
