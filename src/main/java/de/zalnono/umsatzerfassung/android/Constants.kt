/*
 * Holds compile-time values for the whole app: intent-extra and shared-preference keys, input
 * limits, and the prefixes, lengths, index bounds and check-digit parameters for barcodes.
 */
package de.zalnono.umsatzerfassung.android

object Constants {

    const val REQUEST_CAMERA_PERMISSION = 101
    const val CUSTOMER_NR_LENGTH = 10

    const val INTENT_EXTRA_BARCODE = "intent.extra.barcode"

    const val INTENT_EXTRA_REVENUE_MODE = "intent.extra.revenue.mode"
    const val INTENT_EXTRA_REVENUE_CANCEL_ID = "intent.extra.revenue.cancel.id"
    const val INTENT_EXTRA_SET_FOCUS_TO_AMOUNT ="intent.extra.set.focus.to.amount"

    const val MAX_ALLOWED_AMOUNT = 99999.99

    const val MIN_RECEIPT_LENGTH = 4



    const val SHARED_PREF = "SHARED_PREF"
    const val SHARED_PREF_RECEIPT_NUMBER = "SHARED_PREF_RECEIPT_NUMBER"


    const val SHARED_PREF_TERMINAL_ID = "SHARED_PREF_TERMINAL_ID"
    const val SHARED_PREF_PARTNER_NUMBER = "SHARED_PREF_PARTNER_NUMBER"
    const val SHARED_PREF_MANDATE_REFERENCE = "SHARED_PREF_MANDATE_REFERENCE"



    const val MANUAL_CREATION_ENABLED = false
    const val ITF_PREFIX = "000132"
    const val EAN_13_PREFIX = "217"
    const val EAN_13_LENGTH = 13
    const val ITF_LENGTH = 16

    /**
     * Each prefix end index equals its prefix's length (3 characters for EAN_13_PREFIX, 6 for
     * ITF_PREFIX), so the range from BARCODE_PREFIX_INDEX_START up to this end covers exactly the
     * prefix.
     */
    const val EAN_13_PREFIX_INDEX_END = 3
    const val ITF_PREFIX_INDEX_END = 6


    const val BARCODE_PREFIX_INDEX_START = 0

    /**
     * Each trim end is its code length minus one (13 gives 12, 16 gives 15), so an end-exclusive
     * range from index 0 drops only the last character.
     */
    const val EAN_13_TRIM_INDEX_END = 12
    const val ITF_TRIM_INDEX_END = 15

    const val BARCODE_TRIM_INDEX_START = 0

    const val MANDANT_ID = 19

    // Mod 10 check digit parameters
    const val BARCODE_MODULO = 10.0
    const val BARCODE_WEIGHT = 3
}
