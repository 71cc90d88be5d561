/*
 * Combines two counts from the application's shared repository, all revenues and synced revenues,
 * into one sync state for the dashboard. The mediator recomputes that state whenever either count
 * emits. userInfo passes login data straight through from the repository. Both counts are assigned
 * in init before the sources are added, so the mediator never reads an unset field.
 */
package de.zalnono.umsatzerfassung.android.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import de.zalnono.umsatzerfassung.android.getAVSApplication
import de.zalnono.umsatzerfassung.android.views.DashboardItemView

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val avsRepository = getAVSApplication(application).avsRepository
    private val allRevenuesCount: LiveData<Int>
    private val syncedRevenuesCount: LiveData<Int>

    val userInfo = avsRepository.getLoginData()

    val revenueSyncState: MediatorLiveData<DashboardItemView.RevenueSyncState>

    init {
        allRevenuesCount = avsRepository.getAllRevenuesCount()
        syncedRevenuesCount = avsRepository.getAllSyncedRevenuesCount()

        revenueSyncState = MediatorLiveData<DashboardItemView.RevenueSyncState>().apply {
            addSource(allRevenuesCount) { value = getRevenueSyncState() }
            addSource(syncedRevenuesCount) { value = getRevenueSyncState() }
        }
    }

    /**
     * Example: counts 0 and anything give NO_ENTRIES, 5 and 5 give ALL_SYNCED, and 5 and 3 give
     * NOT_SYNCED.
     */
    private fun getRevenueSyncState(): DashboardItemView.RevenueSyncState {
        val allRevCount = allRevenuesCount.value

        if (allRevCount == 0) {
            return DashboardItemView.RevenueSyncState.NO_ENTRIES
        }
        else {
            val syncedRevCount = syncedRevenuesCount.value
            // Until the synced count first emits, its value is null, so a nonzero total yields
            // NOT_SYNCED.
            if (allRevCount == syncedRevCount) {
                return DashboardItemView.RevenueSyncState.ALL_SYNCED
            }
        }

        return DashboardItemView.RevenueSyncState.NOT_SYNCED
    }
}
