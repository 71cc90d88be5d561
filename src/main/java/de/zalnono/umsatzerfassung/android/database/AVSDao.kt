/*
 * Room data-access interface for the revenues table. The LiveData reads emit again whenever the
 * table changes. The plain list read, the insert, and the update and delete statements run
 * synchronously on the caller's thread. Those calls return row ids or row counts, which
 * AVSDatabase turns into success flags.
 */
package de.zalnono.umsatzerfassung.android.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import de.zalnono.umsatzerfassung.android.database.models.Revenue

@Dao
interface AVSDao {

    /* Revenue */
    @Query("SELECT * FROM revenues")
    fun getAllRevenues(): LiveData<List<Revenue>>

    /**
     * Room stores Booleans as integers, so 0 selects the revenues not yet marked as synced with
     * the ERP.
     */
    @Query("SELECT * FROM revenues WHERE synced_with_erp = 0")
    fun getAllUnSyncedRevenues(): List<Revenue>

    @Query("SELECT COUNT(revenue_id) FROM revenues")
    fun getAllRevenuesCount(): LiveData<Int>

    @Query("SELECT COUNT(revenue_id) FROM revenues WHERE synced_with_erp = 1")
    fun getAllSyncedRevenuesCount(): LiveData<Int>

    @Query("SELECT * FROM revenues WHERE revenue_id = :revenueId")
    fun getRevenue(revenueId: Long): LiveData<Revenue>

    /**
     * On a primary-key clash, REPLACE deletes the old row and inserts the new one, so saving an
     * existing revenue overwrites it; the new row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRevenue(revenue: Revenue): Long

    /**
     * Returns the number of changed rows, which is 0 when no revenue has this id.
     */
    @Query("UPDATE revenues SET synced_with_erp = :state WHERE revenue_id = :revenueId")
    fun updateSyncedStatus(revenueId: Long, state: Boolean): Int

    @Query("UPDATE revenues SET `was_canceled` = :wasCanceled WHERE revenue_id = :revenueId")
    fun updateWasCanceledStatus(revenueId: Long, wasCanceled: Boolean): Int

    @Query("DELETE FROM revenues WHERE revenue_id = :revenueId")
    fun deleteRevenue(revenueId: Long): Int

    @Query("DELETE FROM revenues")
    fun deleteAllRevenues(): Int

}
