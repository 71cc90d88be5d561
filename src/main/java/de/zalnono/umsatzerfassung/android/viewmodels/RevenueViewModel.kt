/*
 * Exposes revenues from the application's repository filtered by date, writes them to CSV, and
 * forwards create, delete and cancel updates to the repository. The full list is observed once,
 * and filteredData reapplies the current filter whenever the filter or the list changes. Export
 * writes whatever filteredData last held. initRevenueObject reads the mutable moneyAmount that
 * callers set, so it has to be set first.
 */
package de.zalnono.umsatzerfassung.android.viewmodels

import android.app.Application
import android.os.ParcelFileDescriptor

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.getAVSApplication
import de.zalnono.umsatzerfassung.android.database.DatabaseCallback
import de.zalnono.umsatzerfassung.android.database.models.Revenue
import de.zalnono.umsatzerfassung.android.model.ProductType
import de.zalnono.umsatzerfassung.android.model.RevenueFilter
import de.zalnono.umsatzerfassung.android.tools.addHeadersToCsv
import de.zalnono.umsatzerfassung.android.tools.addRowEntriesToCsv
import de.zalnono.umsatzerfassung.android.tools.closeCsv
import de.zalnono.umsatzerfassung.android.tools.createCsvWriter
import de.zalnono.umsatzerfassung.android.tools.getReceiptNumberString
import de.zalnono.umsatzerfassung.android.tools.revenueExportColumnFormatter

import org.joda.time.DateTime

class RevenueViewModel(application: Application) : AndroidViewModel(application) {

    var moneyAmount: Double = 0.0
    var revenueToCancel: Revenue? = null

    private val avsRepository = getAVSApplication(application).avsRepository

    private val revenues: LiveData<List<Revenue>> = avsRepository.getAllRevenues()
    val userInfo = avsRepository.getLoginData()

    private val receiptNumber = avsRepository.getCurrentReceiptNumber()
    /**
     * Recomputed from the receipt number each time it is read.
     */
    val receiptNumberString: String
        get() = getReceiptNumberString(receiptNumber)

    var customerNr: String = ""

    val filter: MutableLiveData<RevenueFilter> = MutableLiveData()
    /**
     * switchMap rebuilds the mapping for each new filter, and the inner map filters again on each
     * change to revenues; until filter gets its first value, filteredData emits nothing.
     */
    val filteredData = filter.switchMap { f -> revenues.map { m -> filter(f, m) } }

    fun setFilter(newFilter: RevenueFilter) {
        // postValue lets callers set the filter from any thread, but the value arrives on the main
        // thread later, so filteredData does not update at once.
        filter.postValue(newFilter)
    }

    fun resetFilter() {
        setFilter(RevenueFilter())
    }

    private fun filter(filter: RevenueFilter?, allData: List<Revenue>?) : List<Revenue>? {
        if (filter == null || !filter.isActive) {
            return allData
        }

        // Both bounds are exclusive, so a revenue dated exactly at startDate or endDate is
        // dropped.
        return allData?.filter { revenue ->
            revenue.date.isAfter(filter.startDate) && revenue.date.isBefore(filter.endDate)
        }
    }

    fun isRevenueExportPossible(): Boolean {
        // Reads the last emitted value, so this is false until filteredData has an observer and a
        // filter has been set.
        return filteredData.value != null && !filteredData.value!!.isEmpty()
    }

    fun writeRevenuesToCsv(csvFileDescriptor: ParcelFileDescriptor, headers: List<String>) : Boolean {

        // A null writer ends the export with false before any header is written.
        val csvWriter = createCsvWriter(csvFileDescriptor) ?: return false

        addHeadersToCsv(csvWriter, headers)

        val revenues = filteredData.value
        if (revenues != null) {
            val columnFormatter = revenueExportColumnFormatter
            for (revenue in revenues) {
                val rowEntries = mutableListOf<String>()
                rowEntries.add(revenue.receiptNumber)
                rowEntries.add(columnFormatter.print(revenue.date))
                rowEntries.add(revenue.cardNumber)
                // Uses the default locale, so 12.5 prints as "12,50 €" under German and as "12.50
                // €" under English.
                val amount = String.format("%.2f €", revenue.value)
                rowEntries.add(amount)
                rowEntries.add(revenue.productGroup)
                rowEntries.add(
                    if (revenue.synced)
                        avsRepository.applicationContext.getString(R.string.yes)
                    else avsRepository.applicationContext.getString(R.string.no)
                )

                addRowEntriesToCsv(csvWriter, rowEntries)
            }
        }

        // The return value shows only whether closing succeeded; a null list still produces a file
        // with just the header.
        return closeCsv(csvWriter)
    }

    fun deleteRevenue(revenueId: Long, callback: DatabaseCallback? = null) {
        avsRepository.deleteRevenue(revenueId, callback)
    }

    fun initRevenueObject(cardNumber: String, pfNumber: String, terminalId: String,
                          productType: ProductType?, cancellation: Int,
                          date: DateTime, receiptNumber: String) : de.zalnono.umsatzerfassung.android.model.Revenue {

        // A cancellation of 1 flips the sign, so 20.0 becomes -20.0; any other value keeps
        // moneyAmount as it is.
        val revenueMoneyAmount = if(cancellation == 1) moneyAmount * -1 else moneyAmount
        return avsRepository.initRevenueObject(
            cardNumber, pfNumber, terminalId, productType, revenueMoneyAmount, cancellation, date, receiptNumber)
    }

    /**
     * Takes the model Revenue built by initRevenueObject, not the database Revenue type used by
     * the list.
     */
    fun createRevenueEntry(revenue: de.zalnono.umsatzerfassung.android.model.Revenue, callback: DatabaseCallback? = null) {
        avsRepository.createRevenueEntry(revenue, callback)
    }

    fun getRevenue(revenueId: Long) : LiveData<Revenue> {
        return avsRepository.getRevenue(revenueId)
    }

    fun updateWasCanceledState(revenueId: Long, wasCanceled: Boolean, callback: DatabaseCallback? = null) {
        avsRepository.updateWasCanceledStatus(revenueId, wasCanceled, callback)
    }
}
