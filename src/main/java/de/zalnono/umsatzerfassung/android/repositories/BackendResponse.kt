/*
 * Callback pair for a backend call: either a typed result or an AVSBackendError.
 */
package de.zalnono.umsatzerfassung.android.repositories

import de.zalnono.umsatzerfassung.android.backend.AVSBackendError

interface BackendResponse<T> {
    fun onResponse(response: T)

    fun onFailure(error: AVSBackendError)
}
