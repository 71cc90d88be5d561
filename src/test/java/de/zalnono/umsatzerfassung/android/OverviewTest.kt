/*
 * Drives the revenue overview screen under Robolectric. Each test seeds revenues straight into the
 * database with insertRevenue, builds OverviewRevenueActivity and reads back what its RecyclerView
 * shows. The rows helper waits until the adapter reaches an expected item count, then forces a
 * measure and layout pass so the rows exist as child views. The filter helper opens the date
 * dialog from the toolbar menu and confirms a range. The list loads asynchronously, so every read
 * goes through waitFor rather than a single looper idle.
 */
package de.zalnono.umsatzerfassung.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.MeasureSpec
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import de.zalnono.umsatzerfassung.android.activities.DeleteRevenueEntryActivity
import de.zalnono.umsatzerfassung.android.activities.OverviewRevenueActivity
import de.zalnono.umsatzerfassung.android.provider.GenericFileProvider
import java.io.File
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class OverviewTest {
    /**
     * Fixed timestamp for the seeded rows, so the expected date texts and filter boundaries do not
     * depend on the clock; its 09:05 time of day feeds the millisecond arithmetic in the filter
     * test.
     */
    private val march4 = DateTime(2026, 3, 4, 9, 5)

    /**
     * setup() runs create, start and resume, so the screen has begun loading its list by the time
     * it is returned.
     */
    private fun overview(): OverviewRevenueActivity = Robolectric.buildActivity(OverviewRevenueActivity::class.java).setup().get()

    /** The list's rows, laid out, as the texts of [ids] each. */
    private fun OverviewRevenueActivity.rows(count: Int, vararg ids: Int): List<List<String>> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Polling itemCount covers the asynchronous load; an empty or filtered-empty list reports
        // one item, the placeholder row, which is why callers pass 1 in those cases.
        waitFor { list.adapter!!.itemCount == count }
        // Robolectric lays nothing out on its own, and without this exact 480x1600 pass the
        // RecyclerView creates no child rows; the height must fit every row a test expects,
        // because only laid-out rows become children.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        // Each row yields the texts of the given ids in order; called with no ids it only waits
        // and lays out, returning empty lists.
        return list.children.map { row -> ids.map { row.findViewById<TextView>(it).text.toString() } }.toList()
    }

    private fun OverviewRevenueActivity.filter(start: DateTime, end: DateTime): AlertDialog {
        shadowOf(this).clickMenuItem(R.id.menu_filter)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Lets the dialog finish showing so that its DatePickers can be found.
        idle()
        // DatePicker months count from 0, while Joda's monthOfYear runs from 1 to 12, hence the
        // -1.
        dialog.findViewById<DatePicker>(R.id.dpStartDate).updateDate(start.year, start.monthOfYear - 1, start.dayOfMonth)
        dialog.findViewById<DatePicker>(R.id.dpEndDate).updateDate(end.year, end.monthOfYear - 1, end.dayOfMonth)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Returned so that callers can check whether the dialog stayed open.
        return dialog
    }

    @Test
    fun listsRevenuesOrPlaceholder() {
        // One synced EAN row and one unsynced ITF row with a negative amount, both at march4, give
        // one row of each color and card type.
        insertRevenue(12.35, synced = true, date = march4)
        insertRevenue(-7.5, card = ITF_CARD, date = march4)
        val activity = overview()
        val rows = activity.rows(2, R.id.tvDate, R.id.tvCardNumber, R.id.tvValue, R.id.tvProductGroup, R.id.tvReceipt)
        // Date as "dd.MM.yyyy - HH:mm Uhr", the amount with two decimals and a euro sign, then the
        // product group "B" and the receipt "0042" that insertRevenue always writes.
        assertEquals(listOf("04.03.2026 - 09:05 Uhr", EAN_CARD, "12.35 €", "B", "0042"), rows[0])
        // subList(1, 3) keeps only the card number and the value.
        assertEquals(listOf(ITF_CARD, "-7.50 €"), rows[1].subList(1, 3))
        val values = activity.findViewById<RecyclerView>(R.id.recyclerView).children.map { it.findViewById<TextView>(R.id.tvValue).currentTextColor }.toList()
        // A positive amount takes textColorPrimary and a negative one textColorNegativeBalance,
        // compared as resolved color ints.
        assertEquals(listOf(R.color.textColorPrimary, R.color.textColorNegativeBalance).map { app.getColor(it) }, values)

        // Deleting while the activity stays open checks that the list follows database changes and
        // falls back to the single placeholder row.
        db { it.dao().deleteAllRevenues() }
        assertEquals(listOf(listOf(app.getString(R.string.no_revenues))), activity.rows(1, R.id.tvEmptyList))
    }

    @Test
    fun dateFilterKeepsChosenDaysRejectsReversedRangeAndResets() {
        // One millisecond after midnight of march4: inside the range.
        insertRevenue(1.0, date = march4.withTimeAtStartOfDay().plusMillis(1))
        // Last-but-one millisecond of the following day: inside, so the end day counts in full.
        insertRevenue(2.0, date = march4.plusDays(1).withTime(23, 59, 59, 998))
        // march4 minus 9 h 5 min and 1 ms is the last millisecond of the previous day: outside.
        insertRevenue(3.0, date = march4.minusMillis(9 * 3600_000 + 5 * 60_000 + 1))
        // Midnight two days after march4: outside, so the range ends with the end day.
        insertRevenue(4.0, date = march4.plusDays(2).withTimeAtStartOfDay())
        val activity = overview()
        activity.rows(4)

        // An end date before the start date shows the invalid_filter toast and leaves the dialog
        // open; the negative button then closes it without applying anything.
        val reversed = activity.filter(march4, march4.minusDays(1))
        assertEquals(app.getString(R.string.invalid_filter), ShadowToast.getTextOfLatestToast())
        assertTrue(reversed.isShowing)
        reversed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        activity.filter(march4, march4.plusDays(1))
        // Sorted because the test checks which rows remain, not their order.
        assertEquals(listOf(listOf("1.00 €"), listOf("2.00 €")), activity.rows(2, R.id.tvValue).sortedBy { it[0] })
        val icon = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_filter).icon!!
        // An active filter swaps the toolbar icon for ic_filter_active_white.
        assertEquals(R.drawable.ic_filter_active_white, shadowOf(icon).createdFromResId)

        // The 31st of March, picked while the current month has 30 days.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 4, 10, 12, 0).millis)
        // The finally block restores the system clock so that later code and tests see real time;
        // no seeded row falls within this range, so the placeholder follows.
        try { activity.filter(march4.plusDays(5), march4.plusDays(27)) } finally { DateTimeUtils.setCurrentMillisSystem() }
        assertEquals(listOf(listOf(app.getString(R.string.no_entries_with_filter_found))), activity.rows(1, R.id.tvEmptyList))
        shadowOf(activity).clickMenuItem(R.id.menu_filter)
        // The negative button of the reopened filter dialog resets the filter, and all four rows
        // return.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        activity.rows(4)
    }

    @Test
    fun rowMenuCancelsOnlyCancelableRows() {
        // insertRevenue returns the new row id, which the cancel intent must carry.
        val cancelable = insertRevenue(12.35)
        insertRevenue(-7.5)
        val activity = overview()
        activity.rows(2)
        val menus = activity.findViewById<RecyclerView>(R.id.recyclerView).children.map { it.findViewById<View>(R.id.overflowMenu) }.toList()
        // Only the positive row offers its overflow menu; the negative row hides it with
        // INVISIBLE, which keeps its space in the layout.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), menus.map { it.visibility })

        menus[0].performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener with the cancel item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_cancel_revenue))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DeleteRevenueEntryActivity::class.java.name, next.component!!.className)
        // The default of 0 makes a missing extra fail the check.
        assertEquals(cancelable, next.getLongExtra("intent.extra.revenue.cancel.id", 0))
    }

    @Test
    fun exportWritesCsvAndOffersToShareIt() {
        val activity = overview()
        activity.rows(1)
        shadowOf(activity).clickMenuItem(R.id.menu_export)
        // With an empty database the export stops at a toast.
        assertEquals(app.getString(R.string.no_revenues_in_selection), ShadowToast.getTextOfLatestToast())

        insertRevenue(12.35, synced = true, date = march4)
        insertRevenue(-7.5, card = ITF_CARD, date = march4)
        activity.rows(2)
        shadowOf(activity).clickMenuItem(R.id.menu_export)
        // The export asks the system document picker for a target via ACTION_CREATE_DOCUMENT and
        // waits for the result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        val file = File(app.filesDir, "export.csv")
        val uri: Uri = GenericFileProvider.Utils.getUrlForFile(app, file)
        // Answering with a FileProvider Uri into filesDir makes the CSV land in a file the test
        // can read back.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))

        // Writing runs asynchronously; the success toast marks its end.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.csv_export_success) }
        // Expected CSV: quoted, semicolon-separated fields, German headers, the date without
        // "Uhr", and "Ja" or "Nein" from the synced flag, encoded as CP1252.
        assertEquals(
            listOf(
                "\"Belegnummer\";\"Datum\";\"Kartennummer\";\"Betrag\";\"Warengruppe\";\"Übertragen\"",
                "\"0042\";\"04.03.2026 09:05\";\"$EAN_CARD\";\"12.35 €\";\"B\";\"Ja\"",
                "\"0042\";\"04.03.2026 09:05\";\"$ITF_CARD\";\"-7.50 €\";\"B\";\"Nein\""
            ),
            file.readText(charset("CP1252")).lines().filter { it.isNotEmpty() }
        )
        // After writing, a share chooser starts whose wrapped intent carries the same Uri as
        // EXTRA_STREAM.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(uri, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        shadowOf(activity).clickMenuItem(R.id.menu_export)
        // A RESULT_CANCELED answer with no data produces the csv_export_aborted toast instead of
        // writing.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.csv_export_aborted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mockRevenueShowsInOverview() {
        app.avsRepository.addMockRevenueToDB()
        // The mock entry shows exactly one row, whose card number has 16 digits.
        assertTrue(overview().rows(1, R.id.tvCardNumber).single().single().matches(Regex("\\d{16}")))
    }
}
