/*
 * Room entity for the revenues table; a null id lets Room generate the key on insert, and the flag
 * columns record ERP sync and cancellation.
 */
package de.zalnono.umsatzerfassung.android.database.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "revenues")
data class Revenue(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "revenue_id")
        val id: Long? = null,
        val receiptNumber: String,
        val date: DateTime,
        val cardNumber: String,
        val value: Double = 0.0,
        val productGroup: String,
        @ColumnInfo(name = "synced_with_erp")
        val synced: Boolean = false,
        @ColumnInfo(name = "was_canceled")
        val wasCanceled: Boolean = false
) {
        /**
         * Negative values, such as -5.0, and already canceled rows are never cancelable.
         */
        val isCancelable: Boolean
                get() = this.value >= 0 && !this.wasCanceled
}
