/*
 * Shows the login form, passes the terminal id and partner number to LoginViewModel and reacts to
 * the LiveData result. Success opens MainActivity and finishes. Blank fields or a failed result go
 * through onLoginError, which hides the spinner shown on click and shows a warning dialog.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.LoginBinding
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.repositories.Repository
import de.zalnono.umsatzerfassung.android.tools.Logger
import de.zalnono.umsatzerfassung.android.viewmodels.LoginViewModel

private val TAG = LoginActivity::class.java.simpleName

class LoginActivity : BaseActivity<LoginBinding>(LoginBinding::inflate) {
    override fun getMenuId() = 0
    override fun getTitleResId() = R.string.app_name

    private lateinit var viewmodel: LoginViewModel

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)
        viewmodel = ViewModelProvider(this).get(LoginViewModel::class.java)
        binding.tvLogin.setOnClickListener {
            // The spinner appears before validation, so every failure path must hide it through
            // onLoginError; success leaves by finishing instead.
            binding.loadingLayout.progress.visibility = View.VISIBLE
            val terminalId = binding.etTerminalId.text.toString()
            val partnerNumber = binding.etPartnerNumber.text.toString()
            // Both fields must be non-blank; input made only of whitespace counts as blank.
            if (terminalId.isNotBlank() && partnerNumber.isNotBlank()) {
                // The constructor takes the partner number first, the reverse of the order the
                // fields are read above.
                val appLogin = AppLogin(partnerNumber, terminalId)
                val data = viewmodel.login(appLogin)
                // The observer is bound to this activity's lifecycle, so results stop arriving
                // once it is destroyed.
                data.observe(this) { result: Repository.Result<Boolean?> ->
                    if (result.status.isSuccess) {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    } else {
                        onLoginError(
                            getString(R.string.login_failed_title),
                            getString(R.string.login_failed_message)
                        )
                        // The error detail only goes to the debug log; the user sees the generic
                        // message.
                        Logger.d(TAG, result.status.error?.message)
                    }
                }
            } else {
                onLoginError(
                    getString(R.string.login_failed_title),
                    getString(R.string.all_fields_are_required)
                )
            }
        }
    }

    override fun onResumeFromBackground() {
    }

    /**
     * Hides the progress view, then shows a dialog whose OK button only dismisses it.
     */
    internal fun onLoginError(title: String, message: String) {
        binding.loadingLayout.progress.visibility = View.GONE
        AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_warning)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, null)
            .create().show()
    }

}
