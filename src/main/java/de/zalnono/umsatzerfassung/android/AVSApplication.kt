/*
 * Creates the app-wide repository when the process starts, then sets up debugging tools, logging
 * and background revenue sync. getAVSApplication lets any Context reach this instance and its
 * repository.
 */
package de.zalnono.umsatzerfassung.android

import android.app.Application
import android.content.Context
import de.zalnono.umsatzerfassung.android.repositories.AVSRepository
import de.zalnono.umsatzerfassung.android.service.SyncRevenueWorker
import de.zalnono.umsatzerfassung.android.tools.Logger
import de.zalnono.umsatzerfassung.android.tools.initStetho

class AVSApplication : Application() {


    lateinit var avsRepository: AVSRepository

    override fun onCreate() {
        super.onCreate()

        avsRepository = AVSRepository(applicationContext)


        initStetho (this.applicationContext)

        Logger.init (BuildConfig.DEBUG)

        SyncRevenueWorker.startSync ( this)


    }
}

/**
 * The cast throws ClassCastException if the application context is not an AVSApplication.
 */
fun getAVSApplication (  ctx : Context ) : AVSApplication = ctx.applicationContext as AVSApplication
