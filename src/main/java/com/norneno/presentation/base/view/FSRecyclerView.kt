/*
 * A RecyclerView that coordinates its touches with the nearest DrawerHost ancestor. On its first
 * touch it finds that host once and keeps it. During a gesture it disables the drawer and stops it
 * intercepting, and on release or cancel it enables both again. If the drawer is already open, a
 * touch closes it instead of scrolling.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import r2.DrawerHost

class FSRecyclerView constructor(context: Context, attrs: AttributeSet): RecyclerView(context, attrs) {

    private var drawerParent: DrawerHost? = null

    private var parentLookedUp: Boolean = false

    private fun findDrawerParent() {
        if (parentLookedUp) {
            return
        }
        // This is set before the walk so a failed lookup is not repeated on later touches.
        // drawerParent then stays null, and every call made through it is skipped.
        parentLookedUp = true
        var ancestor = parent
        // Walk up at most 20 levels of the parent chain looking for the drawer host
        repeat(20) {
            if(ancestor is DrawerHost) {
                drawerParent = ancestor
            }
            ancestor?.let {
                if (drawerParent == null) {
                    ancestor = it.parent
                } else {
                    return
                }
            }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        findDrawerParent()
        when(e.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                drawerParent?.setEnableDrawer(true)
                drawerParent?.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
                if (drawerParent?.isDrawerOpen() == true) {
                    drawerParent?.closeDrawer()
                    // Returning false here skips RecyclerView's own handling of this event.
                    return false
                } else {
                    drawerParent?.setEnableDrawer(false)
                    drawerParent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.onTouchEvent(e)
    }

}
