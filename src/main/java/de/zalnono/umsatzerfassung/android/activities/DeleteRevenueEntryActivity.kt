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

/**
 * Uses the same view accessors as the create screen and differs only in its title and toolbar
 * colour.
 */
class DeleteRevenueEntryActivity : HandleRevenueBaseActivity<ActivityDeleteRevenueBinding>(
    ActivityDeleteRevenueBinding::inflate
) {


    /**
     * 0 tells BaseActivity to inflate no options menu.
     */
    override fun getMenuId() = 0

    override fun getTitleResId() = R.string.cancel_revenue

    override fun getTvPfNumber(): TextView = binding.tvPfNumber

    override fun getTvTerminalId(): TextView = binding.tvTerminalId

    override fun getTvReceipt(): TextView = binding.tvReceipt

    override fun getTvDate(): TextView = binding.tvDate

    override fun getTvSelectType(): TextView = binding.tvSelectType

    override fun getTvSend(): TextView = binding.tvSend

    override fun getEtCustomerNr(): EditText = binding.etCustomerNr

    override fun getEtAmount(): EditText = binding.etAmount

    override fun getProgress(): FrameLayout = binding.loadingLayout.progress

    override fun getLoading(): ProgressBar = binding.loadingLayout.loading

    override fun getIvSuccess(): ImageView = binding.loadingLayout.ivSuccess

    override fun setup(savedInstanceState: Bundle?) {
        // This must come first because super installs the toolbar as supportActionBar. Before that
        // call supportActionBar is null, and the safe call below would silently skip the colour.
        super.setup(savedInstanceState)

        //Toolbar in colorCancel färben
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                ResourcesCompat.getColor(resources, R.color.colorCancel, null)
            )
        )
    }
}
