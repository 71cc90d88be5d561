/*
 * Sends login and revenue-creation requests through the Endpoints client from BaseService and
 * reports each result to a BackendResponse<Boolean>. Each call is enqueued asynchronously and
 * wrapped in BaseService.DefaultCallback. A reply counts as success only when the first entry of
 * its errors list has the description "Erfolg". Any other reply becomes an AVSBackendError built
 * from that entry's code and description. Errors that DefaultCallback reports as AVSBackendError
 * go unchanged to callback.onFailure.
 */
package de.zalnono.umsatzerfassung.android.backend

import android.content.Context
import de.zalnono.umsatzerfassung.android.backend.models.Revenue
import de.zalnono.umsatzerfassung.android.backend.models.WebServiceResponse
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.repositories.BackendResponse
import de.zalnono.umsatzerfassung.android.repositories.Repository

class AVSService(applicationContext: Context) : BaseService<Endpoints>(
    applicationContext,
    Endpoints::class,
    "https://vorsystem.example/prod/"
) {

    /**
     * Answers true on success. It never answers false: every failure goes to onFailure.
     */
    fun login(appLogin: AppLogin, callback: BackendResponse<Boolean>) {

        mService.login(appLogin.mandant_id, appLogin.pfNummer, appLogin.terminalId)
            .enqueue(BaseService.DefaultCallback(object : Repository.DefaultCallback<WebServiceResponse> {
                override fun onResponse(response: WebServiceResponse) {

                    // An empty errors list makes firstOrNull null, so the call fails with the
                    // message "null - null".
                    if (response.errors.firstOrNull()?.beschreibung == "Erfolg") {
                        callback.onResponse(true)
                    } else {
                        // For example, code 5 with description "X" gives "5 - X".
                        val errorMessage = "${response.errors.firstOrNull()?.code} - ${response.errors.firstOrNull()?.beschreibung}"
                        callback.onFailure(AVSBackendError(errorMessage))
                    }
                }

                override fun onError(error: AVSBackendError) {
                    callback.onFailure(error)
                }
            }))
    }

    fun createRevenueEntry(revenue: Revenue, callback: BackendResponse<Boolean>) {

        // The arguments are positional, so their order must match the createRevenueEntry
        // declaration in Endpoints. The storno flag is forwarded unchanged.
        mService.createRevenueEntry(
            revenue.mandant_id,
            revenue.kartenpraefix,
            revenue.mitgliedsnummer,
            revenue.pruefziffer,
            revenue.pfNummer,
            revenue.terminal,
            revenue.warengruppe,
            revenue.betrag,
            revenue.storno,
            revenue.datum,
            revenue.uhrzeit,
            revenue.belegnummer
        )
            .enqueue(BaseService.DefaultCallback(object : Repository.DefaultCallback<WebServiceResponse> {
                override fun onResponse(response: WebServiceResponse) {

                    // Uses the same success rule as login, so an empty errors list also fails
                    // here.
                    if (response.errors.firstOrNull()?.beschreibung == "Erfolg") {
                        callback.onResponse(true)
                    } else {
                        val errorMessage = "${response.errors.firstOrNull()?.code} - ${response.errors.firstOrNull()?.beschreibung}"
                        callback.onFailure(AVSBackendError(errorMessage))
                    }
                }

                // Network, parsing and empty-response errors reach the caller unchanged.
                override fun onError(error: AVSBackendError) {
                    callback.onFailure(error)
                }
            }))
    }
}
