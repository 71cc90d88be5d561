/*
 * Base class for view-binding screens. onCreate inflates the binding through the factory, sets it
 * as the content view, looks up an optional toolbar and then calls setup. Subclasses extend setup
 * and supply the title and menu ids. Static flags shared by all instances track whether any
 * activity is resumed and detect a return from the background, which triggers
 * onResumeFromBackground.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import de.zalnono.umsatzerfassung.android.R

abstract class BaseActivity<B : ViewBinding>
constructor (val bindingFactory: (LayoutInflater) -> B) : AppCompatActivity() {


    companion object {
        /**
         * onResume increments it and onPause decrements it in every subclass, so a value above
         * zero means some activity is currently resumed.
         */
        private var VISIBILITY_SEMAPHORE = 0
        /**
         * onStop sets it and onPause clears it. Another activity's onResume normally comes before
         * the previous activity's onStop. So only a resume after the app was left entirely sees it
         * true.
         */
        private var BACKGROUND_SEMAPHORE = false
        val isAppRunning: Boolean get() = VISIBILITY_SEMAPHORE > 0

    }

    protected lateinit var binding: B

    open var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingFactory(layoutInflater)
        setContentView(binding.root)

        toolbar = findViewById(R.id.toolbar)

        setup(savedInstanceState)
    }

    /**
     * Runs after binding and toolbar are assigned. Overrides must call super first, so the toolbar
     * becomes the action bar before they use supportActionBar.
     */
    @CallSuper
    open fun setup(savedInstanceState: Bundle?) {

        if (toolbar != null)
            setSupportActionBar(toolbar)

        // A title id of 0 means no title: the action bar's title display is switched off instead.
        if (getTitleResId() != 0)
            setTitle(getTitleResId())
        else {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        VISIBILITY_SEMAPHORE++
        if (BACKGROUND_SEMAPHORE) onResumeFromBackground()
    }

    override fun onPause() {
        super.onPause()

        VISIBILITY_SEMAPHORE--
        BACKGROUND_SEMAPHORE = false
    }

    override fun onStop() {
        super.onStop()
        BACKGROUND_SEMAPHORE = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // A menu id of 0 inflates nothing, yet returning true still lets the menu be shown.
        if (getMenuId() != 0) {
            val inflater = menuInflater
            inflater.inflate(getMenuId(), menu)

        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> {
                onBackPressed()
                return true
            }

        }
        return false
    }

    open fun showBackButton() {
        if (supportActionBar != null) {

            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
    }

    open fun showExitButton() {
        if (supportActionBar != null) {

            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_cancel)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        }
    }


    abstract fun onResumeFromBackground()

    abstract fun getMenuId(): Int

    abstract fun getTitleResId(): Int


    fun getRoot(): View = binding.root
}
