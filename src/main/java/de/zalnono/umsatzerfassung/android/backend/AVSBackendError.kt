package de.zalnono.umsatzerfassung.android.backend

import de.zalnono.umsatzerfassung.android.repositories.Repository

/**
 * Generic error that might occur when trying to access the backend.
 */
open class AVSBackendError(msg: String) : Repository.Error("GENERIC_ERROR", msg) {
}
