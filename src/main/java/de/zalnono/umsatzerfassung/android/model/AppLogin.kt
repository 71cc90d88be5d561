package de.zalnono.umsatzerfassung.android.model

import de.zalnono.umsatzerfassung.android.Constants

/**
 * mandant_id is Constants.MANDANT_ID unless a value is passed.
 */
data class AppLogin(
        val pfNummer: String,
        val terminalId: String,
        val mandant_id: Int = Constants.MANDANT_ID
)
