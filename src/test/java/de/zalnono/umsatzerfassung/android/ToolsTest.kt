/*
 * Robolectric tests for the file provider and the dialog helpers, run against a LoginActivity that
 * is set up for each test instance. Each dialog test calls a helper, fetches the newest dialog
 * through ShadowDialog, clicks its buttons or rows, and then checks the callback results. `pick`
 * selects a row and confirms it with OK.
 */
package de.zalnono.umsatzerfassung.android

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.zalnono.umsatzerfassung.android.activities.LoginActivity
import de.zalnono.umsatzerfassung.android.provider.GenericFileProvider
import de.zalnono.umsatzerfassung.android.tools.KeyValue
import de.zalnono.umsatzerfassung.android.tools.select
import de.zalnono.umsatzerfassung.android.tools.selectSimple
import de.zalnono.umsatzerfassung.android.tools.showErrorDialog
import de.zalnono.umsatzerfassung.android.tools.showSuccessDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ToolsTest {
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * The cast holds only while the newest dialog is an AlertDialog, which all helpers tested here
     * show.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * A button counts as shown only if it exists and is visible, so a button that was never added
     * reads as false.
     */
    private fun AlertDialog.shows(button: Int) = getButton(button)?.visibility == View.VISIBLE

    @Test
    fun fileProviderSharesFilesInItsPaths() {
        val file = File(app.cacheDir, "share.txt").apply { writeText("geteilt") }
        val uri = GenericFileProvider.Utils.getUrlForFile(app, file)
        // The URI uses the provider authority and the cache path name, followed by the file name.
        assertEquals("content://de.zalnono.umsatzerfassung.android.rclive.genericfileprovider/cache/share.txt", uri.toString())
        assertEquals("geteilt", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun errorAndSuccessDialogsShowOncePerTextWithRetryOnlyWhenGiven() {
        var retried = false
        showErrorDialog(activity, "Sync", "Netz weg", retry = { retried = true })
        // The second call repeats the same title and text, so the assertion below expects that
        // only one dialog is shown.
        showErrorDialog(activity, "Sync", "Netz weg", retry = { retried = true })
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val error = latest()
        assertTrue(error.shows(AlertDialog.BUTTON_NEGATIVE))
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(retried)

        showErrorDialog(activity, message = "Ohne Wiederholen")
        // Without a retry callback, the positive button stays visible and the negative one is
        // absent.
        assertEquals(listOf(true, false), listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE).map { latest().shows(it) })
        latest().dismiss()

        var confirmed = 0
        showSuccessDialog(activity, message = "Gespeichert", ok = { confirmed++ })
        // Dismissing the success dialog also runs `ok`, just as the OK button does below.
        latest().dismiss()
        idle()
        assertEquals(1, confirmed)
        showSuccessDialog(activity, message = "Gespeichert", ok = { confirmed++ })
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, confirmed)
    }

    @Test
    fun selectionDialogsReturnCheckedItemsOnOk() {
        var chosen: List<Any> = emptyList()
        // Single choice with "b" preselected: picking row 2 replaces "b", so only "c" comes back.
        selectSimple(activity, "Eins", listOf("a", "b", "c"), listOf("b"), false, { chosen = it })
        latest().pick(2)
        assertEquals(listOf("c"), chosen)

        val items = listOf(KeyValue("a", "A"), KeyValue("b", "B"), KeyValue("c", "C"))
        select(activity, "Mehrere", items, listOf("c", "a"), true, { chosen = it })
        latest().pick(1)
        // The preselected "c" and "a" come back in list order, and the newly checked "b" is
        // appended after them.
        assertEquals(listOf(items[0], items[2], items[1]), chosen)
    }

    private fun AlertDialog.pick(position: Int) {
        // The item click is sent only after the list view has created its rows.
        waitFor { listView.childCount > 0 }
        listView.performItemClick(null, position, position.toLong())
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}
