/*
 * Retrofit declarations of two form-encoded POST calls whose relative paths resolve against
 * BaseService's base URL.
 */
package de.zalnono.umsatzerfassung.android.backend

import de.zalnono.umsatzerfassung.android.backend.models.WebServiceResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The backend's calls; each answers with a WebServiceResponse.
 */
interface Endpoints {

    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("mandant_id") mandantId: Int,
        @Field("pf_nummer") pfNummer: String,
        @Field("terminal_id") terminalId: String
    ): Call<WebServiceResponse>

    @FormUrlEncoded
    @POST("umsatz")
    fun createRevenueEntry(
        @Field("mandant_id") mandantId: String,
        @Field("kartenpraefix") kartenpraefix: String,
        @Field("mitgliedsnummer") mitgliedsnummer: String,
        @Field("pruefziffer") pruefziffer: String,
        @Field("pf_nummer") pfNummer: String?,
        @Field("terminal") terminal: String?,
        @Field("warengruppe") warengruppe: String,
        @Field("betrag") betrag: String,
        @Field("storno") storno: String,
        @Field("datum") datum: String,
        @Field("uhrzeit") uhrzeit: String,
        @Field("belegnummer") belegnummer: String
    ): Call<WebServiceResponse>
}
