package de.zalnono.umsatzerfassung.android.tools

/**
 * Factor to disable view (e.g. Button)
 */
const val ALPHA_BUTTON_DISABLED = 0.3f

/**
 * Factor to enable view (e.g. Button)
 */
const val ALPHA_BUTTON_ENABLED = 1.0f
