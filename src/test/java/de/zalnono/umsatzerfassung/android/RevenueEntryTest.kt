/*
 * Tests the screens for creating and cancelling a revenue, opened with intents in the way the
 * scanner and the overview open them. Before each test, storeLogin seeds a login and a receipt
 * counter of 7, so the header texts and the next receipt number are known in advance. The open
 * helper always sets the focus-to-amount extra and lets a test add more extras. The send control's
 * alpha tells whether sending is possible: 0.3 while inputs are missing, 1 once they are complete.
 */
package de.zalnono.umsatzerfassung.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import de.zalnono.umsatzerfassung.android.activities.CreateRevenueEntryActivity
import de.zalnono.umsatzerfassung.android.activities.DeleteRevenueEntryActivity
import de.zalnono.umsatzerfassung.android.activities.MainActivity
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.service.SYNC_WORK_NAME
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import de.zalnono.umsatzerfassung.android.tools.revenueDateFormatter
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class RevenueEntryTest {

    @Before
    fun storeLogin() {
        SharedPref.storeLogin(app, AppLogin("4711", "T-100"))
        // A counter of 7 shows as receipt "0007" and must advance to 8 after a stored entry.
        SharedPref.setCurrentReceiptNumber(7, app)
    }

    private fun <A : Activity> open(screen: Class<A>, extras: Intent.() -> Unit = {}): A {
        // extras are applied after the fixed extra, so a test can add more extras or override that
        // one.
        val intent = Intent(app, screen).putExtra("intent.extra.set.focus.to.amount", true).apply(extras)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.send() = findViewById<View>(R.id.tvSend)

    @Test
    fun recordStoresRevenueAdvancesReceiptAndSchedulesSync() {
        // Id of the sync work scheduled at startup, compared at the end to show that storing an
        // entry replaced that unique work.
        val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SYNC_WORK_NAME).get().single().id
        val activity = open(CreateRevenueEntryActivity::class.java) { putExtra("intent.extra.barcode", EAN_CARD) }
        assertEquals(listOf("4711", "T-100", "0007"), listOf(R.id.tvPfNumber, R.id.tvTerminalId, R.id.tvReceipt).map { activity.text(it) })
        // Only the first 10 characters, the date part, are compared, so a minute change during the
        // test cannot break it.
        assertEquals(revenueDateFormatter.print(DateTime()).take(10), activity.text(R.id.tvDate).take(10))
        val amount = activity.findViewById<EditText>(R.id.etAmount)
        // Focus on the amount is what opens the keyboard.
        assertEquals(SOFT_INPUT_STATE_ALWAYS_VISIBLE, activity.window.attributes.softInputMode and SOFT_INPUT_MASK_STATE)
        // Send starts disabled because the amount is empty.
        assertEquals(0.3f, activity.send().alpha)

        // The field formats its own content: a lone comma becomes "0.00".
        amount.setText(",")
        assertEquals("0.00", amount.text.toString())
        // The digits are read as cents: 9999999 becomes 99999.99.
        amount.setText("9999999")
        assertEquals("99999.99", amount.text.toString())
        // An eight-digit input leaves the field at 99999.99.
        amount.setText("10000000")
        assertEquals("99999.99", amount.text.toString())
        // The digits 12356 give 123.56, so the typed decimal point does not fix the position.
        amount.setText("12.356")
        assertEquals("123.56", amount.text.toString())
        assertEquals(1f, activity.send().alpha)

        activity.findViewById<View>(R.id.tvSelectType).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The first product group starts checked; picking item 0 and then item 2 and confirming
        // selects group C.
        waitFor { picker.listView.isItemChecked(0) }
        picker.listView.performItemClick(null, 0, 0)
        picker.listView.performItemClick(null, 2, 2)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.text(R.id.tvSelectType) == "Warengruppe C" }

        activity.send().performClick()
        // Sending stores the entry and finishes the screen.
        waitFor { activity.isFinishing }
        val stored = db { it.dao().getAllUnSyncedRevenues() }.single()
        // Stored with receipt "0007", the scanned card, group "C", the amount as a Double, and not
        // cancelled.
        assertEquals(listOf("0007", EAN_CARD, "C", 123.56, false), listOf(stored.receiptNumber, stored.cardNumber, stored.productGroup, stored.value, stored.wasCanceled))
        assertEquals(8, app.avsRepository.getCurrentReceiptNumber())
        // A new work id shows that sync work was enqueued again after storing.
        assertNotEquals(scheduled, WorkManager.getInstance(app).getWorkInfosForUniqueWork(SYNC_WORK_NAME).get().single().id)
    }

    @Test
    fun sendNeedsCustomerNumberAndAmountAndRejectsInvalidCard() {
        val activity = open(CreateRevenueEntryActivity::class.java)
        activity.findViewById<EditText>(R.id.etAmount).setText("500")
        activity.findViewById<EditText>(R.id.etCustomerNr).setText("217123456")
        // Nine digits are not enough for a card number, so send stays disabled.
        assertEquals(0.3f, activity.send().alpha)
        activity.findViewById<EditText>(R.id.etCustomerNr).setText("2171234567890")
        // Thirteen digits enable send, but this number's check digit is wrong, so sending is
        // refused with a dialog below.
        assertEquals(1f, activity.send().alpha)

        activity.send().performClick()
        assertEquals(app.getString(R.string.manually_captured_barcode_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(activity.isFinishing)
        assertTrue(db { it.dao().getAllUnSyncedRevenues() }.isEmpty())
    }

    @Test
    fun cancelFromOverviewStoresNegativeEntryAndMarksOriginal() {
        val original = insertRevenue(20.0, card = ITF_CARD)
        val activity = open(DeleteRevenueEntryActivity::class.java) { putExtra("intent.extra.revenue.cancel.id", original) }
        // The original row loads asynchronously into the form.
        waitFor { activity.text(R.id.etAmount) == "20.00" }
        assertEquals(ITF_CARD, activity.text(R.id.etCustomerNr))
        assertEquals("Warengruppe B", activity.text(R.id.tvSelectType))
        // The amount cannot be edited while cancelling.
        assertFalse(activity.findViewById<EditText>(R.id.etAmount).isFocusable)

        activity.send().performClick()
        // Waits for both the navigation and the update, after which every unsynced row, the
        // original included, reports wasCanceled.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null && db { it.dao().getAllUnSyncedRevenues() }.all { r -> r.wasCanceled } }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val cancellation = db { it.dao().getAllUnSyncedRevenues() }.single { it.id != original }
        // The cancellation copies the card and group and negates the amount: 20.0 becomes -20.0.
        assertEquals(listOf(ITF_CARD, -20.0, "B"), listOf(cancellation.cardNumber, cancellation.value, cancellation.productGroup))
    }
}
