/*
 * Checks the barcode helpers, receipt number formatting and the sign rule in
 * RevenueViewModel.initRevenueObject. It runs under the app's test runner because the view model
 * needs the Application.
 */
package de.zalnono.umsatzerfassung.android

import de.zalnono.umsatzerfassung.android.model.ProductType
import de.zalnono.umsatzerfassung.android.tools.extractCheckDigitFromBarcode
import de.zalnono.umsatzerfassung.android.tools.extractCustomerNumberFromBarcode
import de.zalnono.umsatzerfassung.android.tools.getBarcodePrefix
import de.zalnono.umsatzerfassung.android.tools.getReceiptNumberString
import de.zalnono.umsatzerfassung.android.tools.isBarcodeValid
import de.zalnono.umsatzerfassung.android.viewmodels.RevenueViewModel
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class RevenueRulesTest {

    @Test
    fun barcodesNeedPrefixLengthAndCheckDigit() {
        // Both shared card constants pass the prefix, length and check-digit rules.
        assertTrue(isBarcodeValid(EAN_CARD) && isBarcodeValid(ITF_CARD))
        // wrong check digit, foreign prefix, ITF prefix at EAN length, no digits, nothing
        listOf("2171234567890", "0001321234567890", "4006381333931", "0001321234567", "217ABCDEFGHIJ", "", null)
            .forEach { assertFalse(it, isBarcodeValid(it)) }
    }

    @Test
    fun barcodesSplitIntoPrefixCustomerNumberAndCheckDigit() {
        val parts = { code: String -> listOf(getBarcodePrefix(code), extractCustomerNumberFromBarcode(code), extractCheckDigitFromBarcode(code)) }
        // EAN-13 splits into a 3-digit prefix, a 9-digit customer number and a final check digit;
        // ITF has a 6-digit prefix with the same other parts.
        assertEquals(listOf("217", "123456789", 3), parts(EAN_CARD))
        assertEquals(listOf("000132", "123456789", 3), parts(ITF_CARD))
        // Nine digits with no known prefix give an empty prefix and customer number, while the
        // check digit is still read from the last digit, 9.
        assertEquals(listOf("", "", 9), parts("123456789"))
    }

    @Test
    fun receiptNumbersHaveAtLeastFourDigits() {
        // Numbers below 1000 are left-padded to four digits; longer numbers are kept whole.
        assertEquals(listOf("0001", "0999", "1000", "12345"), listOf(1, 999, 1000, 12345).map(::getReceiptNumberString))
    }

    @Test
    fun onlyCancellationNegatesTheAmount() {
        // One amount serves every call; only the cancellation argument changes.
        val viewModel = RevenueViewModel(app).apply { moneyAmount = 25.5 }
        val revenue = { cancellation: Int ->
            viewModel.initRevenueObject(ITF_CARD, "4711", "T-100", ProductType.A, cancellation, DateTime(), "0001")
        }
        // Cancellation flag 1 negates 25.5; flag 0 keeps it positive.
        assertEquals(-25.5, revenue(1).amount, 0.0)
        assertEquals(25.5, revenue(0).amount, 0.0)
        // concatFullCardNumber rebuilds the ITF number exactly as it was passed in.
        assertEquals(ITF_CARD, revenue(1).concatFullCardNumber())
    }
}
