package de.zalnono.umsatzerfassung.android.tools

import android.content.Context
import okhttp3.Interceptor

// Debug tooling is disabled here: no interceptors are provided and Stetho is not initialized.

fun getCurlInterceptor(): Interceptor? = null

/**
 * Does nothing. The interceptor getters return null, so callers must handle null.
 */
fun initStetho(applicationContext: Context) {}

fun getStethoNetworkInterceptor(): Interceptor? = null
