/*
 * Opens MainActivity with a stored login and checks the dashboard. It checks which activity and
 * mode each tile starts and how the overview tile's sync icon follows inserted revenues. It also
 * checks that the drawer pages open in a WebView dialog and that back closes an open drawer
 * instead of finishing.
 */
package de.zalnono.umsatzerfassung.android

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import de.zalnono.umsatzerfassung.android.activities.MainActivity
import de.zalnono.umsatzerfassung.android.activities.OverviewRevenueActivity
import de.zalnono.umsatzerfassung.android.activities.ScanBarcodeActivity
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class DashboardTest {
    private lateinit var activity: MainActivity

    @Before
    fun openDashboard() {
        SharedPref.storeLogin(app, AppLogin("4711", "T-100"))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun tilesOpenScannerInTheirModeAndOverview() {
        val tiles = listOf(R.id.dashboardItemCreate, R.id.dashboardItemDelete, R.id.dashboardItemOverview)
        // The click goes to the parent of each tile's ivIcon. nextStartedActivity takes the
        // started intents in order, and -1 marks a missing mode extra.
        val opened = tiles.map { tile ->
            (activity.findViewById<View>(tile).findViewById<View>(R.id.ivIcon).parent as View).performClick()
            shadowOf(activity).nextStartedActivity.let { it.component!!.className to it.getIntExtra("intent.extra.revenue.mode", -1) }
        }
        val scanner = ScanBarcodeActivity::class.java.name
        // Create and delete both open the scanner, with modes 0 and 1; the overview tile opens the
        // overview with mode 2.
        assertEquals(listOf(scanner to 0, scanner to 1, OverviewRevenueActivity::class.java.name to 2), opened)
    }

    @Test
    fun syncIconFollowsTheRevenueCounts() {
        val icon = activity.findViewById<View>(R.id.dashboardItemOverview).findViewById<ImageView>(R.id.ivSynced)
        // Each state is polled with waitFor rather than asserted at once. The icon is hidden with
        // no revenue, shows the blue success drawable after one synced revenue, and shows the gray
        // failed drawable once a revenue without synced = true is added.
        waitFor { icon.visibility == View.INVISIBLE }
        insertRevenue(5.0, synced = true)
        waitFor { icon.visibility == View.VISIBLE && shadowOf(icon.drawable).createdFromResId == R.drawable.ic_sync_success_blue }
        insertRevenue(6.0)
        waitFor { shadowOf(icon.drawable).createdFromResId == R.drawable.ic_sync_failed_gray }
    }

    @Test
    fun drawerPagesOpenInWebViewDialogAndBackClosesDrawerFirst() {
        val pages = listOf(R.id.menu_about to "about", R.id.menu_data_privacy to "privacy", R.id.menu_imprint to "imprint")
        for ((item, page) in pages) {
            activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
            val dialog = ShadowDialog.getLatestDialog()
            // The WebView is expected to load the asset of the same name, and that asset must
            // exist and contain an h1 heading.
            assertEquals("file:///android_asset/$page.html", shadowOf(dialog.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            assertTrue(app.assets.open("$page.html").reader().readText().contains("<h1>"))
            dialog.findViewById<View>(R.id.ivClose).performClick()
            assertFalse(dialog.isShowing)
        }

        val drawer = activity.getRoot() as DrawerLayout
        // Opened without animation, so the drawer is open at once; the closing after back is
        // animated.
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        activity.onBackPressed()
        // Each step advances the main looper by 16 ms and lets the drawer compute its next scroll
        // position, so 60 steps give the slide about 960 ms to finish.
        repeat(60) { // frames of the closing slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
    }
}
