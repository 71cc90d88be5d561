/*
 * Receives whether an AVSDatabase write inserted or changed at least one row.
 */
package de.zalnono.umsatzerfassung.android.database

interface DatabaseCallback {
    fun onResult(success: Boolean)
}
