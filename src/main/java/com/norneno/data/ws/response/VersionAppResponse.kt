/*
 * Wraps the reply to a version check, which holds a single new_version string.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

private const val NOT_NEW_VERSION = "no"

class VersionAppResponse : BaseResponse<VersionAppResponse.Data>() {

    class Data {
        @SerializedName("new_version")
        var version: String? = null
    }

    val version: String?
        get() = data?.version

    /**
     * True only for a non-null value other than "no", e.g. "2.1" gives true, while "no" or null
     * gives false.
     */
    val isExistNewVersion: Boolean
        get() = data?.version.let { it != null && NOT_NEW_VERSION != it }

}
