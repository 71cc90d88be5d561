package de.zalnono.umsatzerfassung.android.backend

/**
 * Could not connect to backend.
 */
class AVSBackendNetworkError(val detailMessage: String? = "Unknown Error") : AVSBackendError("Network error: $detailMessage")
