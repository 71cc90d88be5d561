/*
 * Revenue-cancellation screen. It maps ActivityDeleteRevenueBinding's views onto
 * HandleRevenueBaseActivity the same way the create screen does. It uses the cancel-revenue title
 * and no menu, and tints the action bar with colorCancel once base setup has run.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.ActivityDeleteRevenueBinding

class DeleteRevenueEntryActivity : HandleRevenueBaseActivity<ActivityDeleteRevenueBinding>(
    ActivityDeleteRevenueBinding::inflate
) {


    override fun getMenuId() = 0

    override fun getTitleResId() = R.string.cancel_revenue

    /**
     * Like the create screen, these getters depend on binding, which BaseActivity.onCreate assigns
     * before it calls setup.
     */
    override val tvPfNumber: TextView get() = binding.tvPfNumber

    override val tvTerminalId: TextView get() = binding.tvTerminalId

    override val tvReceipt: TextView get() = binding.tvReceipt

    override val tvDate: TextView get() = binding.tvDate

    override val tvSelectType: TextView get() = binding.tvSelectType

    override val tvSend: TextView get() = binding.tvSend

    override val etCustomerNr: EditText get() = binding.etCustomerNr

    override val etAmount: EditText get() = binding.etAmount

    override val progress: FrameLayout get() = binding.loadingLayout.progress

    override val loading: ProgressBar get() = binding.loadingLayout.loading

    override val ivSuccess: ImageView get() = binding.loadingLayout.ivSuccess

    override fun setup(savedInstanceState: Bundle?) {
        // super.setup must run first because it installs the toolbar as the support action bar.
        // Otherwise supportActionBar could be null and the tint below would be skipped silently.
        super.setup(savedInstanceState)

        //Toolbar in colorCancel färben
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                ResourcesCompat.getColor(resources, R.color.colorCancel, null)
            )
        )
    }
}
