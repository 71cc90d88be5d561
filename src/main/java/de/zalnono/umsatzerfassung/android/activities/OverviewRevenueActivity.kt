package de.zalnono.umsatzerfassung.android.activities

/**
 * File-private, so the same name in other files of this package does not clash.
 */
private val TAG = OverviewRevenueActivity::class.java.simpleName
