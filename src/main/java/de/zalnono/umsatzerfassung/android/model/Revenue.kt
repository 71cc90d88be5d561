/*
 * Plain revenue model holding the card number in parts; concatFullCardNumber joins prefix,
 * customer number and checksum, e.g. "12", "345" and 6 give "123456".
 */
package de.zalnono.umsatzerfassung.android.model

import org.joda.time.DateTime

data class Revenue(
    val mandantId: Int,
    val cardPrefix: String,
    val customerNumber: String,
    val checkSum: Int,
    val pfNumber: String,
    val terminal: String,
    val productType: ProductType?,
    val amount: Double,
    val cancellation: Int,
    val dateTime: DateTime,
    val receiptId: String
) {
    fun concatFullCardNumber(): String {
        return cardPrefix + customerNumber + checkSum.toString()
    }
}
