/*
 * Builds the about-the-app screen from a documents response, using a pull-to-refresh wrapper, a
 * full-screen progress view and a container that is refilled on each showDocuments call.
 * showDocuments clears the container, then appends three titled lists in order: requisites,
 * documents and app info. Each list is inflated from the same title-list layout and filled with
 * rows from the same item layout. Rows are text-input views set up as read-only or clickable;
 * document rows open their link, and the support row opens a prefilled email with device and
 * session details. Progress display works with the refresh spinner so only one indicator shows.
 */
package com.norneno.presentation.feature.aboutApp

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.TextInputView

import h2.AppInfo
import helpers.RequisiteNames

import extensions.bindView
import extensions.getPrimaryColor as getAccentColor
import i2.getString
import extensions.getStringByName
import extensions.hide
import extensions.openUrl
import extensions.sendEmail
import i2.setVisible
import extensions.show

import aboutapp.AboutAppContract

import m1.AppModeHolder
import m1.SessionHolder

import input.InputType

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AboutAppView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AboutAppContract {

    /**
     * Pull-to-refresh wrapper whose own spinner replaces progressView while a swipe refresh is
     * running.
     */
    private val swipeRefresh by bindView<SwipeRefreshLayout>(R.id.about_app_refresh)
    private val progressView by bindView<View>(R.id.progress_view)
    private val containerView by bindView<ViewGroup>(R.id.about_app_container)

    /**
     * The given callback runs on each swipe-down gesture.
     */
    override fun setRefreshListener(listener: () -> Unit) {
        swipeRefresh.setOnRefreshListener(listener)
    }

    /**
     * Shows the full progress view only when no swipe refresh is in progress, so a pull never
     * displays two indicators at once.
     */
    override fun showProgress() {
        if (!swipeRefresh.isRefreshing) {
            progressView.show()
        }
    }

    /**
     * Ends both indicators, because either one may be on screen depending on how loading started.
     */
    override fun hideProgress() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
        progressView.hide()
    }

    override fun showDocuments(documentsResponse: DocumentsResponse) {
        // Cleared first so a refresh rebuilds the sections instead of appending a second copy; the
        // three calls below set their on-screen order.
        containerView.removeAllViews()

        addRequisitesSection(documentsResponse)
        addDocumentsSection(documentsResponse)
        addAppSection(documentsResponse)
    }

    private fun addRequisitesSection(documentsResponse: DocumentsResponse) {
        val itemInflater = LayoutInflater.from(context)
        // Inflated without attaching so the container's layout params apply; it is added only
        // after all its rows are in place.
        val listTitleView = itemInflater.inflate(
                R.layout.custom_title_list, containerView, false
        )

        listTitleView.findViewById<BaseTextView>(R.id.title_list_text).text =
                getString(R.string.about_requisites)

        val listItemsView = listTitleView.findViewById<ViewGroup>(R.id.title_list_items)

        val requisites = documentsResponse.data?.requisites.orEmpty()
        // Uses the same test as the loop below, so the divider is hidden under the last row
        // actually shown. For example, with titled keys at indexes 0 and 2 and an untitled key at
        // 3, last is 2 and only row 0 gets a divider.
        val last = requisites.indexOfLast { requisite -> requisite.key?.let { RequisiteNames.getTitle(it) } != null }

        requisites.forEachIndexed { pos, requisite ->
            val title = requisite.key?.let { key ->
                RequisiteNames.getTitle(key)
            }
            val showDivider = pos != last
            title?.let {
                addRequisiteItem(
                    iconRes = R.drawable.ic_vacancy_title,
                    title = title,
                    viewGroup = listItemsView,
                    showDivider = showDivider,
                    value = requisite.value)
            }
        }
        containerView.addView(listTitleView)
    }

    /**
     * Builds a row that cannot be clicked. A null or empty value leaves the field unset, so only
     * the title hint shows, and setState runs after the type, hint and value are set.
     */
    private fun addRequisiteItem(
        @DrawableRes iconRes: Int,
        title: String,
        viewGroup: ViewGroup,
        showDivider: Boolean,
        value: String?
    ) {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.custom_title_list_item, viewGroup, false)

        itemView.findViewById<IconImageView>(R.id.title_list_item_icon)
                .setImageResource(iconRes)

        val textView = itemView.findViewById<TextInputView>(R.id.title_list_item_text)
        textView.setInputViewType(InputType.TEXT)
        textView.setTitleHint(title)
        value?.let {
            if (it.isNotEmpty()) {
                textView.setValue(it)
            }
        }
        textView.setState()

        itemView.findViewById<View>(R.id.title_list_item_divider).setVisible(showDivider)
        viewGroup.addView(itemView)
    }

    private fun addDocumentsSection(documentsResponse: DocumentsResponse) {
        val itemInflater = LayoutInflater.from(context)
        val listTitleView = itemInflater.inflate(
                R.layout.custom_title_list, containerView, false
        )

        listTitleView.findViewById<BaseTextView>(R.id.title_list_text).text =
                getString(R.string.title_documents)

        val listItemsView = listTitleView.findViewById<ViewGroup>(R.id.title_list_items)

        val documents = documentsResponse.data?.documents.orEmpty()
        val size = documents.size

        documents.forEachIndexed { pos, doc ->
            val docName = doc.id
            val docUrl = doc.link
            val showDivider = pos != size - 1
            // A document that lacks an id or a link gets no row.
            if (docName != null && docUrl != null) {
                addDocumentItem(
                        id = docName,
                        link = docUrl,
                        viewGroup = listItemsView,
                        showDivider = showDivider
                )
            }
        }
        containerView.addView(listTitleView)
    }

    /**
     * The title comes from a string resource named after the lowercased id, so id "Offer" looks up
     * "document_offer"; if the lookup is empty, the raw id is used. Locale.ENGLISH keeps
     * lowercasing independent of the device language. Tapping the row opens the link.
     */
    private fun addDocumentItem(id: String, link: String, viewGroup: ViewGroup, showDivider: Boolean) {
        addListItem(
                iconRes = R.drawable.ic_vacancy_duties,
                title = getStringByName("document_${id.lowercase(Locale.ENGLISH)}")
                        .takeIf { it.isNotEmpty() } ?: id,
                viewGroup = viewGroup,
                showDivider = showDivider,
                clickListener = {
                    context.openUrl(link, true)
                }
        )
    }

    private fun addAppSection(documentsResponse: DocumentsResponse) {
        val itemInflater = LayoutInflater.from(context)
        val listTitleView = itemInflater.inflate(
                R.layout.custom_title_list, containerView, false
        )

        listTitleView.findViewById<BaseTextView>(R.id.title_list_text).text =
                getString(R.string.title_app)

        val listItemsView = listTitleView.findViewById<ViewGroup>(R.id.title_list_items)

        val supportEmail = documentsResponse.data?.supportEmail

        // The support row appears only for a non-empty email, and its divider is on because the
        // version row always follows it.
        if (!supportEmail.isNullOrEmpty()) {
            // Prevents opening the mail app twice on quick repeated taps
            var isStarted = false
            val title = getString(R.string.support_write_email)
            addListItem(
                    iconRes = R.drawable.ic_email,
                    title = title,
                    viewGroup = listItemsView,
                    showDivider = true,
                    clickListener = {
                        if (!isStarted) {
                            isStarted = true
                            // The subject is the support theme string, a space and the app name,
                            // and the body is the device report.
                            context.sendEmail(
                                supportEmail,
                                "${getString(R.string.support_write_email_theme)} ${getString(R.string.app_name)}",
                                getMessageTextForSupport()
                            )
                            // Reset 500 ms later on the main thread, so taps inside that window
                            // are ignored; each rebuild creates a fresh flag.
                            Handler(Looper.getMainLooper()).postDelayed({
                                isStarted = false
                            }, 500)
                        }
                    }
            )
        }

        // The version row has no click listener, so addListItem shows it disabled.
        val appVersionName = "v8.0.3"
        addListItem(
                iconRes = R.drawable.ic_app_filled,
                title = appVersionName,
                viewGroup = listItemsView,
                showDivider = false
        )

        containerView.addView(listTitleView)
    }

    /**
     * Builds a row in CLICK_NEW mode that is enabled and forwards taps only when a listener is
     * given. A null or empty value is not set, and setState runs after the other setters.
     */
    private fun addListItem(
            @DrawableRes iconRes: Int,
            title: String,
            viewGroup: ViewGroup,
            showDivider: Boolean,
            value: String? = null,
            clickListener: ((View) -> Unit)? = null
    ) {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.custom_title_list_item, viewGroup, false)

        itemView.findViewById<IconImageView>(R.id.title_list_item_icon)
                .setImageResource(iconRes)

        val textView = itemView.findViewById<TextInputView>(R.id.title_list_item_text)
        textView.setInputViewType(InputType.CLICK_NEW)
        if (clickListener != null) {
            textView.setEnabledState(true)
            textView.setClickListener { clickListener.invoke(it) }
        } else {
            textView.setEnabledState(false)
        }
        textView.setTitleHint(title)
        value?.let {
            if (it.isNotEmpty()) {
                textView.setValue(it)
            }
        }
        textView.setState()

        itemView.findViewById<View>(R.id.title_list_item_divider).setVisible(showDivider)
        viewGroup.addView(itemView)
    }

    /**
     * Builds newline-separated device and session lines for the support email, with no newline
     * after the final line.
     */
    private fun getMessageTextForSupport(): String {
        val builder = StringBuilder()
        builder.append(getString(R.string.device_info)).append("\n")

        builder.append("Version: 8.0.3").append("\n")
        builder.append("Device: ${Build.MANUFACTURER} ${Build.MODEL}").append("\n")
        builder.append("Android: ${Build.VERSION.SDK_INT}").append("\n")
        builder.append("App ID: com.example.delivery").append("\n")
        builder.append("Device UUID: ${AppInfo.getUserId()}").append("\n")
        // With no current branch the safe call yields null, which the string template prints as
        // "null".
        builder.append("Branch ID: ${AppModeHolder.getCurrentBranch()?.branchId}").append("\n")
        builder.append("Chain ID: ${AppModeHolder.getCurrentBranch()?.chainId}").append("\n")

        // The account line is added only when a client and its userId are both present.
        SessionHolder.getClient()?.let { client ->
            client.userId?.let { userId ->
                builder.append("Account ID: $userId").append("\n")
            }
        }

        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // getTimeZone falls back to GMT for an ID it does not recognise, so the timestamp is in
        // GMT either way, formatted with the default locale.
        dateFormat.timeZone = TimeZone.getTimeZone("gmt")
        builder.append("DateTime: ${dateFormat.format(Date())}")

        return builder.toString()
    }

    /**
     * Child views exist only after inflation finishes, so the spinner colour is applied here using
     * the primary colour.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        swipeRefresh.setColorSchemeColors(context.getAccentColor())
    }

}
