package feedback

import com.norneno.data.dto.feedback.FeedbackFor

/**
 * Какие отзывы показаны: все опубликованные или свои; [feedbackFor] - как фильтр называется в запросе.
 */
enum class FeedBackFilter(val feedbackFor: FeedbackFor) {
    FEEDBACK_ALL(FeedbackFor.ALL),
    FEEDBACK_USER(FeedbackFor.CLIENT)
}
