/*
 * Drives a home-screen widget that shows a live countdown for the latest active order. Each system
 * update, resize or app refresh broadcast goes through refreshWidget, which rebuilds the views,
 * pushes a first frame and then, after a 300 ms delay, loads order history through the injected
 * controller. The first active order reaches updateOrderViews, which starts an OrderCountdownTimer
 * whose ticks push the timer text; when the timer finishes, the widget refreshes again. The
 * running timers and the last shown order live in the companion object, so all receiver instances
 * and widget ids share them.
 */
package com.norneno.presentation.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity

import datetime.DateFormatter

import utils.ContextUtils
import i2.ResourceUtils
import i2.ViewUtils

import b2.OrderStatusHelper

import refresh.RefreshIntentFactory

import duration.DurationFormatter

import timer.OrderCountdownTimer

import request.LoadRequest

import paging.PageRequest

import controller.FoodSoulController

import java.util.Locale
import javax.inject.Inject
import kotlin.math.floor
import kotlin.math.min

/**
 * Реализация виджета, показывающего таймер последнего заказа.
 */
class TimeOrderAppWidget : AppWidgetProvider() {
    /**
     * White tint for the prepayment and refresh icons.
     */
    private val placeholderColor = Color.WHITE
    /**
     * Formats the order start time as hours and minutes in the device locale.
     */
    private val timeFormat = DateFormatter("HH:mm", Locale.getDefault())

    /**
     * Filled in the init block, so it is set before any callback, including the delayed load.
     */
    @Inject
    lateinit var norneNoController: FoodSoulController

    init {
        // Needs App.instance to be initialized before the system creates this receiver.
        App.instance.appComponent.inject(this)
    }

    /**
     * Shrinks the timer text so it fits the small layout; the large layout keeps its styled size.
     */
    private fun fitTimerText(context: Context, views: RemoteViews, manager: AppWidgetManager, appWidgetId: Int, order: Order?) {
        if (isLargeLayout(views)) return

        // The paint comes from a throwaway TextView styled like the timer, so the measured width
        // matches what the widget draws.
        val paint = TextView(context).apply {
            ViewUtils.applyTextStyle(this, R.style.TimerTextStyleSmall)
        }.paint

        // The usable width is the widget's minimum width in dp minus 41 dp, then converted to px.
        // A missing option gives 0 - 41, so the method returns below.
        val availableWidth = ContextUtils.dpToPx(context, getMinWidth(getWidgetOptions(appWidgetId, manager)) - 41)
        if (availableWidth <= 0) return

        val bounds = Rect()
        // Measures the real remaining time, or a zero timer of the same shape when there is no
        // order.
        val textTimer = if (order != null)
            DurationFormatter.format(OrderCountdownTimer.timeLeft(order))
        else
            "00:00:00"

        paint.getTextBounds(textTimer, 0, textTimer.length, bounds)

        val wantedTextWidth = bounds.width()
        val oldTextSize = paint.textSize
        // Scales the size by the ratio of space to text width. For example, 200 px of space, 250
        // px of text and a 40 px size give 32 px; min then stops the text from ever growing past
        // the style's size.
        val newTextSize = availableWidth / wantedTextWidth.toFloat() * oldTextSize
        views.setTextViewTextSize(R.id.widget_time_order_timer, TypedValue.COMPLEX_UNIT_PX, min(newTextSize, oldTextSize))
    }

    /**
     * Turns a size in dp into a cell count: subtract 30 dp of margins and divide by 70. For
     * example, 250 gives floor(220/70) = 3. Any input from 30 to 99 gives 0, which is raised to 1,
     * but 0 gives -1.
     */
    private fun calculateSpan(v: Int): Int {
        val cellSize = 70
        val paddingOffset = 10
        val margins = paddingOffset * 3

        val span = floor((v - margins).toDouble() / cellSize).toInt()
        return if (span == 0) 1 else span
    }

    private fun getWidgetOptions(appWidgetId: Int, appWidgetManager: AppWidgetManager?): Bundle? = appWidgetManager?.getAppWidgetOptions(appWidgetId)

    /**
     * Picks the layout from the widget's maximum size. A missing option gives span -1, so the
     * widget falls back to 2x1.
     */
    private fun createRemoteViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int): RemoteViews {
        val options = getWidgetOptions(appWidgetId, appWidgetManager)
        val spanWidth = calculateSpan(getMaxWidth(options))
        val spanHeight = calculateSpan(getMaxHeight(options))

        val layout = if (spanWidth >= 3 && spanHeight >= 2) R.layout.widget_order_3x2 else R.layout.widget_order_2x1
        return RemoteViews(context.packageName, layout)
    }

    /**
     * Each getter returns 0 when there are no options or the key is absent.
     */
    private fun getMaxHeight(options: Bundle?): Int = if (options == null || !options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) 0 else options[AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT] as Int

    private fun getMaxWidth(options: Bundle?): Int = if (options == null || !options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)) 0 else options[AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH] as Int

    private fun getMinWidth(options: Bundle?): Int = if (options == null || !options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) 0 else options[AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH] as Int

    companion object {
        /**
         * One timer per widget id, kept across receiver instances so a later update or deletion
         * can cancel it.
         */
        private val orderTimers = HashMap<Int, OrderCountdownTimer>()
        /**
         * The last loaded order, shared by every widget id; refreshes after a resize redraw from
         * it before the network answers.
         */
        private var currentOrder: Order? = null
    }

    private fun updateOrderViews(views: RemoteViews, order: Order?, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Stored even when null, so a later cached redraw shows the empty state.
        currentOrder = order

        val timer = orderTimers[appWidgetId]
        // Cancels the old timer first, so two timers never push into the same widget.
        timer?.cancel()

        // A null order only cancels the timer and shows the empty state; the cancelled timer stays
        // in the map.
        if (order == null) {
            showEmptyState(views, true)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            return
        } else {
            showEmptyState(views, false)
        }

        val orderTimerTask = OrderCountdownTimer(order).apply {
            // Each tick re-pushes the whole RemoteViews with only the timer text changed.
            setOnTickListener { orderTime, _ ->
                views.setTextViewText(R.id.widget_time_order_timer, orderTime)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
            setOnFinishListener {
                // When the countdown ends, the widget rebuilds and reloads from the network, with
                // progress shown, to pick up the next status.
                refreshWidget(context, appWidgetManager, appWidgetId, false)
            }
            start()
        }

        orderTimers[appWidgetId] = orderTimerTask

        fitTimerText(context, views, appWidgetManager, appWidgetId, order)

        // Время заказа.
        val orderStartDate = String.format(ResourceUtils.getString(R.string.history_order_time),
                timeFormat.format(order.date))
        views.setTextViewText(R.id.widget_time_order_date, orderStartDate)

        // Статус заказа.
        val orderStatus = OrderStatusHelper.statusText(order)
        // Only the large layout has room for the status label before the value.
        val textOrderStatus = if (isLargeLayout(views))
            "${ResourceUtils.getString(R.string.history_order_status)} $orderStatus"
        else
            orderStatus
        views.setTextViewText(R.id.widget_time_order_status, textOrderStatus)

        // Предоплата.
        val showPrepayment = order.payment?.status == PaymentStatus.YES
        // The prepayment icon appears only for a prepaid order in the small layout, but its bitmap
        // is set either way.
        views.setViewVisibility(R.id.widget_time_order_prepayment,
                if (showPrepayment && !isLargeLayout(views)) View.VISIBLE else View.GONE)
        val drawablePrepayment = ContextUtils.getTintedBitmap(context, R.drawable.ic_prepayment, placeholderColor)
        if (drawablePrepayment != null) {
            views.setImageViewBitmap(R.id.widget_time_order_prepayment, drawablePrepayment)
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Перерисовка виджета.
     *
     * @param loadCacheOrder включить загрузку заказов из кэша.
     */
    private fun refreshWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, loadCacheOrder: Boolean) {
        // A fresh RemoteViews is built on each refresh, so the layout follows the current size.
        val views = createRemoteViews(context, appWidgetManager, appWidgetId)

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("EXTRA_TYPE_ITEM", MenuTypeItem.ORDER_HISTORY)
        }
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31. Request code 0 with the
        // same intent lets every widget share one PendingIntent.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, intent, 0)
        }
        views.setOnClickPendingIntent(R.id.widget_time_order_container, pendingIntent)

        // Фон.
        views.setInt(R.id.widget_time_order_top_container_background, "setImageResource", R.drawable.bg_widget_timer_order_top)
        // setInt calls these ImageView methods by name, so the background is set first and then
        // tinted with the app's primary color.
        views.setInt(R.id.widget_time_order_top_container_background, "setColorFilter", ContextUtils.getPrimaryColor(context))

        // Кнопка обновить.
        val drawableRefresh = ContextUtils.getTintedBitmap(context, R.drawable.ic_refresh_round_small, placeholderColor)
        if (drawableRefresh != null) {
            views.setImageViewBitmap(R.id.widget_time_order_refresh, drawableRefresh)
        }

        // The refresh button's intent carries this widget's id, so only this widget refreshes.
        views.setOnClickPendingIntent(R.id.widget_time_order_refresh, RefreshIntentFactory.createRefreshIntent(context, appWidgetId))

        // Pushes the frame before any order data, so the click targets work at once.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // After a resize, the cached order is shown right away and the load runs without progress;
        // otherwise the load shows progress.
        if (loadCacheOrder) {
            updateOrderViews(views, currentOrder, context, appWidgetManager, appWidgetId)
        }

        // Загрузка последнего заказа.
        loadOrderDelayed(views, context, appWidgetManager, appWidgetId, !loadCacheOrder)
    }

    private fun isLargeLayout(views: RemoteViews): Boolean = views.layoutId == R.layout.widget_order_3x2

    /**
     * Загрузить последний заказ.
     *
     * @param showProgress показывать ли progress.
     */
    private fun loadOrderDelayed(views: RemoteViews, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, showProgress: Boolean) {
        // Progress is pushed before the delay, so the user sees it during the 300 ms wait and the
        // request.
        if (showProgress) {
            setProgressVisible(views, true, appWidgetManager, appWidgetId)
        }
        // Posts to the main looper, so the callbacks and timers below run on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            val pageRequest = PageRequest(null, 20)
            val loadRequest = LoadRequest<OrderHistoryResponse>().apply {
                setShowProgress(false)
                // On error, the widget hides progress and shows the empty state, clearing the
                // cached order.
                onError {
                    setProgressVisible(views, false, appWidgetManager, appWidgetId)
                    updateOrderViews(views, null, context, appWidgetManager, appWidgetId)
                }
                onSuccess {
                    setProgressVisible(views, false, appWidgetManager, appWidgetId)
                    // A null order list, or one with no active orders, yields null and so the
                    // empty state.
                    val activeOrders = it.getOrders()?.filter { order -> OrderStatusHelper.isActive(order) }
                    // Беруть первый заказ.
                    val order = activeOrders?.getOrNull(0)
                    updateOrderViews(views, order, context, appWidgetManager, appWidgetId)
                }
            }
            norneNoController.loadOrderHistory(pageRequest, loadRequest)
        }, 300)
    }

    /**
     * Swaps the empty message and the content; the caller must push the views afterward.
     */
    private fun showEmptyState(views: RemoteViews, show: Boolean) {
        views.setViewVisibility(R.id.widget_time_order_empty, if (show) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.widget_time_order_content_container, if (show) View.GONE else View.VISIBLE)
    }

    private fun setProgressVisible(views: RemoteViews, show: Boolean, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        views.setViewVisibility(R.id.widget_time_order_progress, if (show) View.VISIBLE else View.GONE)
        // The refresh button uses INVISIBLE rather than GONE, so it keeps its space while the
        // spinner shows.
        views.setViewVisibility(R.id.widget_time_order_refresh, if (show) View.INVISIBLE else View.VISIBLE)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * A resize may switch between the 2x1 and 3x2 layouts, so the widget is rebuilt from the
     * cached order.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context != null && appWidgetManager != null)
            refreshWidget(context, appWidgetManager, appWidgetId, true)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        // Stops and forgets the timers of removed widgets, so they no longer push updates.
        appWidgetIds?.forEach { orderTimers.remove(it)?.cancel() }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks first.
        super.onReceive(context, intent)
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val updateWidget = intent?.getBooleanExtra("UPDATE_APPWIDGET", false)
        // Goes on only with a context, a valid widget id and a true UPDATE_APPWIDGET flag. A null
        // intent makes the id null, so framework broadcasts without that flag stop here.
        if (context == null || appWidgetId == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || (updateWidget != null && !updateWidget)) return
        val appWidgetManager = AppWidgetManager.getInstance(context)
        refreshWidget(context, appWidgetManager, appWidgetId, false)
    }

    /**
     * Each widget id gets a full rebuild and a network load with progress.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Для каждого виджета.
        for (appWidgetId in appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId, false)
        }
    }
}
