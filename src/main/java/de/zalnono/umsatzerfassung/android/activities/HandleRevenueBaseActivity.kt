/*
 * Provides a base screen for entering a revenue entry, or for cancelling an existing one, with the
 * concrete layout supplied by a subclass through abstract view properties. setup reads user info
 * and the receipt number from RevenueViewModel and fills the customer number from a scanned
 * barcode extra. When a revenue ID to cancel is passed, setup also loads that revenue and locks
 * the fields. Two text watchers copy the customer number and amount into the view model and
 * refresh the send button's alpha, and that alpha decides whether a send click goes ahead. Sending
 * validates the barcode, builds a Revenue through the view model and stores it. On success it
 * starts the sync worker, marks any cancelled original and plays a success animation before
 * leaving the screen.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.database.DatabaseCallback
import de.zalnono.umsatzerfassung.android.model.ProductType
import de.zalnono.umsatzerfassung.android.model.Revenue
import de.zalnono.umsatzerfassung.android.service.SyncRevenueWorker
import de.zalnono.umsatzerfassung.android.tools.isBarcodeValid
import de.zalnono.umsatzerfassung.android.tools.revenueDateFormatter
import de.zalnono.umsatzerfassung.android.tools.selectSimple
import de.zalnono.umsatzerfassung.android.tools.showManuallyCapturedBarcodeInvalidDialog
import de.zalnono.umsatzerfassung.android.viewmodels.RevenueViewModel

import org.joda.time.DateTime

import kotlin.math.abs

abstract class HandleRevenueBaseActivity<B : ViewBinding>(bindingFactory: (LayoutInflater) -> B) :
    BaseActivity<B>(bindingFactory) {

    /**
     * Subclasses return these views from their binding; setup reads all of them, so they must
     * resolve by the time setup runs.
     */
    abstract val etCustomerNr: EditText

    abstract val tvPfNumber: TextView
    abstract val tvTerminalId: TextView
    abstract val tvReceipt: TextView
    abstract val tvDate: TextView

    abstract val tvSelectType: TextView
    abstract val etAmount: EditText

    abstract val tvSend: TextView

    abstract val progress: FrameLayout
    abstract val loading: ProgressBar
    abstract val ivSuccess: ImageView

    /**
     * Read from the intent in setup and acted on in every onStart.
     */
    private var setFocusToAmount: Boolean = false
    private lateinit var mViewModel: RevenueViewModel

    /**
     * Kept as a field so fillAndDisableInputFields can detach the amount formatter before writing
     * a fixed value.
     */
    private lateinit var textWatcher: TextWatcher

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        showExitButton()
        // Captured once, so both the shown date and the stored revenue date are when the screen
        // opened, not when Send is tapped.
        val dateTime = DateTime()

        mViewModel = ViewModelProvider(this).get(RevenueViewModel::class.java)

        tvPfNumber.text = mViewModel.userInfo?.pfNummer
        tvTerminalId.text = mViewModel.userInfo?.terminalId
        tvReceipt.text = mViewModel.receiptNumberString

        val intentCustomerNr = intent.extras?.getString(Constants.INTENT_EXTRA_BARCODE)
        // With no barcode extra the customer number starts empty and the field stays editable.
        mViewModel.customerNr = intentCustomerNr ?: ""
        if (mViewModel.customerNr.isNotEmpty()) {
            etCustomerNr.setText(mViewModel.customerNr)
            setEditTextSoftEnabled(etCustomerNr, false)
        }

        // When extras exist but hold no cancel ID, Bundle.getLong yields 0, so a lookup still runs
        // with ID 0; a null result leaves the screen in normal entry mode.
        intent.extras?.getLong(Constants.INTENT_EXTRA_REVENUE_CANCEL_ID)?.let { revenueID ->
            val revenue = mViewModel.getRevenue(revenueID)
            revenue.observe(this@HandleRevenueBaseActivity) {
                mViewModel.revenueToCancel = it

                if (mViewModel.revenueToCancel != null) {
                    mViewModel.customerNr = mViewModel.revenueToCancel!!.cardNumber
                    // abs stores the amount as positive whatever the sign of the original
                    // revenue's value.
                    mViewModel.moneyAmount = abs(mViewModel.revenueToCancel!!.value)

                    val isCustomerNrSet = mViewModel.customerNr.isNotEmpty()

                    // Fields are locked only when the loaded revenue has both a card number and a
                    // nonzero amount.
                    if (isCustomerNrSet && mViewModel.moneyAmount != 0.0) {
                        fillAndDisableInputFields()
                    }
                }
            }
        }

        setFocusToAmount =
            intent.extras?.getBoolean(Constants.INTENT_EXTRA_SET_FOCUS_TO_AMOUNT, false) ?: false

        etCustomerNr.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the view instead of s, then re-evaluates whether Send may be used.
                mViewModel.customerNr = etCustomerNr.text.toString()

                refreshSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvDate.text = revenueDateFormatter.print(dateTime)

        tvSelectType.text =
            getString(R.string.product_group_template, ProductType.values().first())

        // Although multi-select is enabled, only the first selected label is kept.
        tvSelectType.setOnClickListener {
            selectSimple(
                context = this,
                title = getString(R.string.product_group),
                items = ProductType.values().map { getString(R.string.product_group_template, it.value) },
                selectedItems = listOf(tvSelectType.text.toString()),
                isMulti = true
            ) {
                it.firstOrNull()?.let { type -> tvSelectType.text = type }
            }
        }

        // Reformats the typed digits as an amount with two decimals on every change
        textWatcher = object : TextWatcher {

            // Holds the text this watcher last wrote, so the change event caused by its own
            // setText is ignored.
            private var current = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString() == current) {
                    return
                }

                // Detached while rewriting the field; otherwise setText would re-enter this
                // method.
                etAmount.removeTextChangedListener(this)

                val newAmount = this@HandleRevenueBaseActivity.getDoubleFromString(s.toString())

                // An amount above the limit is dropped: moneyAmount keeps its old value and the
                // field reverts to it.
                if (newAmount <= Constants.MAX_ALLOWED_AMOUNT) {
                    mViewModel.moneyAmount = newAmount
                }

                refreshSendButton()

                // Example: the field shows "1.50", the user types 7 giving "1.507", which parses
                // as 1507 cents, so the field becomes "15.07".
                current = "%.2f".format(mViewModel.moneyAmount)

                etAmount.setText(current)
                // Keeps the cursor at the end so the next digit is appended.
                etAmount.setSelection(current.length)

                etAmount.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        }

        etAmount.addTextChangedListener(textWatcher)

        tvSend.setOnClickListener {

            // The button's alpha doubles as its enabled state: the click goes ahead only when
            // alpha is exactly 1f, so this relies on the active alpha set in refreshSendButton
            // being 1.
            if (tvSend.alpha != 1f) {
                return@setOnClickListener
            }

            // The progress overlay stays up on success and is hidden again only on an invalid
            // barcode or a failed save.
            progress.visibility = View.VISIBLE

            // Maps the shown label back to a ProductType; null when no label matches.
            val productGroup =
                ProductType.values().firstOrNull { getString(R.string.product_group_template, it.value) == tvSelectType.text.toString() }

            val receiptNr = mViewModel.receiptNumberString
            val cardNumberString = mViewModel.customerNr

            // The customer number is checked only here, at send time; the button state checks just
            // its length.
            if (isBarcodeValid(cardNumberString)) {
                val revenue = mViewModel.initRevenueObject(
                    cardNumberString,
                    tvPfNumber.text.toString(),
                    tvTerminalId.text.toString(),
                    productGroup,
                    if (shouldRevenueBeCanceled()) 1 else 0,
                    dateTime,
                    receiptNr
                )

                createRevenueEntry(revenue)
            } else {
                progress.visibility = View.GONE
                showManuallyCapturedBarcodeInvalidDialog(this, null)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Focus is requested on every start while the flag is set, and the keyboard is forced
        // visible only if focus was granted.
        if (setFocusToAmount && etAmount.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Used in cancel mode; removing the watcher first keeps setText from reformatting the amount
     * or writing it back into the view model.
     */
    private fun fillAndDisableInputFields() {
        etCustomerNr.setText(mViewModel.customerNr)
        setEditTextSoftEnabled(etCustomerNr, false)

        // Falls back to the first product type when the revenue has no product group.
        val productGroup = mViewModel.revenueToCancel?.productGroup ?: ProductType.values().first()

        tvSelectType.text = getString(R.string.product_group_template, productGroup)
        // Clearing the listener stops the product type from being changed.
        tvSelectType.setOnClickListener(null)

        etAmount.removeTextChangedListener(textWatcher)
        etAmount.setText("%.2f".format(mViewModel.moneyAmount))
        setEditTextSoftEnabled(etAmount, false)
    }

    /**
     * Only focus is toggled, so the view still looks enabled but cannot receive typing.
     */
    private fun setEditTextSoftEnabled(editText: EditText, enabled: Boolean) {
        editText.isFocusable = enabled
        editText.isFocusableInTouchMode = enabled
    }

    private fun createRevenueEntry(revenue: Revenue) {
        // On failure the overlay is hidden and a toast shown, so the user can retry with the same
        // inputs.
        mViewModel.createRevenueEntry(revenue, object : DatabaseCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    SyncRevenueWorker.startSync(this@HandleRevenueBaseActivity)
                    animateCreatingEntrySucceeded()
                } else {
                    progress.visibility = View.GONE
                    Toast.makeText(
                        this@HandleRevenueBaseActivity,
                        R.string.create_revenue_error_title,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // The original revenue is flagged as cancelled only after the cancelling entry was
                // stored.
                if (success && mViewModel.revenueToCancel != null) {
                    mViewModel.revenueToCancel?.id?.let {
                        mViewModel.updateWasCanceledState(it, true)
                    }
                }
            }

        })
    }

    private fun animateCreatingEntrySucceeded() {
        // Fades the spinner to 0.1 over 500 ms and tints the success icon in the cancel or primary
        // colour as the fade starts.
        ObjectAnimator.ofFloat(loading, "alpha", 1f, 0.1f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Cancel mode starts MainActivity and finishes this task's affinity stack; normal
                // entry returns to the caller.
                override fun onAnimationEnd(animation: Animator) {
                    ivSuccess.visibility = View.VISIBLE

                    if (shouldRevenueBeCanceled()) {
                        startActivity(Intent(this@HandleRevenueBaseActivity, MainActivity::class.java))
                        finishAffinity()
                    } else {
                        finish()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    val color =
                        if (shouldRevenueBeCanceled()) R.color.colorCancel else R.color.colorPrimary

                    ivSuccess.setColorFilter(
                        ResourcesCompat.getColor(resources, color, null)
                    )
                }
            })
            start()
        }
    }

    private fun refreshSendButton() {
        // Send becomes active when the amount is nonzero and the customer number has at least
        // CUSTOMER_NR_LENGTH characters.
        val isAmountValid = mViewModel.moneyAmount != 0.0
        val isCustomerNrValid = mViewModel.customerNr.length >= Constants.CUSTOMER_NR_LENGTH

        val sendButtonAlpha: Float

        if (isCustomerNrValid && isAmountValid) {
            sendButtonAlpha = ResourcesCompat.getFloat(resources, R.dimen.alpha_active)
        } else {
            sendButtonAlpha = ResourcesCompat.getFloat(resources, R.dimen.alpha_deactivated)
        }

        tvSend.alpha = sendButtonAlpha
    }

    // Strips currency sign, signs, spaces and separators; the remaining digits, or 0 if none
    // remain, are read as cents
    fun getDoubleFromString(text: String): Double {
        if (text.isBlank()) return 0.0
        return text.replace("€", "")
            .replace("+", "")
            .replace("-", "")
            .replace(" ", "")
            .replace("[,.]".toRegex(), "")
            .ifEmpty { "0" }
            .toDouble()
            .div(100)
    }

    override fun onResumeFromBackground() {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun shouldRevenueBeCanceled(): Boolean {
        // Cancel mode depends only on the runtime subclass, not on any intent extra.
        return this is DeleteRevenueEntryActivity
    }
}
