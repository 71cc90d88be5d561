package de.zalnono.umsatzerfassung.android.database.models

import org.joda.time.DateTime

data class Revenue(
        val id: Long? = null,
        val receiptNumber: String,
        val date: DateTime,
        val cardNumber: String,
        val value: Double = 0.0,
        val productGroup: String,
        val synced: Boolean = false,
        val wasCanceled: Boolean = false
) {
        /**
         * Zero counts as cancelable; negative values and entries already canceled are not.
         */
        val isCancelable: Boolean
                get() = this.value >= 0 && !this.wasCanceled
}
