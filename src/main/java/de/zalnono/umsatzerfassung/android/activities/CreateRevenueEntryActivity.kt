package de.zalnono.umsatzerfassung.android.activities

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.CreateRevenueEntryScreenBinding

/**
 * Maps this screen's views onto the accessors HandleRevenueBaseActivity works with; the delete
 * screen supplies the same set.
 */
class CreateRevenueEntryActivity : HandleRevenueBaseActivity<CreateRevenueEntryScreenBinding>(
    CreateRevenueEntryScreenBinding::inflate
) {

    /**
     * 0 tells BaseActivity to inflate no options menu.
     */
    override fun getMenuId() = 0

    override fun getTitleResId() = R.string.record_revenue

    override fun getTvPfNumber(): TextView = binding.tvPfNumber

    override fun getTvTerminalId(): TextView = binding.tvTerminalId

    override fun getTvReceipt(): TextView = binding.tvReceipt

    override fun getTvDate(): TextView = binding.tvDate

    override fun getTvSelectType(): TextView = binding.tvSelectType

    override fun getTvSend(): TextView = binding.tvSend

    override fun getEtCustomerNr(): EditText = binding.etCustomerNr

    override fun getEtAmount(): EditText = binding.etAmount

    /**
     * Progress, spinner and success icon all come from the included loading layout.
     */
    override fun getProgress(): FrameLayout = binding.loadingLayout.progress

    override fun getLoading(): ProgressBar = binding.loadingLayout.loading

    override fun getIvSuccess(): ImageView = binding.loadingLayout.ivSuccess
}
