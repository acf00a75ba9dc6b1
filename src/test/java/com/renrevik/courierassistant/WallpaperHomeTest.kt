/*
 * Robolectric tests for the wallpaper grid, the picture viewer and the home screen, each run
 * against a new local JSON API. Before each test the API's base URL is published as the
 * network.base.url property, and it is cleared afterwards. Data reaches the screens
 * asynchronously, so every check goes through waitFor, which steps the main looper and polls until
 * a value appears or ten seconds pass. The app database behind BaseApplication.db is shared by all
 * tests, so startHome replaces the stored users before it builds HomeActivity.
 */
package com.renrevik.courierassistant

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.renrevik.courierassistant.databinding.ActivityMainnewBinding
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.db.bean.WallPaper
import com.renrevik.courierassistant.model.BiYingResponse
import com.renrevik.courierassistant.ui.activity.HomeActivity
import com.renrevik.courierassistant.ui.activity.LoginActivityNew
import com.renrevik.courierassistant.ui.activity.MainActivityNew
import com.renrevik.courierassistant.ui.activity.PictureViewActivity
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.api.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperHomeTest {

    private lateinit var api: ApiServer

    @Before
    fun startApi() {
        // Each test gets its own server, published before any activity is built, so every screen
        // in the test talks to it.
        api = ApiServer(0)
        api.start()
        System.setProperty("network.base.url", api.baseUrl)
    }

    @After
    fun stopApi() {
        // Clearing the property keeps the next test from seeing this server's URL after the server
        // is gone.
        System.clearProperty("network.base.url")
        api.stop()
    }

    /** Runs the main looper until [get] gives a value, for at most ten seconds. */
    private fun <T : Any> waitFor(what: String, get: () -> T?): T {
        // The deadline uses wall-clock time, not looper time, because idleFor advances only
        // Robolectric's clock while work on other threads runs in real time.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Each round moves the main looper's clock forward 50 ms, so delayed posts become due
            // and run before get is tried.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            // fail throws AssertionError, so the loop ends either by returning a value or by that
            // error; checking after get allows one last try past the deadline.
            if (System.currentTimeMillis() > deadline) fail("no $what in time")
            // The short sleep gives real time to the threads that deliver the data.
            Thread.sleep(20)
        }
    }

    private fun startWallpapers(): Pair<MainActivityNew, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivityNew::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // Both counts are checked because the adapter can hold six items before the RecyclerView
        // has laid out six children, and the click test needs a bound holder at position 2.
        waitFor("wallpaper grid") { rv.takeIf { it.adapter?.itemCount == 6 && it.childCount == 6 } }
        return activity to rv
    }

    @Test
    fun wallpaperScreenShowsTheDailyImageAndTheGridAndLeadsHome() {
        val (activity, _) = startWallpapers()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // getBinding returns the binding kept for the content root, and the !! fails the test if
        // the screen was not bound.
        val binding = DataBindingUtil.getBinding<ActivityMainnewBinding>(root)!!
        // The chain stays null until the view model's LiveData receives the response; index 0
        // holds the daily image.
        val daily = waitFor("daily image") { binding.viewModel?.biying?.value?.images?.get(0)?.url }
        assertEquals(api.baseUrl + "images/daily/0.png", daily)
        // a day without an image leaves the top image empty
        binding.viewModel!!.biying.value = BiYingResponse().apply { images = emptyList() }
        // Idling delivers the LiveData change and runs the rebind it posts; the test only requires
        // that an empty image list does not throw.
        shadowOf(Looper.getMainLooper()).idle()
        // the wallpapers are kept for the picture viewer
        val stored = BaseApplication.db!!.wallPaperDao().getAll().blockingFirst()
        assertEquals(6, stored.size)

        activity.findViewById<View>(R.id.fab_home).performClick()
        // nextStartedActivity removes and returns the oldest start not yet consumed; only the
        // target class is checked.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingAWallpaperOpensTheViewerAtThatPicture() {
        val (activity, rv) = startWallpapers()
        // Position 2 has a bound holder because startWallpapers waited for all six children; the
        // click goes to the image view inside the item.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.image).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PictureViewActivity::class.java.name, intent.component!!.className)
        // The extra carries the picture's own URL, e.g. the base URL plus images/wallpapers/2.png
        // for the third item.
        assertEquals(api.baseUrl + "images/wallpapers/2.png", intent.getStringExtra("img"))

        // The viewer is built from the captured intent, so it gets the same img extra the grid
        // sent.
        val viewer = Robolectric.buildActivity(PictureViewActivity::class.java, intent).setup().get()
        val vp = viewer.findViewById<ViewPager2>(R.id.vp)
        waitFor("viewer pages") { vp.takeIf { it.adapter?.itemCount == 6 } }
        // The pager opens on the clicked picture's index, 2, not on the first page.
        assertEquals(2, vp.currentItem)
    }

    @Test
    fun viewerStaysOnTheFirstPageWhenTheImgMatchesNothing() {
        // The rows are written straight to the database, without the wallpaper screen, and the
        // viewer is then expected to show three pages.
        val rows = listOf("a", "b", "c").map { name -> WallPaper().apply { img = api.baseUrl + name } }
        // subscribeOn moves the insert off the test's main thread, where Room refuses database
        // work by default; blockingAwait waits until the insert finishes.
        BaseApplication.db!!.wallPaperDao().insertAll(rows).subscribeOn(Schedulers.io()).blockingAwait()
        // The extra names a URL that none of the three rows holds.
        val intent = Intent(RuntimeEnvironment.getApplication(), PictureViewActivity::class.java)
            .putExtra("img", api.baseUrl + "elsewhere")
        val viewer = Robolectric.buildActivity(PictureViewActivity::class.java, intent).setup().get()
        val vp = viewer.findViewById<ViewPager2>(R.id.vp)
        waitFor("viewer pages") { vp.takeIf { it.adapter?.itemCount == 3 } }
        // When nothing matches, the pager stays at index 0.
        assertEquals(0, vp.currentItem)
    }

    @Test
    fun collapsingTitleShowsOnlyWhenCollapsed() {
        val (activity, _) = startWallpapers()
        val appBar = activity.findViewById<AppBarLayout>(R.id.appbar_layout)
        val toolbarLayout = activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        // The bar starts expanded, so the collapsing layout has no title yet.
        assertTrue(toolbarLayout.title.isNullOrEmpty())
        // The bar collapses without animation, but the title update is still waited for rather
        // than read at once.
        appBar.setExpanded(false, false)
        waitFor("collapsed title") { toolbarLayout.title?.takeIf { it == "MVVM-Demo" } }
        appBar.setExpanded(true, false)
        // true.takeIf turns the condition into a non-null value, because waitFor stops only on
        // non-null.
        waitFor("no expanded title") { true.takeIf { toolbarLayout.title.isNullOrEmpty() } }
    }

    private fun startHome(): HomeActivity {
        // The drawer header is later expected to show Kim, the fifth argument, and the test
        // renames it to Sam.
        val user = User(1, "courier", "secret", "secret", "Kim", "driver")
        // the database outlives a test: another class's stored user would come first
        val dao = BaseApplication.db!!.userDao()
        // deleteAll and insert run as one chain on the io scheduler, so the table holds only this
        // user before HomeActivity is built.
        dao.deleteAll().andThen(dao.insert(user)).subscribeOn(Schedulers.io()).blockingAwait()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun homeTabsSwitchBetweenNewsAndVideos() {
        val activity = startHome()
        val title = activity.findViewById<TextView>(R.id.tv_title)
        // findViewById can return null until the news fragment's views exist, hence the safe call;
        // five rows are expected from the server.
        val news = waitFor("news list") { activity.findViewById<ListView>(R.id.lv_news)?.takeIf { it.adapter?.count == 5 } }
        // Each list item is a Map whose title key holds the headline.
        assertEquals("New depot opens in the north", (news.adapter.getItem(0) as Map<*, *>)["title"])

        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Setting selectedItemId selects the tab as a tap would and calls the selection listener
        // synchronously, so the title can be checked at once.
        bottom.selectedItemId = R.id.video_fragment_menu
        assertEquals(activity.getString(R.string.latestvideo), title.text.toString())
        val videos = waitFor("video list") {
            // childCount > 0 ensures at least one row is laid out before getChildAt(0) below.
            activity.findViewById<RecyclerView>(R.id.rv_video)?.takeIf { it.adapter?.itemCount == 4 && it.childCount > 0 }
        }
        // The four fetched videos are also saved to the database.
        assertEquals(4, BaseApplication.db!!.videoDao().getAll().blockingFirst().size)
        val first = videos.getChildAt(0)
        assertEquals("Loading a van in five minutes", first.findViewById<TextView>(R.id.tv_title).text.toString())
        // Clicking a row should start a VIEW intent for that video's play URL, e.g. the base URL
        // plus play/0 for the first row.
        first.performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals(api.baseUrl + "play/0", play.dataString)

        bottom.selectedItemId = R.id.news_fragment_menu
        assertEquals(activity.getString(R.string.latestnews), title.text.toString())
        // The list is waited for again because switching tabs may replace the fragment's views.
        waitFor("news list again") { activity.findViewById<ListView>(R.id.lv_news)?.takeIf { it.adapter?.count == 5 } }
    }

    @Test
    fun homeDrawerEditsTheProfileAndLogsOut() {
        val activity = startHome()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Tapping the avatar is expected to open the drawer on the START side.
        activity.findViewById<View>(R.id.iv_avatar).performClick()
        // the slide advances on each draw, which no window makes here
        waitFor("open drawer") { drawer.computeScroll(); true.takeIf { drawer.isDrawerOpen(GravityCompat.START) } }

        val navView = activity.findViewById<NavigationView>(R.id.nav_view)
        val header = navView.getHeaderView(0)
        // The header is filled from the stored user asynchronously, so its name is polled.
        waitFor("header name") { header.findViewById<TextView>(R.id.tv_name).takeIf { it.text.toString() == "Kim" } }
        // Tapping the header opens a chooser dialog; its nickname entry opens a second dialog with
        // an edit field.
        header.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_modify_nickname).performClick()
        // getLatestDialog now returns the edit dialog, the one opened last.
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.et_content).setText("Sam")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        waitFor("new header name") { header.findViewById<TextView>(R.id.tv_name).takeIf { it.text.toString() == "Sam" } }
        // single() also fails unless the table still holds exactly one user, the renamed one.
        assertEquals("Sam", BaseApplication.db!!.userDao().getAll().blockingFirst().single().getNickname())
        val saved = activity.getString(R.string.modifysuccessful)
        waitFor("saved message") { ShadowToast.getTextOfLatestToast()?.takeIf { it == saved } }

        // the all-files settings screen answers "cancelled" even when the access was given
        ShadowEnvironment.addExternalDir("sdcard") // a storage volume, which isExternalStorageManager reads
        // With the volume and read permission in place, the album entry gets past its checks and
        // first opens the all-files settings screen for a result.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        header.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album_selection).performClick()
        // That pending request is answered with RESULT_CANCELED, as the settings screen does here.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A following request with SELECT_PHOTO_CODE shows the photo picker was started despite
        // the cancel.
        assertEquals(activity.getSELECT_PHOTO_CODE(), shadowOf(activity).nextStartedActivityForResult?.requestCode)

        // performIdentifierAction runs the logout item as a tap would.
        navView.menu.performIdentifierAction(R.id.item_logout, 0)
        assertEquals(LoginActivityNew::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The default of true makes a missing key fail the check, so the flag must have been
        // written as false.
        val prefs = activity.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("isLogin", true))
    }
}
