/*
 * Serializable date range filter that counts as active only when both start and end are set.
 */
package de.zalnono.umsatzerfassung.android.model

import java.io.Serializable
import org.joda.time.DateTime

data class RevenueFilter(val startDate: DateTime? = null, val endDate: DateTime? = null) : Serializable {
    val isActive: Boolean
        get() = startDate != null && endDate != null
}
