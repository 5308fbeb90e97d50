package di

import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(app: App)
    fun inject(activity: MainActivity)
    fun inject(widget: TimeOrderAppWidget)
}
