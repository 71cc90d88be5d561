/*
 * Adds a navigation drawer, its toolbar toggle and the shared info menu to BaseActivity screens
 * whose layout holds a DrawerLayout and NavigationView. Setup builds an ActionBarDrawerToggle only
 * when a toolbar exists, then applies hasDrawer through updateDrawerState. The toggle is the state
 * that back, resume and options handling share. When there is no toolbar it stays null and those
 * paths fall back to plain behaviour.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.navigation.NavigationView
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.tools.showWebViewDialog

abstract class DrawerActivity<B : ViewBinding>(bindingFactory: (LayoutInflater) -> B) :
    BaseActivity<B>(bindingFactory), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Null unless setup found a toolbar, so every use is a safe call.
     */
    private var mActionBarDrawerToggle: ActionBarDrawerToggle? = null
    
    abstract val navigationView: NavigationView
    abstract val drawerLayout: DrawerLayout
    
    /**
     * Read by setup and changed later through enableDrawer; the default false keeps the drawer
     * locked shut.
     */
    open var hasDrawer: Boolean = false

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)
        // A local copy lets the null check smart-cast the inherited property.
        val toolbar = toolbar
        if (toolbar != null) {
            mActionBarDrawerToggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.open,
                R.string.close
            )
            mActionBarDrawerToggle?.syncState()
            // As a drawer listener, the toggle animates its icon while the drawer slides.
            drawerLayout.addDrawerListener(mActionBarDrawerToggle!!)
            updateDrawerState()
            // Menu clicks are only routed here when a toolbar exists.
            navigationView.setNavigationItemSelectedListener(this)
        }
    }

    /**
     * Switches between two states: unlocked with the indicator and home button shown, or locked
     * closed with both hidden. Without an action bar it does nothing.
     */
    private fun updateDrawerState() {
        val ac = supportActionBar
        if (ac != null) {
            if (hasDrawer) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                ac.setDisplayHomeAsUpEnabled(true)
                mActionBarDrawerToggle?.setDrawerIndicatorEnabled(true)
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                ac.setDisplayHomeAsUpEnabled(false)
                mActionBarDrawerToggle?.setDrawerIndicatorEnabled(false)
            }
            mActionBarDrawerToggle?.syncState()
        }
    }

    /**
     * Only setting hasDrawer would not change the UI, so this also reapplies the state.
     */
    fun enableDrawer(value: Boolean){
        hasDrawer = value
        updateDrawerState()
    }

    override fun onResume() {
        super.onResume()
        // Resyncing on resume keeps the icon matched to the drawer's real open state.
        if (toolbar != null) mActionBarDrawerToggle?.syncState()
    }

    override fun onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        if (hasDrawer && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each of the three info items opens a bundled HTML asset in a web view dialog. Any other id
     * returns false, meaning it was not handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_about -> {
                showWebViewDialog(this, "file:///android_asset/about.html")
                return true
            }
            R.id.menu_data_privacy -> {
                showWebViewDialog(this, "file:///android_asset/privacy.html")
                return true
            }
            R.id.menu_imprint -> {
                showWebViewDialog(this, "file:///android_asset/imprint.html")
                return true
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // Without a drawer the home button acts as back navigation
        if (!hasDrawer && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // With a drawer, the toggle gets the first chance at the home button so that it opens or
        // closes the drawer.
        return (mActionBarDrawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(
            item
        ))
    }
}
