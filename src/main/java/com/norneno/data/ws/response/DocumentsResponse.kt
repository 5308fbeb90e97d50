package com.norneno.data.ws.response

import com.norneno.data.dto.Document
import com.norneno.data.dto.Requisites
import com.google.gson.annotations.SerializedName as c_2

class DocumentsResponse : BaseResponse<DocumentsResponse.Data?>() {

    class Data {
        @c_2("requisites")
        var requisites: List<Requisites>? = null
            private set

        @c_2("documents")
        var documents: List<Document>? = null
            private set

        @c_2("support_email")
        var supportEmail: String? = null
            private set
    }
}
