/*
 * Wraps the backend service, shared preferences and local database for one application context.
 * Login runs asynchronously through the service and reports its outcome as a Result posted to
 * LiveData. It stores the credentials only when the answer is positive. Each created revenue is
 * converted into the database model and inserted, and the receipt counter in shared preferences is
 * then advanced.
 */
package de.zalnono.umsatzerfassung.android.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.backend.AVSBackendError
import de.zalnono.umsatzerfassung.android.backend.AVSService
import de.zalnono.umsatzerfassung.android.database.AVSDatabase
import de.zalnono.umsatzerfassung.android.database.DatabaseCallback
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.model.ProductType
import de.zalnono.umsatzerfassung.android.model.Revenue
import de.zalnono.umsatzerfassung.android.tools.extractCheckDigitFromBarcode
import de.zalnono.umsatzerfassung.android.tools.extractCustomerNumberFromBarcode
import de.zalnono.umsatzerfassung.android.tools.getBarcodePrefix
import de.zalnono.umsatzerfassung.android.tools.SharedPref
import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToLong
import org.joda.time.DateTime

class AVSRepository(val applicationContext: Context) : Repository() {
    private val database = AVSDatabase.getDatabase(applicationContext)
    private val service = AVSService(applicationContext)

    /******************
     *                *
     *     Backend    *
     *                *
     ******************/

    fun login(appLogin: AppLogin): MutableLiveData<Result<Boolean?>> {
        // Returned before the service answers; its value arrives later through postValue, so
        // callers must observe it rather than read it at once.
        val liveData = MutableLiveData<Result<Boolean?>>()
        service.login(appLogin, object : BackendResponse<Boolean> {
            override fun onResponse(response: Boolean) {
                // Only a true answer stores the login; the success Result carries null data, so
                // callers should check status.isSuccess.
                if (response) {
                    SharedPref.storeLogin(applicationContext, appLogin)
                    liveData.postValue(
                        Result(
                            Status.createSuccess(Source.REMOTE, false),
                            null
                        )
                    )
                } else {
                    // A false answer is reported as an error with the localized unknown-error text
                    // and data false, the same shape onFailure posts.
                    liveData.postValue(
                        Result(
                            Status.createError(AVSBackendError(applicationContext.getString(R.string.unkown_error))),
                            false
                        )
                    )
                }
            }

            override fun onFailure(error: AVSBackendError) {
                // Only the message is kept, wrapped in a new AVSBackendError.
                liveData.postValue(Result(Status.createError(AVSBackendError(error.message)), false))
            }
        })
        return liveData
    }

    fun initRevenueObject(
        cardNumber: String,
        pfNumber: String,
        terminalId: String,
        productType: ProductType?,
        moneyAmount: Double,
        cancellation: Int,
        date: DateTime,
        receiptNumber: String): Revenue {

        // The card number is split by the barcode helpers into prefix, customer number and check
        // digit; the mandant field always comes from Constants.MANDANT_ID.
        return Revenue(
            Constants.MANDANT_ID,
            getBarcodePrefix(cardNumber),
            extractCustomerNumberFromBarcode(cardNumber),
            extractCheckDigitFromBarcode(cardNumber),
            pfNumber,
            terminalId,
            productType,
            moneyAmount,
            cancellation,
            date,
            receiptNumber)
    }

    fun createRevenueEntry(revenue: Revenue, callback: DatabaseCallback? = null) {
        // Maps to the database model: a null first field, a null productType stored as an empty
        // string, the flag false, and canceled true only when cancellation equals 1, so 0 or 2
        // both give false.
        insertRevenue(
            de.zalnono.umsatzerfassung.android.database.models.Revenue(
                null,
                revenue.receiptId,
                revenue.dateTime,
                revenue.concatFullCardNumber(),
                revenue.amount,
                revenue.productType?.value ?: "",
                false,
                revenue.cancellation == 1
            ),
            callback
        )
        // Advances the stored counter right after the insert is requested, without waiting for the
        // callback; a current value of 41 becomes 42.
        setReceiptNumber(getCurrentReceiptNumber() + 1)
    }

    /******************
     *                *
     *     Shared     *
     *   preferences  *
     *                *
     ******************/

    fun getLoginData() = SharedPref.getLogin(applicationContext)

    fun getCurrentReceiptNumber(): Int {
        return SharedPref.getCurrentReceiptNumber(applicationContext)
    }

    fun setReceiptNumber(value: Int) {
        SharedPref.setCurrentReceiptNumber(value, applicationContext)
    }

    /******************
     *                *
     *    Database    *
     *                *
     ******************/

    fun getAllRevenues(): LiveData<List<de.zalnono.umsatzerfassung.android.database.models.Revenue>> {
        return database.getAllRevenues()
    }

    fun getAllRevenuesCount(): LiveData<Int> {
        return database.getAllRevenuesCount()
    }

    fun getAllSyncedRevenuesCount(): LiveData<Int> {
        return database.getAllSyncedRevenuesCount()
    }

    fun getRevenue(revenueId: Long): LiveData<de.zalnono.umsatzerfassung.android.database.models.Revenue> {
        return database.getRevenue(revenueId)
    }

    fun insertRevenue(
        revenue: de.zalnono.umsatzerfassung.android.database.models.Revenue,
        callback: DatabaseCallback? = null
    ) {
        database.insertRevenue(revenue, callback)
    }

    fun deleteRevenue(revenueId: Long, callback: DatabaseCallback? = null) {
        database.deleteRevenue(revenueId, callback)
    }

    fun updateWasCanceledStatus(
        revenueId: Long,
        wasCanceled: Boolean,
        callback: DatabaseCallback? = null
    ) {
        database.updateWasCanceledStatus(revenueId, wasCanceled, callback)
    }

    fun addMockRevenueToDB() {
        // Builds a random test row: a five-digit receipt id, a time up to 10080 minutes (seven
        // days) before or after now, a 16-digit card number, and product type A, B or C. The
        // amount is drawn from at least -100 and below 100 and rounded to cents: for example,
        // 12.3456 × 100 = 1234.56 rounds to 1235, which gives 12.35.
        val revenue = de.zalnono.umsatzerfassung.android.database.models.Revenue(
            null,
            getRandomString(5, '0'..'9'),
            DateTime().plusMinutes((-10080..10080).random()),
            getRandomString(16, '0'..'9'),
            ThreadLocalRandom.current().nextDouble(-100.0, 100.0).let{
                (it*100).roundToLong()/100.0
            },
            getRandomString(1, 'A'..'C'),
            Random().nextBoolean()
        )
        // No callback is passed, so the outcome of the mock insert is not reported.
        insertRevenue(revenue)
    }

    /**
     * Each character is picked independently from the range; a length of 0 yields an empty string
     * because 1..0 is empty.
     */
    private fun getRandomString(length: Int, allowedChars: CharRange) =
        (1..length)
            .map { allowedChars.random() }
            .joinToString("")
}
