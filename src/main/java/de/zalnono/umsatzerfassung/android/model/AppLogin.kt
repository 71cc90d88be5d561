package de.zalnono.umsatzerfassung.android.model

/**
 * mandant_id is 19 unless a value is passed.
 */
data class AppLogin(
        val pfNummer: String,
        val terminalId: String,
        val mandant_id: Int = 19
)
