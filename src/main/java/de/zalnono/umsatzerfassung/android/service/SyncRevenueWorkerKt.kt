@file:JvmName("SyncRevenueWorkerKt")

package de.zalnono.umsatzerfassung.android.service

/**
 * This is the unique work name, so REPLACE only affects revenue syncs.
 */
const val SYNC_WORK_NAME = "sync-revenues"
/**
 * Log tag.
 */
internal val TAG = SyncRevenueWorker::class.java.simpleName
