/*
 * Feedback audience; lowerName gives "all" or "client".
 */
package com.norneno.data.dto.feedback

enum class FeedbackFor {
    ALL,
    CLIENT;

    val lowerName: String
        get() = name.lowercase()
}
