/*
 * Sends startup to MainActivity when a saved login exists and to LoginActivity otherwise, then
 * finishes so this routing screen leaves the back stack.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.zalnono.umsatzerfassung.android.tools.SharedPref

class LaunchActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SharedPref.getLogin(this) != null) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }
}
