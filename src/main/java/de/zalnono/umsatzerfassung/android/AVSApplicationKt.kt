package de.zalnono.umsatzerfassung.android

import android.content.Context

/**
 * Throws ClassCastException unless the manifest names AVSApplication as the application class.
 */
fun getAVSApplication (  ctx : Context ) : AVSApplication = ctx.applicationContext as AVSApplication
