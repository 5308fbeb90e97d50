package com.norneno.presentation.feature.main.activity

import com.norneno.data.dto.leftmenu.MenuTypeItem
import menu.MenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import settings.AppSettings
import stubs.host.UiDriver
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        AppSettings.setServerUrl(server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun firstRunShowsServerCitiesAndKeepsTheChosenOne() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ui = UiDriver { first.get() }
        assertTrue(ui.waitUntil { ui.findText("Энгельс") != null })
        assertTrue(server.requests.contains("GET /api/locations"))

        ui.tap("Энгельс")
        assertTrue(ui.waitUntil { first.get().currentFragment is MenuFragment })
        assertEquals(MenuTypeItem.MENU, first.get().mainView.currentType)

        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        UiDriver { second.get() }.waitUntil { second.get().currentFragment is MenuFragment }
        assertTrue(second.get().currentFragment is MenuFragment)
        assertEquals("Энгельс", second.get().mainView.let { m1.AppModeHolder.currentCity?.name })
    }
}
