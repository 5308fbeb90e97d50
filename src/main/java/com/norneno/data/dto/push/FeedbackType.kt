/*
 * Lists three feedback kinds; WRITE_FEEDBACK also appears as a PushType name.
 */
package com.norneno.data.dto.push

enum class FeedbackType {
    WRITE_FEEDBACK,
    ANSWER_TO_FEEDBACK,
    PUBLISHED_FEEDBACK
}
