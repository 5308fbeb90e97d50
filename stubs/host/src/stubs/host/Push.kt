// The host's part of push delivery, as the FCM transport does it on a phone: the app's messaging service gets a
// RemoteMessage with the push's data. No app logic here.
package stubs.host

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.norneno.data.ws.services.NorneNoPushService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun deliverPush(data: Map<String, String>) {
    Robolectric.setupService(NorneNoPushService::class.java)
        .onMessageReceived(RemoteMessage.Builder("norneno@fcm.googleapis.com").setData(data).build())
}

/** The notifications the app shows in the status bar, newest last. */
fun shownNotifications(): List<Notification> =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
