/*
 * Shows Material alert dialogs themed with AlertDialogTheme: an error dialog with an optional
 * retry/cancel pair, a success dialog that calls back when it closes, and a dialog that holds a
 * web page and has a close icon. The error and success paths share dialogDisplaySet. Each adds a
 * tag built from the title and message before showing, and removes it on dismiss, so an equal
 * dialog is skipped while one is open. Both paths do nothing for a null or finishing activity.
 */
package de.zalnono.umsatzerfassung.android.tools

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.zalnono.umsatzerfassung.android.R

/**
 * Tags of open error and success dialogs; an entry lasts from show until that dialog is dismissed.
 */
private val dialogDisplaySet = mutableSetOf<String>()

fun showErrorDialog(
    activity: Activity?,
    title : String? = null,
    message : String,
    cancel: (() -> Unit)? = null,
    retry: (() -> Unit)? = null
) {
    activity?.let {
        if (activity.isFinishing) {
            return;
        }

        // Case-insensitive key from the given title and message. For example, a null title and
        // "Timeout" give "TTIMEOUT". The default title is not part of the key.
        val tag = 'T' + ((title ?: "") + message).uppercase();
        if (dialogDisplaySet.contains(tag)) {
            return;
        }
        dialogDisplaySet.add(tag);

        val dialogBuilder = MaterialAlertDialogBuilder(ContextThemeWrapper(activity, R.style.AlertDialogTheme))
        dialogBuilder.setTitle(title ?: activity.getString(R.string.error))
        dialogBuilder.setMessage(message)
        // Freeing the tag here lets the same message appear again later.
        dialogBuilder.setOnDismissListener {
            dialogDisplaySet.remove(tag)
        }
        val negativeButtonLambda = { _ : DialogInterface, _ : Int -> cancel?.invoke() }
        val positiveButtonLambda = { _ : DialogInterface, _ : Int -> retry?.invoke() }
        // Without retry only OK is shown, so cancel is never called.
        if (retry != null) {
            dialogBuilder.setPositiveButton(R.string.button_retry, positiveButtonLambda);
            dialogBuilder.setNegativeButton(R.string.button_cancel, negativeButtonLambda);
        } else {
            dialogBuilder.setPositiveButton(R.string.button_ok, null);
        }
        dialogBuilder.show();
    }
}

fun showWebViewDialog(context: Context, url : String) {

    val view = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null, false)
    val webView = view.findViewById<WebView>(R.id.webView)
    val ivClose = view.findViewById<ImageView>(R.id.ivClose)

    @Suppress("DEPRECATION")
    webView.webViewClient = object : WebViewClient() {

        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links with these schemes go to another app via ACTION_VIEW. All other links load in
            // this web view, and returning true stops the default handling.
            if (url.startsWith("tel:") ||
                url.startsWith("sms:") ||
                url.startsWith("smsto:") ||
                url.startsWith("mailto:") ||
                url.startsWith("mms:") ||
                url.startsWith("mmsto:")
            ) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            } else {
                view.loadUrl(url)
            }
            return true
        }
    }
    webView.loadUrl(url)
    val dialogBuilder = MaterialAlertDialogBuilder(ContextThemeWrapper(context, R.style.AlertDialogTheme))
    dialogBuilder.setView(view)
    // The close icon needs the shown dialog, so its listener is set after show.
    val dialog = dialogBuilder.show()
    ivClose.setOnClickListener {
        dialog.dismiss()
    }
}

fun showSuccessDialog(
    activity: Activity?,
    title : String? = null,
    message : String,
    ok: (() -> Unit)? = null
) {
    activity?.let {
        if (activity.isFinishing) {
            return;
        }

        val tag = 'T' + ((title ?: "") + message).uppercase();
        if (dialogDisplaySet.contains(tag)) {
            return;
        }
        dialogDisplaySet.add(tag);

        val dialogBuilder = MaterialAlertDialogBuilder(ContextThemeWrapper(activity, R.style.AlertDialogTheme))
        dialogBuilder.setTitle(title ?: activity.getString(R.string.success))
        dialogBuilder.setMessage(message)
        // Runs however the dialog closes, such as back or touching outside, so ok fires in each
        // case.
        dialogBuilder.setOnDismissListener {
            ok?.invoke()
            dialogDisplaySet.remove(tag)
        }
        // OK dismisses the dialog, so the dismiss listener alone calls ok.
        dialogBuilder.setPositiveButton(R.string.button_ok, null)
        dialogBuilder.show()
    }
}
