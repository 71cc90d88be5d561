/*
 * Thin view model that creates its own AVSRepository from the application context and passes login
 * requests straight to it, returning the repository's LiveData result unchanged.
 */
package de.zalnono.umsatzerfassung.android.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.repositories.AVSRepository
import de.zalnono.umsatzerfassung.android.repositories.Repository

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AVSRepository(application.applicationContext)

    fun login(appLogin: AppLogin) : LiveData<Repository.Result<Boolean?>> {
        return repository.login(appLogin)
    }

}
