/*
 * Uploads locally stored revenues that are not yet synced to the backend as a WorkManager
 * background job. startSync enqueues one unique one-shot request. doWork runs syncRevenues, which
 * reads the unsynced rows and checks the stored login. It then turns each row into a backend model
 * through convert, posts it, and waits on a latch until every callback has answered. Rows the
 * backend accepts are marked synced in the database. Any failure shows a toast and asks
 * WorkManager to retry with exponential backoff.
 */
@file:JvmName("SyncRevenueWorkerKt")

package de.zalnono.umsatzerfassung.android.service

import android.content.Context
import android.widget.Toast
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.backend.AVSBackendError
import de.zalnono.umsatzerfassung.android.backend.AVSService
import de.zalnono.umsatzerfassung.android.backend.models.Revenue
import de.zalnono.umsatzerfassung.android.database.AVSDatabase
import de.zalnono.umsatzerfassung.android.repositories.BackendResponse
import de.zalnono.umsatzerfassung.android.tools.Logger
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import de.zalnono.umsatzerfassung.android.tools.getBarcodePrefix
import de.zalnono.umsatzerfassung.android.tools.extractCustomerNumberFromBarcode
import de.zalnono.umsatzerfassung.android.tools.extractCheckDigitFromBarcode
import de.zalnono.umsatzerfassung.android.tools.revenueBackendDateFormatter
import de.zalnono.umsatzerfassung.android.tools.revenueBackendTimeFormatter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRevenueWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {
        /**
         * REPLACE cancels a pending or running sync of the same name and starts this one instead,
         * after a one-second delay. It runs only with a connected network and a battery that is
         * not low. Retries start at 60 seconds and double each time.
         */
        fun startSync(context: Context) {
            val workRequest = OneTimeWorkRequest.Builder(SyncRevenueWorker::class.java)
                .setInitialDelay(1, TimeUnit.SECONDS)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    60_000,
                    TimeUnit.MILLISECONDS
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresStorageNotLow(false)
                        .setRequiresBatteryNotLow(true)
                        .build()
                )
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                SYNC_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }

    enum class SyncResult {
        SUCCESS, FAILED, FAILED_USER_DATA
    }

    /**
     * Every outcome except SUCCESS retries, including missing user data and any exception thrown
     * during the sync, so the job repeats until the backend accepts everything.
     */
    override suspend fun doWork(): Result {
        return try {
            when (syncRevenues()) {
                SyncResult.SUCCESS -> Result.success()
                SyncResult.FAILED -> {
                    showToast(R.string.sync_failed)
                    Result.retry()
                }
                SyncResult.FAILED_USER_DATA -> {
                    showToast(R.string.sync_failed_user_data)
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            showToast(R.string.sync_failed)
            Result.retry()
        }
    }

    private suspend fun syncRevenues(): SyncResult {
        val database = AVSDatabase.getDatabase(context)
        val service = AVSService(applicationContext)
        val unsyncedRevenues = database.getAllUnSyncedRevenues()

        if (unsyncedRevenues.isEmpty()) {
            Logger.d(TAG, "Nothing to sync.")
            return SyncResult.SUCCESS
        }

        Logger.d(TAG, "${unsyncedRevenues.size} un-synced revenues.")

        val user = SharedPref.getLogin(applicationContext)
        // The user!! below relies on this check, which passes only for a non-null login with a
        // non-empty pfNummer and terminalId.
        val userInfoValid = (user != null)
                && !user.pfNummer.isNullOrEmpty()
                && !user.terminalId.isNullOrEmpty()
        if (!userInfoValid) {
            Logger.d(TAG, "User data invalid.")
            return SyncResult.FAILED_USER_DATA
        }

        // Each backend callback counts down once, so the worker waits until every revenue got an answer
        val countDownLatch = CountDownLatch(unsyncedRevenues.size)
        var allSyncsSucceeded = true
        // The requests are started on the main dispatcher, and the latch is awaited only after
        // this block returns, outside the main thread.
        withContext(Dispatchers.Main) {
            unsyncedRevenues.forEach { revenue ->
                val backendRevenue = convert(revenue, user!!.pfNummer, user.terminalId)
                service.createRevenueEntry(
                    backendRevenue,
                    object : BackendResponse<Boolean> {
                        override fun onResponse(response: Boolean) {
                            if (response) {
                                // Only rows with a true response are marked synced. Rows answered
                                // with false stay unsynced and are sent again on the next run.
                                database.updateSyncedStatus(revenue.id!!, true, null)
                            } else {
                                // A single false answer or failure makes the whole run FAILED,
                                // even when the other rows were stored.
                                allSyncsSucceeded = false
                            }
                            countDownLatch.countDown()
                        }

                        override fun onFailure(error: AVSBackendError) {
                            allSyncsSucceeded = false
                            countDownLatch.countDown()
                        }
                    }
                )
            }
        }

        try {
            // The wait has no timeout and ends only when every callback has counted down. If the
            // thread is interrupted, the result comes from whatever the callbacks set so far.
            countDownLatch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        return if (allSyncsSucceeded) SyncResult.SUCCESS else SyncResult.FAILED
    }

    /**
     * Builds the backend model from a database row. Shop number, customer number and check digit
     * all come from the card barcode. The amount is sent as an unsigned cent string with a
     * separate sign flag. For example, 3.456 becomes 345.6, rounds to 346 and is sent as "346"
     * with sign "0". Date and time are both formatted from revenue.date.
     */
    internal fun convert(
        revenue: de.zalnono.umsatzerfassung.android.database.models.Revenue,
        pfNumber: String?,
        terminalId: String?
    ): Revenue {
        val cardNumber = revenue.cardNumber
        val shopNumber = getBarcodePrefix(cardNumber)
        val customerNumber = extractCustomerNumberFromBarcode(cardNumber)
        val checkDigit = extractCheckDigitFromBarcode(cardNumber).toString()
        val productGroup = revenue.productGroup
        // The amount is rounded to whole cents. For example, -12.5 becomes "1250".
        val value = abs((revenue.value * 100).roundToInt()).toString()
        // Zero counts as positive, so only amounts below zero get "1".
        val sign = if (revenue.value < 0) "1" else "0"
        val date = revenueBackendDateFormatter.print(revenue.date)
        val time = revenueBackendTimeFormatter.print(revenue.date)
        val receiptNumber = revenue.receiptNumber

        return Revenue(
            Constants.MANDANT_ID.toString(),
            shopNumber,
            customerNumber,
            checkDigit,
            pfNumber,
            terminalId,
            productGroup,
            value,
            sign,
            date,
            time,
            receiptNumber
        )
    }

    /**
     * Switches to the main dispatcher because a Toast has to be shown from a thread with a Looper.
     */
    private suspend fun showToast(messageId: Int) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Unique work name for enqueueUniqueWork, so only one sync request under this name is kept at a
 * time.
 */
const val SYNC_WORK_NAME = "sync-revenues"
internal val TAG = SyncRevenueWorker::class.java.simpleName
