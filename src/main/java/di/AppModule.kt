/*
 * Dagger module that supplies the App as Context, the basket passed in and a single
 * RequestExecutor; the basket and the executor are singleton-scoped.
 */
package di

import android.content.Context
import com.norneno.domain.App
import dagger.Module
import dagger.Provides
import network.RequestExecutor
import q1.Basket
import javax.inject.Singleton

@Module
class AppModule(private val app: App, private val basket: Basket) {

    @Provides
    fun provideContext(): Context = app

    @Provides
    @Singleton
    fun provideBasket(): Basket = basket

    @Provides
    @Singleton
    fun provideRequestExecutor(): RequestExecutor = RequestExecutor()
}
