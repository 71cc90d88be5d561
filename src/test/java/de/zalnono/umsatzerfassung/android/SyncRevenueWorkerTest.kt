/*
 * Runs SyncRevenueWorker directly against a BackendStub. It then checks what the stub received and
 * which rows remain unsynced. Each test instance starts its own stub in a field initializer, which
 * also points the app at it, and @After stops it. The stored login decides the outcome: terminal
 * "T-100" is accepted, "T-999" is refused.
 */
package de.zalnono.umsatzerfassung.android

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.service.SyncRevenueWorker
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SyncRevenueWorkerTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh stub on its own free port.
     */
    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun sync(): ListenableWorker.Result {
        val result = TestListenableWorkerBuilder<SyncRevenueWorker>(app).build().startWork()
        // startWork returns a future, and the worker may post to the main looper, so waitFor idles
        // until the future is done.
        waitFor { result.isDone }
        return result.get()
    }

    private fun unsyncedCount(): Int = db { it.getAllUnSyncedRevenues().size }

    @Test
    fun uploadsUnsyncedRevenuesAndMarksThemSynced() {
        SharedPref.storeLogin(app, AppLogin("4711", "T-100"))
        // Two unsynced rows to upload, plus one synced row that must not be sent.
        insertRevenue(12.35, date = DateTime(2026, 3, 4, 9, 5))
        insertRevenue(-7.5, card = ITF_CARD)
        insertRevenue(1.0, synced = true)

        assertEquals(ListenableWorker.Result.success(), sync())

        // Sorting by storno puts the positive row ("0") before the cancellation ("1").
        val uploaded = backend.revenues().sortedBy { it["storno"] }
        assertEquals(2, uploaded.size)
        // The card is sent split into prefix "217", member number and check digit "3"; 12.35 goes
        // as the cents string "1235"; the date goes as two-digit year, month and day, the time as
        // hours and minutes.
        assertEquals(
            mapOf("mandant_id" to "19", "kartenpraefix" to "217", "mitgliedsnummer" to "123456789",
                "pruefziffer" to "3", "pf_nummer" to "4711", "terminal" to "T-100", "warengruppe" to "B",
                "betrag" to "1235", "storno" to "0", "datum" to "260304", "uhrzeit" to "0905", "belegnummer" to "0042"),
            uploaded[0]
        )
        // The cancellation sends its amount unsigned, -7.5 as "750", with storno "1" and the ITF
        // prefix "000132".
        assertEquals(listOf("000132", "750", "1"), listOf("kartenpraefix", "betrag", "storno").map { uploaded[1][it] })
        // Rows are marked synced asynchronously, so the test waits for the count to reach 0.
        waitFor { unsyncedCount() == 0 }
    }

    @Test
    fun nothingToSyncIsSuccess() {
        assertEquals(ListenableWorker.Result.success(), sync())
        // With no unsynced rows the worker succeeds without a single request.
        assertEquals(0, backend.requests())
    }

    @Test
    fun missingLoginRetriesWithUserDataMessage() {
        insertRevenue(5.0)
        // Without a stored login the worker asks to retry, shows the user-data toast and sends
        // nothing.
        assertEquals(ListenableWorker.Result.retry(), sync())
        assertEquals(app.getString(R.string.sync_failed_user_data), ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.requests())
    }

    @Test
    fun refusalOrUnreachableBackendRetriesAndKeepsRowUnsynced() {
        SharedPref.storeLogin(app, AppLogin("4711", "T-999"))
        insertRevenue(5.0)
        // A refused terminal leads to retry and the sync_failed toast, and the stub stores
        // nothing.
        assertEquals(ListenableWorker.Result.retry(), sync())
        assertEquals(app.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.revenues().isEmpty())

        SharedPref.storeLogin(app, AppLogin("4711", "T-100"))
        backend.stop()
        // With the stub stopped the backend is unreachable; the worker still retries and the row
        // stays unsynced.
        assertEquals(ListenableWorker.Result.retry(), sync())
        assertEquals(1, unsyncedCount())
    }
}
