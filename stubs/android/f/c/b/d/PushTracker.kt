// Stand-in for the analytics SDKs (push tracking), which can't run here: it only logs.
package f.c.b.d

import android.util.Log
import com.norneno.data.dto.push.PushType

class PushTracker {

    fun track(type: PushType) {
        Log.i("Analytics", "push received: $type")
    }

    companion object {
        val instance = PushTracker()
    }
}
