package utils

import android.view.View

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}
