package de.zalnono.umsatzerfassung.android.tools

import android.util.Log

/**
 * Debug logging; writes to the Android log only after init(true).
 */
object Logger {
    private var isDebug = false

    fun init(isDebug: Boolean) {
        this.isDebug = isDebug
    }

    fun d(tag: String, message: String?) {
        if (isDebug) Log.d(tag, message ?: "")
    }
}
