/*
 * Drives LoginActivity through its fields and button against a test backend that is stopped after
 * each test. It checks that a known terminal is stored and opens MainActivity. It also checks that
 * a blank field is refused without a request, and that an unknown terminal or a stopped backend
 * shows the failure dialog and stores nothing.
 */
package de.zalnono.umsatzerfassung.android

import android.widget.EditText
import de.zalnono.umsatzerfassung.android.activities.LoginActivity
import de.zalnono.umsatzerfassung.android.activities.MainActivity
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class LoginTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own backend.
     */
    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun login(partnerNumber: String, terminalId: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPartnerNumber).setText(partnerNumber)
        activity.findViewById<EditText>(R.id.etTerminalId).setText(terminalId)
        activity.findViewById<android.view.View>(R.id.tvLogin).performClick()
        return activity
    }

    private fun assertLoginFailed(partnerNumber: String, terminalId: String) {
        // The dialog shown before is remembered so that waitFor can tell when the failure dialog,
        // which comes later, has replaced it.
        val shown = ShadowDialog.getLatestDialog()
        login(partnerNumber, terminalId)
        waitFor { ShadowDialog.getLatestDialog() !== shown }
        assertEquals(app.getString(R.string.login_failed_message), dialogMessage())
        assertNull(SharedPref.getLogin(app))
    }

    @Test
    fun registeredTerminalIsStoredAndOpensDashboard() {
        val activity = login("4711", "T-100")
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(AppLogin("4711", "T-100"), SharedPref.getLogin(app))
        // A login with a third value, 7, must also round-trip through SharedPref.
        SharedPref.storeLogin(app, AppLogin("4711", "T-100", 7))
        assertEquals(AppLogin("4711", "T-100", 7), SharedPref.getLogin(app))
    }

    @Test
    fun blankFieldAsksForAllFieldsAndSendsNothing() {
        // A terminal id of a single space counts as blank.
        login("4711", " ")
        assertEquals(app.getString(R.string.all_fields_are_required), dialogMessage())
        assertEquals(0, backend.requests())
    }

    @Test
    fun unknownTerminalOrStoppedBackendFails() {
        assertLoginFailed("4711", "T-999")
        assertTrue(backend.requests() > 0)
        // With the backend stopped, even the correct terminal must fail in the same way.
        backend.stop()
        assertLoginFailed("4711", "T-100")
    }
}
