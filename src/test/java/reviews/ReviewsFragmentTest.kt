/*
 * Exercises the reviews screen as a signed-in client against the rule's server. It covers the
 * paging of all reviews, the client's own list, hiding a review, posting a new review with a
 * gallery photo, and opening reviews from a push answer or from a pending order review. start()
 * must run first, since it sets activity and ui and stores the token; openReviews() adds the
 * navigation and waits for the first list. Each GET of /api/feedback is recorded, and pages()
 * turns them into query strings so the tests can check which list and page was asked for, in
 * order.
 */
package reviews

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.SaratovOsaka24.R
import com.google.gson.JsonParser
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.FeedbackType
import com.norneno.data.ws.services.NorneNoPushService
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.main.activity.MainActivity
import e1.ApplicationHolder
import f.c.f.c.m.PushStatusParser
import l4.FeedbackStorage
import menu.startInSaratov
import navigation.PushHandler
import network.OkHttpClientHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.ServerRule
import stubs.host.UiDriver
import java.io.File
import java.time.OffsetDateTime
import java.util.Base64
import java.util.Date

/** Reviews as a signed-in client meets them: the server's reviews page by page, mine, hiding one, writing one, the push dialog. */
@RunWith(RobolectricTestRunner::class)
class ReviewsFragmentTest {

    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    /**
     * Set only by start(); each test calls start() or openReviews() before using it.
     */
    private lateinit var activity: MainActivity
    private lateinit var ui: UiDriver

    private fun start() {
        val (controller, driver) = startInSaratov()
        activity = controller.get()
        ui = driver
        ApplicationHolder.getInstance().dataPreferences().edit().putString("token", "token-anna").commit()
    }

    private fun openReviews() {
        start()
        ui.tap("More")
        ui.tap("Reviews")
        // Waiting for a known reviewer's name as well as the fragment ensures that the first page
        // is already bound.
        assertTrue(ui.waitUntil { activity.currentFragment is ReviewsFragment && ui.findText("Татьяна") != null })
        answered()
    }

    /** Waits until the answers of what was sent are handled. */
    private fun answered() {
        // No running OkHttp calls means every sent request has been answered; settle then lets the
        // UI apply the answers.
        assertTrue(ui.waitUntil { OkHttpClientHolder.client().dispatcher.runningCallsCount() == 0 })
        ui.settle()
    }

    /**
     * Climbs from the matched text through its parents to the enclosing review row; first() throws
     * if the text is not inside one.
     */
    private fun row(text: String): FeedBackItemView =
        generateSequence(ui.findText(text)) { it.parent as? View }.filterIsInstance<FeedBackItemView>().first()

    /**
     * POSTs to the same path, such as a new review, are left out.
     */
    private fun pages() = server.receivedRequests.filter { it.path == "/api/feedback" && it.method == "GET" }.map { it.query }

    @Test
    fun theServersReviewsComePageByPageThenMineAndAHiddenOneStaysHidden() {
        openReviews()
        // The first page asks for ten of all reviews, with no cursor.
        assertEquals(listOf("for=all&count=10"), pages())
        assertTrue(ui.visibleTexts().containsAll(listOf("Write a review", "+50 bonuses for a review", "06.05.2024 12:10", "Свежие роллы")))
        // The reviews keep the server's order on screen.
        assertTrue(ui.visibleTexts().indexOf("Татьяна") < ui.visibleTexts().indexOf("Алексей"))

        // the end of the first page asks for the page after its last review; the short second page is the last
        val list = activity.findViewById<RecyclerView>(R.id.list_feedback)
        // Bringing the last row of a full page into view triggers the request for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(ui.waitUntil { ui.findText("Пицца горячая, курьер вежливый") != null })
        answered()
        // The second page is short, so reaching its end asks for nothing more.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        answered()
        // The cursor last_id=3 is the id of the first page's last review.
        assertEquals(listOf("for=all&count=10", "for=all&count=10&last_id=3"), pages())
        assertEquals(13, list.adapter!!.itemCount)
        assertNotNull(ui.findText("Дмитрий, простите! Передали на кухню, в следующий раз упакуем надёжнее."))

        // a review's photo opens full screen
        list.scrollToPosition(8)
        answered()
        row("Доставили за 30 минут, всё тёплое").findViewById<View>(R.id.item_feedback_image).performClick()
        ui.idle()
        // The preview opens as a dialog fragment under this tag, and back closes it.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ImagePreviewDialog"))
        ui.back()

        // mine: published or not yet
        ui.tap("Show my reviews")
        assertTrue(ui.waitUntil { ui.findText("Пиццу привезли не ту") != null })
        answered()
        assertTrue(ui.visibleTexts().containsAll(listOf("My reviews", "Четыре сыра - лучшая пицца в городе", "Спасибо, Анна! Ждём вас снова.")))
        // Switching to my reviews asks with for=client instead of for=all.
        assertEquals("for=client&count=10", pages().last())

        // a hidden review is gone, and stays gone when the list comes again
        ui.tap("Review options", row("Пиццу привезли не ту"))
        ui.tap("OK")
        assertNull(ui.findText("Пиццу привезли не ту"))
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_feedback)
        // The wait needs both the fourth feedback GET and the spinner to stop, so the list has
        // been rebuilt before the checks.
        ui.refresh()
        assertTrue(ui.waitUntil { pages().size == 4 && !refresh.isRefreshing })
        assertNotNull(ui.findText("Четыре сыра - лучшая пицца в городе"))
        assertNull(ui.findText("Пиццу привезли не ту"))
    }

    @Test
    fun aReviewOfAnOrderIsSentWithItsPhotoAndListedAmongMine() {
        openReviews()
        ui.tap("Write a review")
        // Waits until the form shows its preselected order.
        assertTrue(ui.waitUntil { ui.findText("Order #1031 (25.05.2024)") != null })

        // the other order open for a review, chosen from the list
        ui.tap("Order #1031 (25.05.2024)")
        // Picking the other order from the list changes the form's title to that order.
        ui.tap("#1024 (20.05.2024)")
        assertNotNull(ui.findText("Order #1024 (20.05.2024)"))
        ui.tap("Liked it")

        // no text: the server's message, nothing kept
        ui.tap("Send")
        assertTrue(ui.waitUntil { ui.findText("Write the text of your review") != null })
        ui.tap("OK")
        // The count is still 13, so the refused review was not stored.
        assertEquals(13, server.reviews.all().size)

        // a photo from the gallery, handed back as Android hands an activity result
        ui.tap("Add a photo")
        // The photo picker is launched for a result with ACTION_GET_CONTENT; receiveResult hands
        // back a file Uri, as a gallery app would.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Four known bytes, so the sent image can be compared exactly.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        ui.idle()

        ui.type("Your review", "Очень вкусно")
        ui.tap("Send")
        assertTrue(ui.waitUntil { ui.findText("Thank you! Your review will be published after moderation.") != null })
        val sent = JsonParser.parseString(server.receivedRequests.last { it.method == "POST" && it.path == "/api/feedback" }.body).asJsonObject
        // Liked it is sent as positive, and 5001 is the order id behind the order numbered 1024.
        assertEquals(listOf("positive", "5001", "Очень вкусно"), listOf("status", "order_id", "text").map { sent.get(it).asString })
        // The photo travels as Base64 inside the JSON body and decodes back to the same four
        // bytes.
        assertEquals(listOf<Byte>(1, 2, 3, 4), Base64.getDecoder().decode(sent.get("image").asString).toList())
        ui.tap("OK")
        answered()
        assertNotNull(ui.findText("Write a review"))

        // listed among mine with its photo; the order is no longer open for a review
        ui.tap("Show my reviews")
        assertTrue(ui.waitUntil { ui.findText("Очень вкусно") != null })
        val review = server.reviews.all().last()
        // A new review is stored unpublished, matching the moderation message.
        assertEquals(listOf("5001", "Очень вкусно", false), listOf(review.orderId, review.text, review.published))
        // The server keeps the upload under the review's image key, and its size matches the four
        // bytes.
        assertEquals(4, server.uploadedImages.getValue(review.image!!).size)
        ui.tap("Write a review")
        assertTrue(ui.waitUntil { ui.findText("Order #1031 (25.05.2024)") != null })
        ui.tap("Order #1031 (25.05.2024)")
        // Once it has a review, order 1024 no longer appears among the orders to choose.
        assertNull(ui.findText("#1024 (20.05.2024)"))
    }

    @Test
    fun theAnswerDialogAndTheOrderHistoryOpenReviews() {
        start()
        val parser = NorneNoPushService.statusParser()
        // Reflection reads the parser's private callback field so the answer dialog can be raised
        // without a push; renaming that field breaks this line.
        val callback = PushStatusParser::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(parser) as PushHandler.Callback

        // "Cancel" stays, "OK" opens my reviews
        callback.onFeedback("3", FeedbackType.ANSWER_TO_FEEDBACK)
        ui.idle()
        ui.tap("Cancel")
        assertFalse(activity.currentFragment is ReviewsFragment)
        callback.onFeedback("3", FeedbackType.ANSWER_TO_FEEDBACK)
        ui.idle()
        assertNotNull(ui.findText("Your review has an answer. Open reviews?"))
        ui.tap("OK")
        assertTrue(ui.waitUntil { ui.findText("Спасибо, Анна! Ждём вас снова.") != null })
        assertTrue(activity.currentFragment is ReviewsFragment)
        assertNotNull(ui.findText("My reviews"))
        // Exactly one feedback GET was made, for my reviews; single() fails if the list of all
        // reviews was loaded as well.
        assertEquals("for=client&count=10", pages().single())
        // No review id is left in the activity's intent after the reviews open.
        assertNull(activity.intent.getStringExtra(ReviewsFragment.EXTRA_FEEDBACK_ID))
        answered()

        // the order history's "write a review": the form opens for the order
        ui.tap("Menu")
        // Order id 5002 with number 1031. It is set before navigate so that the reviews screen
        // finds it when it opens and shows the form for that order.
        FeedbackStorage.setPendingFeedback(OrderFeedback("5002", "1031", Date.from(OffsetDateTime.parse("2024-05-25T13:00:00+04:00").toInstant())))
        activity.navigate(MenuTypeItem.REVIEWS)
        assertTrue(ui.waitUntil { ui.findText("Liked it") != null && ui.findText("Order #1031 (25.05.2024)") != null })
        // The pending review is cleared once the form has used it.
        assertNull(FeedbackStorage.pendingFeedback())
    }
}
