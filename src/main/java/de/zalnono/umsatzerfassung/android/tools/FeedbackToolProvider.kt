/*
 * Two top-level functions that take setup or key-value data and return without using it.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.app.Application

fun feedbackToolInit(application: Application, isDebug: Boolean, name: String, mail: String, buildConfigClazz : Class<*>) {
}

fun feedbackToolAddKeyValue(key : String, value : String) {
}
