/*
 * Revenue-recording screen. It gives HandleRevenueBaseActivity the views from
 * CreateRevenueEntryScreenBinding, no options menu and the record-revenue title, and leaves all
 * behaviour to that base.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.CreateRevenueEntryScreenBinding

class CreateRevenueEntryActivity : HandleRevenueBaseActivity<CreateRevenueEntryScreenBinding>(
    CreateRevenueEntryScreenBinding::inflate
) {

    override fun getMenuId() = 0

    override fun getTitleResId() = R.string.record_revenue

    /**
     * These getters read binding on every access. They work only after BaseActivity.onCreate has
     * assigned it; earlier access throws for the uninitialised lateinit.
     */
    override val tvPfNumber: TextView get() = binding.tvPfNumber

    override val tvTerminalId: TextView get() = binding.tvTerminalId

    override val tvReceipt: TextView get() = binding.tvReceipt

    override val tvDate: TextView get() = binding.tvDate

    override val tvSelectType: TextView get() = binding.tvSelectType

    override val tvSend: TextView get() = binding.tvSend

    override val etCustomerNr: EditText get() = binding.etCustomerNr

    override val etAmount: EditText get() = binding.etAmount

    /**
     * The progress, spinner and success views come from the binding of the included loading
     * layout, not from the screen's root.
     */
    override val progress: FrameLayout get() = binding.loadingLayout.progress

    override val loading: ProgressBar get() = binding.loadingLayout.loading

    override val ivSuccess: ImageView get() = binding.loadingLayout.ivSuccess
}
