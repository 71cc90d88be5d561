package de.zalnono.umsatzerfassung.android.backend.models

/**
 * A revenue as the backend takes it: every field as text, the amount in cents with a separate
 * cancellation sign.
 */
data class Revenue(
    val mandant_id: String,
    val kartenpraefix: String,
    val mitgliedsnummer: String,
    val pruefziffer: String,
    val pfNummer: String?,
    val terminal: String?,
    val warengruppe: String,
    val betrag: String,
    val storno: String,
    val datum: String,
    val uhrzeit: String,
    val belegnummer: String
)
