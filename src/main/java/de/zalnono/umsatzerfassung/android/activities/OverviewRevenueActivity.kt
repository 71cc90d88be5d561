/*
 * Lists stored revenues and offers a date filter, CSV export with sharing, and a way to cancel an
 * entry. Setup attaches a RevenueAdapter and observes filteredData and filter: each new list
 * rebuilds the adapter items, and each filter change swaps the filter icon. Export runs in order:
 * startCsvExport checks the view model and launches the intent from createCsvFileIntent. The
 * result callback then opens the chosen Uri for writing, and writeRevenuesToCsv writes in the
 * background before a toast and a share chooser. The filter dialog builds a RevenueFilter spanning
 * whole days.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.adapters.RevenueAdapter
import de.zalnono.umsatzerfassung.android.database.models.Revenue
import de.zalnono.umsatzerfassung.android.databinding.ActivityOverviewRevenueBinding
import de.zalnono.umsatzerfassung.android.databinding.DateFilterDialogBinding
import de.zalnono.umsatzerfassung.android.model.RevenueFilter
import de.zalnono.umsatzerfassung.android.tools.createCsvFileIntent
import de.zalnono.umsatzerfassung.android.tools.getDateTimeFromDatePicker
import de.zalnono.umsatzerfassung.android.tools.revenueExportFileFormatter
import de.zalnono.umsatzerfassung.android.tools.insertDateTimeInDatePicker
import de.zalnono.umsatzerfassung.android.viewmodels.RevenueViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

private val TAG = OverviewRevenueActivity::class.java.simpleName

/**
 * Calls to launch in this class run in MainScope on the main thread; only the adapter receives
 * lifecycleScope.
 */
class OverviewRevenueActivity : BaseActivity<ActivityOverviewRevenueBinding>(ActivityOverviewRevenueBinding::inflate), CoroutineScope by MainScope() {

    /**
     * Assigned in setup; any access before that throws.
     */
    lateinit var mViewModel: RevenueViewModel
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, so calls made earlier are skipped
     * by the safe calls.
     */
    private var menuExport: MenuItem? = null
    private var menuFilter: MenuItem? = null

    override fun getTitleResId() = R.string.revenue_overview
    override fun getMenuId() = R.menu.menu_revenue_overview

    private val revenueAdapter = RevenueAdapter(lifecycleScope)

    /**
     * Registered as a property initializer so it exists before the activity starts, as the result
     * API requires. A returned Uri is opened and written. Without one, RESULT_OK reports a failure
     * and any other result reports an abort.
     */
    private val csvExportActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.data != null && activityResult.data?.data != null) {
            val csvFileUri = activityResult.data?.data!!
            // Mode "w" opens the chosen document for writing; the !! throws if the resolver
            // returns null.
            val csvFileDescriptor = contentResolver.openFileDescriptor(csvFileUri, "w")!!
            launch {
                writeRevenuesToCsv(csvFileUri, csvFileDescriptor)
            }
        } else {
            showCsvExportResultMessage(
                    if (activityResult.resultCode == Activity.RESULT_OK) R.string.csv_export_failure
                    else R.string.csv_export_aborted
            )
        }
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        showBackButton()

        mViewModel = ViewModelProvider(this).get(RevenueViewModel::class.java)

        // The adapter passes in the id of the entry whose cancel action was tapped.
        revenueAdapter.onClickCancel = {
            cancelRevenue(it)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = revenueAdapter

        // The orientation comes from the layout manager set just above, so the dividers match the
        // list direction.
        val divider = DividerItemDecoration(binding.recyclerView.context, (binding.recyclerView.layoutManager as LinearLayoutManager).orientation)
        val separatorDrawable = ResourcesCompat.getDrawable(resources, R.drawable.list_divider, null)!!
        divider.setDrawable(separatorDrawable)
        binding.recyclerView.addItemDecoration(divider)

        mViewModel.resetFilter()

        mViewModel.filteredData.observe(this) { revenues ->
            updateAdapter(revenues)
        }
        mViewModel.filter.observe(this) {
            // A null filter counts as inactive, so the plain icon is shown.
            val filterMenuIcon =
                    if (mViewModel.filter.value?.isActive == true) R.drawable.ic_filter_active_white
                    else R.drawable.ic_filter_white
            menuFilter?.setIcon(filterMenuIcon)
        }
    }

    override fun onResumeFromBackground() {
        // do nothing
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        menuFilter = menu.findItem(R.id.menu_filter)
        menuExport = menu.findItem(R.id.menu_export)
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Here the home button acts as back navigation.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_export -> {
                startCsvExport()
                true
            }
            R.id.menu_filter -> {
                showFilterDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startCsvExport() {
        if (mViewModel.isRevenueExportPossible()) {
            // The name is the prefix string, a space, then the current time formatted by
            // revenueExportFileFormatter.
            val defaultFileName = "${getString(R.string.export_file_name_prefix)} ${revenueExportFileFormatter.print(DateTime())}"
            try {
                csvExportActivityResult.launch(createCsvFileIntent(defaultFileName))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, R.string.csv_export_failure, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, R.string.no_revenues_in_selection, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null or empty list becomes a single placeholder item whose text depends on whether the
     * filter is active; otherwise there is one RevenueItem per revenue, in list order. For
     * example, no revenues under an active filter yields one item reading
     * no_entries_with_filter_found.
     */
    private fun updateAdapter(revenues: List<Revenue>?) {
        val adapterData = mutableListOf<RevenueAdapter.IRevenueItem>()
        if (revenues.isNullOrEmpty()) {
            val emptyRevenueStringResId =
                    if (mViewModel.filter.value?.isActive == true) R.string.no_entries_with_filter_found
                    else R.string.no_revenues
            adapterData.add(RevenueAdapter.EmptyRevenueItem(itemText = getString(emptyRevenueStringResId)))
        } else {
            revenues.forEach { revenue ->
                adapterData.add(RevenueAdapter.RevenueItem(revenue))
            }
        }

        revenueAdapter.setData(adapterData)
    }

    private fun showFilterDialog() {
        val dialogViewBinding = DateFilterDialogBinding.inflate(layoutInflater)
        val isFilterActive = mViewModel.filter.value?.isActive == true
        val cancelButtonStringId = if (isFilterActive) R.string.reset else R.string.cancel

        val dateStart = dialogViewBinding.dpStartDate
        val dateEnd = dialogViewBinding.dpEndDate

        // The pickers are prefilled only for an active filter, and the !! assumes that such a
        // filter carries both dates.
        if (isFilterActive) {
            insertDateTimeInDatePicker(dateStart, mViewModel.filter.value?.startDate!!)
            insertDateTimeInDatePicker(dateEnd, mViewModel.filter.value?.endDate!!)
        }

        // The dialog is not cancelable, so only its buttons close it. The negative button resets
        // an active filter; with no active filter it only closes.
        val alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.filter)
                .setMessage("")
                .setView(dialogViewBinding.root)
                .setCancelable(false)
                .setPositiveButton(R.string.apply, null)
                .setNegativeButton(cancelButtonStringId) { _, _ ->
                    if (isFilterActive) {
                        mViewModel.resetFilter()
                    }
                }.create()
        // the positive button is wired up here so an invalid range keeps the dialog open
        alertDialog.setOnShowListener {
            val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // The start is taken at 00:00:00.000 and the end at 23:59:59.999, so both chosen
                // days are included. The same day in both pickers passes the check as a one-day
                // filter; an end day before the start day fails it and shows a toast.
                val dateTimeStart = getDateTimeFromDatePicker(dateStart, 0, 0, 0, 0)
                val dateTimeEnd = getDateTimeFromDatePicker(dateEnd, 23, 59, 59, 999)
                if (dateTimeStart.isBefore(dateTimeEnd)) {
                    val filter = RevenueFilter(dateTimeStart, dateTimeEnd)
                    mViewModel.setFilter(filter)
                    alertDialog.dismiss()
                } else {
                    Toast.makeText(this, R.string.invalid_filter, Toast.LENGTH_SHORT).show()
                }
            }
        }
        alertDialog.show()
    }

    @SuppressLint("Recycle")
    private suspend fun writeRevenuesToCsv(csvFileUri: Uri, csvFileDescriptor: ParcelFileDescriptor) {
        var csvExportSuccessful = false
        withContext(Dispatchers.Default) {
            csvExportSuccessful = mViewModel.writeRevenuesToCsv(csvFileDescriptor, resources.getStringArray(R.array.csv_revenue_headers).toList())
        }

        withContext(Dispatchers.Main) {
            showCsvExportResultMessage(
                    if (csvExportSuccessful) R.string.csv_export_success else R.string.csv_export_failure
            )

            if (csvExportSuccessful) {
                // The share chooser offers the same Uri the user picked as the export target.
                openShareDialog(csvFileUri, "application/csv")
            }
        }
    }

    private fun showCsvExportResultMessage(messageId: Int) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show()
    }

    // Offers the exported file to other apps
    private fun openShareDialog(fileUri: Uri, fileType: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        sharingIntent.type = fileType
        try {
            // The chooser has no title; if no app can receive the file, a toast explains why.
            startActivity(Intent.createChooser(sharingIntent, null))
        } catch (exception: ActivityNotFoundException) {
            exception.printStackTrace()
            Toast.makeText(this, R.string.error_share_no_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens DeleteRevenueEntryActivity and passes it the revenue id under the cancel-id extra.
     */
    private fun cancelRevenue(id: Long) {
        val i = Intent(applicationContext, DeleteRevenueEntryActivity::class.java)
        i.putExtra(Constants.INTENT_EXTRA_REVENUE_CANCEL_ID, id)
        i.putExtra(Constants.INTENT_EXTRA_SET_FOCUS_TO_AMOUNT, false)
        startActivity(i)
    }
}
