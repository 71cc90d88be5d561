/*
 * Dashboard screen that starts with the drawer enabled. After DrawerActivity has wired the drawer,
 * setup obtains MainViewModel and mirrors its revenue sync state into the overview item's sync
 * icon.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.ActivityMainBinding
import de.zalnono.umsatzerfassung.android.viewmodels.MainViewModel

private val TAG = MainActivity::class.java.simpleName

class MainActivity : DrawerActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {
    override fun getMenuId() = 0
    override val drawerLayout: DrawerLayout
        get() = binding.drawerLayout

    override val navigationView: NavigationView
        get() = binding.navigationView
    
    /**
     * Overriding the default to true means setup applies the unlocked drawer with its indicator.
     */
    override var hasDrawer: Boolean = true
    override fun getTitleResId() = R.string.dashboard
    
    private lateinit var mViewModel: MainViewModel

    override fun setup(savedInstanceState: Bundle?) {
        // The superclass runs first so the drawer is set up before the view model is wired.
        super.setup(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        
        val revenueSync = mViewModel.revenueSyncState
        // Each emission refreshes the icon while the activity is at least started.
        revenueSync.observe(this) {
            binding.dashboardItemOverview.setSyncIcon(it)
        }
    }

    override fun onResumeFromBackground() {
    }
}
