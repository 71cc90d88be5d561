/*
 * Turns a receipt number into text and pads it with zeros to four digits when it is shorter than
 * the configured minimum, e.g. 42 to "0042".
 */
package de.zalnono.umsatzerfassung.android.tools

import de.zalnono.umsatzerfassung.android.Constants

fun getReceiptNumberString(receiptNumber: Int): String {
    var receiptNumberString = receiptNumber.toString()
    if (receiptNumberString.length < Constants.MIN_RECEIPT_LENGTH) {
        receiptNumberString = String.format("%04d", receiptNumber)
    }
    return receiptNumberString
}
