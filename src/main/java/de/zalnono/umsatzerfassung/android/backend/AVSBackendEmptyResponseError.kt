package de.zalnono.umsatzerfassung.android.backend

/**
 * Empty response.
 */
class AVSBackendEmptyResponseError : AVSBackendError("Empty response")
