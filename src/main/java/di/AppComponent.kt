/*
 * A Dagger component built from AppModule; its inject methods fill the @Inject members of the app,
 * the main activity, the order widget and the order view.
 */
package di

import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import dagger.Component
import javax.inject.Singleton

/**
 * Within this component, each singleton-scoped binding has a single shared instance.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(app: App)
    fun inject(activity: MainActivity)
    fun inject(widget: TimeOrderAppWidget)
    fun inject(view: ProcessOrderView)
}
