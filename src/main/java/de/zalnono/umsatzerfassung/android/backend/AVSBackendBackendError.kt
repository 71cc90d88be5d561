/*
 * Backend error with HTTP code; message formatted as "code: detail".
 */
package de.zalnono.umsatzerfassung.android.backend

class AVSBackendBackendError(val httpReturnCode: Int, val detailMessage: String? = "Unknown Error") : AVSBackendError("$httpReturnCode: $detailMessage")
