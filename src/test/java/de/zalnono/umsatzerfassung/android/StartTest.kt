/*
 * Checks app start-up: the Application's setup of the repository and the scheduled sync work, and
 * how LaunchActivity routes. LaunchActivity leads to LoginActivity when no login is stored and to
 * MainActivity once one is.
 */
package de.zalnono.umsatzerfassung.android

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkManager
import de.zalnono.umsatzerfassung.android.activities.LaunchActivity
import de.zalnono.umsatzerfassung.android.activities.LoginActivity
import de.zalnono.umsatzerfassung.android.activities.MainActivity
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.service.SYNC_WORK_NAME
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication() as AVSApplication

    /** Starts the manifest's launcher activity, as the home screen does, and returns where it leads. */
    private fun launch(): Intent {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry must be LaunchActivity.
        assertEquals(LaunchActivity::class.java.name, launcher.component!!.className)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // LaunchActivity only routes: it finishes at once and leaves the next screen in the
        // started intents.
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun applicationCreatesRepositoryAndSchedulesSync() {
        // The repository exists at start and its receipt counter starts above 0.
        assertTrue(app.avsRepository.getCurrentReceiptNumber() > 0)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SYNC_WORK_NAME).get()
        assertEquals(1, work.size)
        // Exactly one unique sync work exists, and it has not finished.
        assertFalse(work[0].state.isFinished)
    }

    @Test
    fun launchOpensLoginWithoutStoredLoginElseDashboard() {
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        // Storing a login between two launches switches the target to MainActivity.
        SharedPref.storeLogin(app, AppLogin("4711", "T-1"))
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }
}
