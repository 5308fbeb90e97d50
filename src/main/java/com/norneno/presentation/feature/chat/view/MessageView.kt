/*
 * Renders one chat message bubble from a Message. bind chooses the sender label and colours by
 * whether the message came from the client. It turns each link found in the text into a clickable
 * span coloured like the text. It then attaches a new time-status view beside the text and moves
 * it below once layout shows the text wraps. bind can run repeatedly on the same view, so it
 * clears the time-status containers before adding.
 */
package com.norneno.presentation.feature.chat.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.view.doOnPreDraw
import b4.TimeStatusView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.google.android.material.color.MaterialColors
import theme.AccentColorProvider
import g6.DrawableTinter
import g6.LinkFinder
import extensions.getPrimaryColor as getMainColor
import i2.getString
import extensions.openUrl as openLink
import extensions.bindView as view
import m1.SessionHolder

class MessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val senderName: TextView by view(R.id.message_sender_name)
    private val textMessage: TextView by view(R.id.message_text)
    private val background: LinearLayout by view(R.id.message_background)
    private val bottomTimeStatus: FrameLayout by view(R.id.bottom_time_status)
    private val endTimeStatus: FrameLayout by view(R.id.end_time_status)

    init {
        View.inflate(context, R.layout.custom_chat_message, this)
    }

    fun bind(model: Message?) {
        // The name shows for a null model; it is hidden only when a model has isShownName false.
        senderName.visibility =
            if (model != null && !model.isShownName) View.GONE else View.VISIBLE

        val color = model.let {
            // A null model or any sender other than CLIENT takes the operator branch.
            if (model?.from == ChatUser.CLIENT) {
                val client = SessionHolder.getClient()
                val clientName = client?.name ?: getString(R.string.chat_client)
                senderName.text = clientName
                background.background.apply {
                    setTint(AccentColorProvider.getBubbleColor(context))
                }
                MaterialColors.getColor(context, R.attr.colorMainText, Color.BLACK)
            } else {
                senderName.text = getString(R.string.chat_operator)
                background.background.apply {
                    DrawableTinter.tint(
                        this@apply, context.getMainColor(), DrawableTinter.TintMode.SRC
                    )
                }
                MaterialColors.getColor(context, R.attr.colorButtonText, Color.BLACK)
            }
        }.also {
            senderName.setTextColor(it)
            textMessage.setTextColor(it)
        }

        // Null text leaves the previously shown text untouched.
        model?.text?.let { text ->
            val matches = LinkFinder.findLinks(text)
            if (matches.isNullOrEmpty()) textMessage.text = text
            textMessage.movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE makes the stored text a Spannable, which the cast below depends on.
            textMessage.setText(text, TextView.BufferType.SPANNABLE)
            (textMessage.text as Spannable).run {
                for (match in matches) {
                    var startIndex = -1
                    // Spans every occurrence of a match. For "a x a" and match "a", the search
                    // starts at 0 and finds 0, and startIndex becomes 1. The next search from 2
                    // finds 4, and a search from 6 returns -1 and ends the loop.
                    while (text.indexOf(match, startIndex + 1).also { startIndex = it } != -1) {
                        setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                context.openLink(match, true)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Keeps the underline the base link style sets but replaces its
                                // link colour with the bubble's text colour.
                                ds.color = color
                            }
                        }, startIndex, startIndex + match.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        startIndex++
                    }
                }
            }
        }

        val timeStatusBar = TimeStatusView(context).apply {
            bind(model)
        }

        endTimeStatus.removeAllViews()
        bottomTimeStatus.removeAllViews()
        endTimeStatus.addView(timeStatusBar)

        // Once laid out, a message that wraps to several lines shows its time below the text
        textMessage.doOnPreDraw {
            if (textMessage.layout.lineCount > 1) {
                // The status view must leave its old parent before addView, which otherwise throws
                // because a view can have only one parent.
                endTimeStatus.removeAllViews()
                bottomTimeStatus.addView(timeStatusBar)
            }
        }
    }
}
