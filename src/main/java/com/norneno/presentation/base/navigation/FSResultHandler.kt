/*
 * Keeps results keyed by string for listeners bound to lifecycle owners and hands each result over
 * only once its owner is at least STARTED. register adds an entry, or swaps the listener of an
 * existing entry with the same owner and key, and observes the owner's lifecycle. dispatchResult
 * only fills entries that already exist, so a key must be registered before its result is
 * dispatched or the data is dropped. Lifecycle events then run deliverPendingResults, which
 * delivers and removes filled entries and prunes entries whose weakly held owner is gone or
 * destroyed.
 */
package com.norneno.presentation.base.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import results.ResultListener

object FSResultHandler : LifecycleEventObserver {

    private val pendingResults = mutableListOf<ResultEntry>()

    // Hands stored results to listeners whose owners are at least started; drops entries of gone owners.
    fun deliverPendingResults() {
        val iterator = pendingResults.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.isExpired()) {
                iterator.remove()
                continue
            }

            val currentState = entry.ownerRef.get()?.lifecycle?.currentState
            if (currentState == null) {
                iterator.remove()
                continue
            }

            if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // An entry with no result yet stays in the list and waits for a later pass.
                val result = entry.result ?: continue
                // Removed before the callback, so each entry delivers at most once.
                iterator.remove()
                entry.listener.onResult(result)
            }
        }
    }

    fun dispatchResult(key: String, data: Any) {
        pendingResults.forEach {
            // Every entry with this key gets the data, and a second dispatch before delivery
            // overwrites the first.
            if (it.key == key) {
                it.result = data
            }
        }
    }

    fun register(key: String, owner: LifecycleOwner, listener: ResultListener) {
        pendingResults.forEach {
            // Re-registering the same owner and key keeps any stored result and only replaces the
            // listener.
            if (it.ownerRef.get() == owner && key == it.key) {
                it.listener = listener
                return
            }
        }

        owner.lifecycle.addObserver(this)

        pendingResults.add(
            ResultEntry(
                key = key,
                listener = listener,
                ownerRef = WeakReference(owner)
            )
        )
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ON_STOP and ON_DESTROY deliver nothing, since the state is then below STARTED, but
            // the pass still drops destroyed entries.
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_DESTROY -> {
                deliverPendingResults()
            }
            else -> Unit
        }
    }

    private class ResultEntry(
        val key: String,
        var listener: ResultListener,
        val ownerRef: WeakReference<LifecycleOwner>
    ) {
        var result: Any? = null
        fun isExpired(): Boolean {
            val currentState = ownerRef.get()?.lifecycle?.currentState

            return currentState == null ||
                    ownerRef.get() == null ||
                    currentState == Lifecycle.State.DESTROYED
        }
    }
}
