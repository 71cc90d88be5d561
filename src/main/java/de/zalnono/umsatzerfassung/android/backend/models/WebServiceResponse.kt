package de.zalnono.umsatzerfassung.android.backend.models

/**
 * The backend's answer: a list of entries, the first of which tells success ("Erfolg") or the error.
 */
data class WebServiceResponse(val errors: List<Entry> = emptyList()) {
    data class Entry(val code: String? = null, val beschreibung: String? = null)
}
