package de.zalnono.umsatzerfassung.android.backend

/**
 * Parsing of the response failed.
 */
class AVSBackendParsingError(val detailMessage: String? = "Unknown Error") : AVSBackendError("Error while parsing response: $detailMessage")
