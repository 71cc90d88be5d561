/*
 * Converts between pixels and density-independent units, and shows or hides the on-screen keyboard
 * through InputMethodManager.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

@Suppress("unused")
object ViewUtils {

    /**
     * density is pixels per dp, e.g. with density 2.0, 48 px gives 24 dp and 24 dp gives 48 px.
     * The sp pair below uses scaledDensity, which also includes the user's font size setting.
     */
    fun pixelToDp(context: Context, px:Float) = px / context.resources.displayMetrics.density

    fun dpToPixel(context: Context, dp: Float) = dp * context.resources.displayMetrics.density

    fun pixelToSp(context: Context, px: Float) = px / context.resources.displayMetrics.scaledDensity

    fun spToPixel(context: Context, sp: Float) = sp * context.resources.displayMetrics.scaledDensity

    fun showKeyboard(context: Context?, view: View) {
        // A null context does nothing; otherwise the keyboard is shown for view with SHOW_FORCED.
        context?:return

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * toggleSoftInput toggles, so calling it while the keyboard is visible hides it. A null
     * context or a service that isn't an InputMethodManager is ignored by the safe calls.
     */
    fun showKeyboard(context: Context?) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(activity: Activity?, code: Int = InputMethodManager.HIDE_NOT_ALWAYS) {
        if (activity == null) return
        try {
            val inputManager = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Focus is cleared before hiding. With no focused view there is no window token, so
            // nothing is hidden. Any exception is only printed.
            val currentView = activity.currentFocus

            currentView?.clearFocus()

            if(currentView != null)
                inputManager.hideSoftInputFromWindow(currentView.windowToken, code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
