package de.zalnono.umsatzerfassung.android

import android.os.Looper
import android.widget.TextView
import backend.BackendStub
import de.zalnono.umsatzerfassung.android.database.AVSDatabase
import de.zalnono.umsatzerfassung.android.database.models.Revenue
import java.nio.file.Path
import java.util.concurrent.Executors
import org.joda.time.DateTime
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Valid customer cards: EAN-13 with prefix 217 and ITF with prefix 000132. */
const val EAN_CARD = "2171234567893"
const val ITF_CARD = "0001321234567893"

val app: AVSApplication get() = RuntimeEnvironment.getApplication() as AVSApplication

/** Starts the backend stand-in on a free port and points the app's services at it. */
fun startBackend(): BackendStub {
    val stub = BackendStub(0, Path.of("stubs/backend/terminals.txt"))
    System.setProperty("avs.backend.url", "http://127.0.0.1:${stub.port()}/prod/")
    return stub
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [condition] holds, failing after ten seconds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        idle()
        Thread.sleep(10)
    }
}

private val io = Executors.newSingleThreadExecutor()

/** Room refuses the main thread; runs [block] on another one. */
fun <T> db(block: (AVSDatabase) -> T): T = io.submit<T> { block(AVSDatabase.getDatabase(app)) }.get()

fun insertRevenue(value: Double, card: String = EAN_CARD, synced: Boolean = false, date: DateTime = DateTime()): Long =
    db { it.dao().insertRevenue(Revenue(null, "0042", date, card, value, "B", synced)) }

fun dialogMessage(): String? =
    ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
