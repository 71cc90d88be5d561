/*
 * Room database holding the Revenue table, exposed as one shared instance through getDatabase.
 * Reads pass straight through to AVSDao and return LiveData or a list. Each write is handed to
 * execute, which runs it in a coroutine on the IO dispatcher and then reports success on the main
 * thread to an optional callback. A write counts as successful when the DAO returns a number above
 * zero, meaning a row id or a changed-row count. DateTime columns are stored as text via
 * AVSDatabaseConverter.
 */
package de.zalnono.umsatzerfassung.android.database

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import de.zalnono.umsatzerfassung.android.BuildConfig
import de.zalnono.umsatzerfassung.android.database.models.Revenue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Raising the version needs a migration; only debug builds fall back to dropping the tables (see
 * getDatabase).
 */
@Database(
    entities = [Revenue::class],
    version = 2,
    exportSchema = false,
)
@TypeConverters(AVSDatabaseConverter::class)
abstract class AVSDatabase : RoomDatabase() {
    abstract fun dao(): AVSDao

    /* Revenue */
    fun getAllRevenues(): LiveData<List<Revenue>> {
        return dao().getAllRevenues();
    }

    fun getAllRevenuesCount(): LiveData<Int> {
        return dao().getAllRevenuesCount();
    }

    /**
     * Runs the query on the calling thread, unlike the LiveData reads.
     */
    fun getAllUnSyncedRevenues(): List<Revenue> {
        return dao().getAllUnSyncedRevenues();
    }

    fun getAllSyncedRevenuesCount(): LiveData<Int> {
        return dao().getAllSyncedRevenuesCount();
    }

    fun getRevenue(revenueId: Long): LiveData<Revenue> {
        return dao().getRevenue(revenueId);
    }

    fun insertRevenue(revenue: Revenue, callback: DatabaseCallback?) {
        // The inserted row id is positive, so a positive id reports success.
        execute({ dao().insertRevenue(revenue) > 0 }, callback);
    }

    fun updateSyncedStatus(revenueId: Long, value: Boolean, callback: DatabaseCallback?) {
        execute({ dao().updateSyncedStatus(revenueId, value) > 0 }, callback);
    }

    fun updateWasCanceledStatus(revenueId: Long, wasCanceled: Boolean, callback: DatabaseCallback?) {
        execute({ dao().updateWasCanceledStatus(revenueId, wasCanceled) > 0 }, callback);
    }

    fun deleteRevenue(revenueId: Long, callback: DatabaseCallback?) {
        // An unknown id deletes nothing and reports false.
        execute({ dao().deleteRevenue(revenueId) > 0 }, callback);
    }

    fun deleteAllRevenues(callback: DatabaseCallback?) {
        // Reports false when the table was already empty, because zero rows were deleted.
        execute({ dao().deleteAllRevenues() > 0 }, callback)
    }

    /* ----------------------------------------------------------------------------------------- */
    fun execute(task: () -> Boolean,callback: DatabaseCallback?) {
        // Adapts the Boolean result to DatabaseCallback; with a null callback the lambda still
        // runs but does nothing.
        execute(task) { result -> callback?.onResult(result) };
    }

    /**
     * Each call creates a new CoroutineScope that nothing cancels, so the task runs to the end
     * regardless of any screen lifecycle, and an exception thrown by task is not caught here.
     */
    fun <T> execute(task: () -> T, callback: ((T) -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            /* Run Database Operation, in separate Thread */
            val result = task();

            /* Run Callback on Main-Thread */
            if (callback != null) {
                // The callback runs on the main thread only after task has returned, so it may
                // update UI.
                withContext(Dispatchers.Main) {
                    callback(result);
                }
            }
        }
    }

    /* ----------------------------------------------------------------------------------------- */

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked null check in other
         * threads.
         */
        @Volatile
        private var INSTANCE: AVSDatabase? = null

        fun getDatabase(context: Context): AVSDatabase {
            // Double-checked locking: once the database is built, the outer check skips the lock,
            // and the inner let returns an instance that another thread created while this one
            // waited.
            if (INSTANCE == null) {
                INSTANCE = synchronized(this) {
                    INSTANCE?.let { return it }
                    val builder = Room.databaseBuilder(
                        context.applicationContext,
                        AVSDatabase::class.java, "avs_umsatzerfassung_db"
                    )
                    // A version change without a migration then drops and recreates the tables,
                    // losing all stored revenues.
                    if (BuildConfig.DEBUG) {
                        // Falls es Änderungen in der Datenbank gegeben hat in Debug-Builds
                        builder.fallbackToDestructiveMigration()
                    }
                    builder.build()
                }
            }
            return INSTANCE!!
        }
    }
}
