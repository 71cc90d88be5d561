package de.zalnono.umsatzerfassung.android.tools

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R

/**
 * Validates the scanned barcode [barcode] of different types.
 */
fun isBarcodeValid(barcode: String?): Boolean {

    // Rejecting null and empty here matters: the length-based checks below would treat "" as
    // unsupported, and barcode.last() throws on an empty string.
    if(barcode.isNullOrEmpty()) {
        return false
    }

    // Check prefix first...
    if(!isPrefixValid(barcode)) {
        return false
    }

    // Check barcode validation logic second...
    return isModuloWeightValid(barcode)
}

/**
 * Returns the respective barcode type based on the length of the supplied [barcode].
 */
private fun getBarcodeType(barcode: String): BarcodeType {
    // The type is decided by length alone: 13 characters is EAN_13, 16 is ITF, anything else is
    // unsupported.
    return when(barcode.length) {
        Constants.EAN_13_LENGTH -> BarcodeType.EAN_13
        Constants.ITF_LENGTH -> BarcodeType.ITF
        else -> BarcodeType.UNSUPPORTED
    }
}

/**
 * Validates the prefix of the supplied [barcode].
 */
private fun isPrefixValid(barcode: String): Boolean {
    val barcodeType = getBarcodeType(barcode)
    val currentPrefix = getBarcodePrefix(barcode)
    val prefixToCompare = getPrefixToCompare(barcodeType)

    // For unsupported lengths both sides are "", so this returns true; the modulo check is what
    // rejects them.
    return currentPrefix == prefixToCompare
}

/**
 * Returns the prefix of the supplied [barcode] based on it's type.
 */
fun getBarcodePrefix(barcode: String): String {
    val barcodeType = getBarcodeType(barcode)

    return when(barcodeType) {
        // The length is fixed by the type, so these substrings cannot go out of range.
        BarcodeType.EAN_13 -> barcode.substring(Constants.BARCODE_PREFIX_INDEX_START, Constants.EAN_13_PREFIX_INDEX_END)
        BarcodeType.ITF -> barcode.substring(Constants.BARCODE_PREFIX_INDEX_START, Constants.ITF_PREFIX_INDEX_END)
        else -> ""
    }
}

/**
 * Returns the real prefix for a given [barcodeType].
 */
private fun getPrefixToCompare(barcodeType: BarcodeType): String {
    return when(barcodeType) {
        BarcodeType.EAN_13 -> Constants.EAN_13_PREFIX
        BarcodeType.ITF -> Constants.ITF_PREFIX
        else -> ""
    }
}

/**
 * Validates the calculated modulo value of the supplied [barcode].
 */
private fun isModuloWeightValid(barcode: String): Boolean {
    val barcodeType = getBarcodeType(barcode)

    var weightedResult = 0
    val trimIndexEnd: Int
    val firstIterationWeight: Int
    val secondIterationWeight: Int

    // Only the first 12 (EAN_13) or 15 (ITF) characters are weighted; the last one is the check
    // digit.
    when(barcodeType) {
        BarcodeType.EAN_13 -> {
            trimIndexEnd = Constants.EAN_13_TRIM_INDEX_END
            firstIterationWeight = 1
            secondIterationWeight = Constants.BARCODE_WEIGHT
        }
        BarcodeType.ITF -> {
            trimIndexEnd = Constants.ITF_TRIM_INDEX_END
            firstIterationWeight = Constants.BARCODE_WEIGHT
            secondIterationWeight = 1
        }
        else -> return false
    }

    val trimmedBarcode = barcode.substring(Constants.BARCODE_TRIM_INDEX_START, trimIndexEnd)

    // Multiply each digit within the barcode by specific values...

    for(i in trimmedBarcode.indices) {
        // Character.getNumericValue gives -1 for characters without a numeric value and 10..35 for
        // letters, and those values go into the sum as they are.
        val currentDigit = Character.getNumericValue(trimmedBarcode[i])
        // True for 1-based even positions (indices 1, 3, 5, ...). For EAN_13 the weights are
        // 1,3,1,3,... and for ITF they are 3,1,3,1,...
        val isSecondIteration = (i + 1) % 2 == 0
        val weightedCurrentDigit = if (isSecondIteration) currentDigit * secondIterationWeight else currentDigit * firstIterationWeight
        // addiere Wert der jetzigen Iteration
        weightedResult += weightedCurrentDigit
    }

    val checkDigit = extractCheckDigitFromBarcode(barcode)

    // Example for EAN_13: if the weighted sum of the first 12 digits is 87, only a check digit of
    // 3 makes the total 90, a multiple of 10.
    return (weightedResult + checkDigit) % Constants.BARCODE_MODULO == 0.0
}

/**
 * Extracts the customer number from the supplied [barcode].
 */
fun extractCustomerNumberFromBarcode(barcode: String): String {
    val barcodeType = getBarcodeType(barcode)
    var customerNumberStartIndex: Int = 0
    var customerNumberEndIndex: Int = 0

    when(barcodeType) {
        BarcodeType.EAN_13 -> {
            customerNumberStartIndex = Constants.EAN_13_PREFIX_INDEX_END
            customerNumberEndIndex = Constants.EAN_13_TRIM_INDEX_END
        }
        BarcodeType.ITF -> {
            customerNumberStartIndex = Constants.ITF_PREFIX_INDEX_END
            customerNumberEndIndex = Constants.ITF_TRIM_INDEX_END
        }
        BarcodeType.UNSUPPORTED -> return ""
    }

    // The customer number lies between the prefix and the check digit. It is 9 characters for both
    // types: EAN_13 indices 3..11 and ITF indices 6..14.
    return barcode.substring(customerNumberStartIndex, customerNumberEndIndex)
}

/**
 * Extracts the check digit from the supplied [barcode].
 */
fun extractCheckDigitFromBarcode(barcode: String): Int {
    // get last char in string and cast it to int...
    return Character.getNumericValue(barcode.last())
}

/**
 * Function showing a dialog when a scanned barcode could not be validated.
 * Will only provide a repeat scan option to the user.
 */
fun showScannedBarcodeInvalidDialog(activity: AppCompatActivity, positiveCallback: (() -> Unit)?) {

    // The dialog is built on the UI thread, so it may be requested from any thread.
    activity.runOnUiThread {

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder
            .setTitle(R.string.create_revenue_error_title)
            .setIcon(R.drawable.ic_warning)
            .setMessage(R.string.scanned_barcode_invalid)
            .setCancelable(false)
            .setPositiveButton(R.string.repeat_scan) { dialog, which ->
                positiveCallback?.invoke()
            }
        dialogBuilder.create().show()
    }
}

/**
 * Function showing a dialog when a scanned barcode could not be validated.
 * Provides two options to the user: 1. repeat scan
 * 2. proceed with manual capture
 */
fun showScannedBarcodeInvalidDialogManualCreation(activity: AppCompatActivity, positiveCallback: (() -> Unit)?, negativeCallback: (() -> Unit)?) {

    activity.runOnUiThread {

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder
            .setTitle(R.string.create_revenue_error_title)
            .setIcon(R.drawable.ic_warning)
            .setMessage(R.string.scanned_barcode_invalid)
            .setCancelable(false)
            .setPositiveButton(R.string.repeat_scan) { dialog, which ->
                positiveCallback?.invoke()
            }
            .setNegativeButton(R.string.manual_capture) { dialog, which ->
                negativeCallback?.invoke()
            }
        dialogBuilder.create().show()
    }

}

/**
 * Function showing a dialog indicating the customer that the barcode
 * he tried to enter manually is invalid.
 */
fun showManuallyCapturedBarcodeInvalidDialog(activity: AppCompatActivity, callback: (() -> Unit)?) {

    activity.runOnUiThread {

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder
            .setTitle(R.string.create_revenue_error_title)
            .setIcon(R.drawable.ic_warning)
            .setMessage(R.string.manually_captured_barcode_invalid)
            .setCancelable(false)
            .setPositiveButton(R.string.verify_input) { dialog, which ->
                callback?.invoke()
            }

        dialogBuilder.create().show()

    }
}
