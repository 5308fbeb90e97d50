/*
 * Holds one shared Gson for parsing server responses. It is built when the object is first used,
 * with a custom adapter registered for each of nine DTO types, such as Date, work-time weeks,
 * images and field errors. Code that parses server JSON through ServerGson.gson gets these
 * adapters in place of Gson's default reflection for exactly those classes.
 */
package network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.DaysOfWeekSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.FieldErrorSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import java.util.Date

/**
 * Gson для ответов сервера: с сериализаторами особых форм.
 */
object ServerGson {

    /**
     * registerTypeAdapter binds only the exact class given, so a subclass of any of these types
     * falls back to Gson's default handling rather than the registered adapter.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
        .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
        .registerTypeAdapter(DaysOfWeek::class.java, DaysOfWeekSerializer())
        .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
        .registerTypeAdapter(FieldError::class.java, FieldErrorSerializer())
        .registerTypeAdapter(Image::class.java, ImageSerializer())
        .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
        .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
        .create()
}
