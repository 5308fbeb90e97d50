package reviews

import adapter.FeedBackListData
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paging rule of the review list: the last row of a full page asks once for the page after it; a short page is the last. */
@RunWith(RobolectricTestRunner::class)
class FeedBackPagingTest {

    /**
     * The least adapter that lets the paging rule run: one view type and empty rows.
     */
    private class Rows : FeedBackListData<Int, RecyclerView.ViewHolder>() {
        override fun getCount(): Int = items.size
        override fun getViewType(position: Int): Int = 0
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    @Test
    fun theLastRowOfAFullPageAsksOnceForTheNextAndAShortPageIsTheLast() {
        val rows = Rows()
        val asked = mutableListOf<Int?>()
        rows.setLoadMoreListener { asked.add(it) }
        val holder = rows.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)

        // A full page; the listener gets the last item, 10, as where the next page starts.
        rows.setItems((1..rows.pageSize()).toList())
        // A row that is not the last asks nothing.
        rows.onBindViewHolder(holder, 3)
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        // Binding the last row again asks nothing while that request is pending.
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        assertEquals(listOf<Int?>(10), asked)

        // the page did not come: the same page is asked again once the progress is hidden
        rows.hideProgress()
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        assertEquals(listOf<Int?>(10, 10), asked)

        // Two items are less than a page, so this page is the last and nothing more is asked.
        rows.addItems(listOf(11, 12))
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        assertEquals(2, asked.size)

        // a refresh starts over; a refresh with loading switched off asks nothing
        rows.setItems((21..30).toList())
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        assertEquals(listOf<Int?>(10, 10, 30), asked)
        rows.setItems((41..50).toList())
        // With loading switched off even a full page asks nothing.
        rows.setLoadMoreEnabled(false)
        rows.onBindViewHolder(holder, rows.itemCount - 1)
        assertEquals(3, asked.size)
    }
}
