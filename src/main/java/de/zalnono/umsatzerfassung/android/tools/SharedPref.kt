/*
 * Stores the app login and the running receipt number in one private SharedPreferences file named
 * by Constants.SHARED_PREF. Each accessor opens the file again through the given context. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.content.Context
import android.content.SharedPreferences

import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.model.AppLogin

object SharedPref {

    private fun getSharedPreferences(context: Context) : SharedPreferences {
        return context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE)
    }

    private fun getEditor(context: Context) : SharedPreferences.Editor {
        return getSharedPreferences(context).edit()
    }

    fun storeLogin(context: Context, appLogin : AppLogin) {
        // All three login values go through one editor, so they are applied together.
        getEditor(context)
            .putString(Constants.SHARED_PREF_PARTNER_NUMBER, appLogin.pfNummer)
            .putString(Constants.SHARED_PREF_TERMINAL_ID, appLogin.terminalId)
            .putInt(Constants.SHARED_PREF_MANDATE_REFERENCE, appLogin.mandant_id).apply()
    }

    /**
     * Returns null unless both the terminal id and the partner number have been stored. The
     * mandant id falls back to Constants.MANDANT_ID when it is absent.
     */
    fun getLogin(context: Context) : AppLogin? {
        val terminalId = getSharedPreferences(context).getString(Constants.SHARED_PREF_TERMINAL_ID, null)
        terminalId?:return null
        val partNr = getSharedPreferences(context).getString(Constants.SHARED_PREF_PARTNER_NUMBER, null)
        partNr?:return null

        return AppLogin(partNr, terminalId, getSharedPreferences(context).getInt(Constants.SHARED_PREF_MANDATE_REFERENCE, Constants.MANDANT_ID))
    }

    fun setCurrentReceiptNumber(value:Int, context: Context) {
        getEditor(context).putInt(Constants.SHARED_PREF_RECEIPT_NUMBER, value).apply()
    }

    fun getCurrentReceiptNumber(context: Context) : Int {
        // Gives 1 when no receipt number has been stored yet.
        return getSharedPreferences(context).getInt(Constants.SHARED_PREF_RECEIPT_NUMBER, 1)
    }
}
