// Stand-in for the analytics SDKs (push events), which can't run here: it only logs.
package analytics

import android.util.Log
import com.norneno.data.dto.push.PushType

object PushNotifications {

    fun onOpened(type: PushType) {
        Log.i("Analytics", "push opened: $type")
    }

    fun onDeleted(type: PushType) {
        Log.i("Analytics", "push deleted: $type")
    }
}
