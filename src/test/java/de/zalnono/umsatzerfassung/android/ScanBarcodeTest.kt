/*
 * Drives ScanBarcodeActivity with generated barcode images instead of a camera. The
 * ShadowBarcodeDetector replaces detection, and show feeds a frame straight into the activity's
 * private detector. The mode extra selects the flow: 0 leads to the create screen, 1 to the cancel
 * screen. NATIVE graphics give bitmaps real pixels. instrumentedPackages lets Robolectric shadow
 * the vision classes.
 */
package de.zalnono.umsatzerfassung.android

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.SurfaceView
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.zxing.BarcodeFormat
import de.zalnono.umsatzerfassung.android.activities.CreateRevenueEntryActivity
import de.zalnono.umsatzerfassung.android.activities.DeleteRevenueEntryActivity
import de.zalnono.umsatzerfassung.android.activities.ScanBarcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBarcodeDetector::class], instrumentedPackages = ["com.google.android.gms.vision"])
class ScanBarcodeTest {

    /**
     * Returns the controller, not the activity, so tests can drive the lifecycle and see
     * recreation.
     */
    private fun scanner(mode: Int) = Robolectric.buildActivity(
        ScanBarcodeActivity::class.java,
        Intent(app, ScanBarcodeActivity::class.java).putExtra("intent.extra.revenue.mode", mode)
    ).setup()

    /**
     * Reflection ties the tests to the private field name barcodeDetector.
     */
    private fun ScanBarcodeActivity.detector() = ScanBarcodeActivity::class.java.getDeclaredField("barcodeDetector")
        .apply { isAccessible = true }.get(this) as BarcodeDetector

    /**
     * The tests check the started activity right after this call, without idling the looper.
     */
    private fun ScanBarcodeActivity.show(code: String, format: BarcodeFormat) = detector().receiveFrame(barcodeFrame(code, format))

    @Test
    fun asksForCameraAndRecreatesOnlyOnceGranted() {
        val controller = scanner(0)
        val activity = controller.get()
        val holder = shadowOf(activity.findViewById<SurfaceView>(R.id.barcodeView)).fakeSurfaceHolder
        // Firing surfaceCreated on the fake holder, as a real surface would, is what makes the
        // activity ask for the camera.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        activity.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // A denial keeps the same activity instance; it is not recreated.
        assertSame(activity, controller.get())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After a grant, the controller holds a new instance, meaning the activity was recreated.
        waitFor { controller.get() !== activity }
    }

    @Test
    fun validCardOpensCreateScreenWithFocusOnAmount() {
        val activity = scanner(0).get()
        activity.show(EAN_CARD, BarcodeFormat.EAN_13)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreateRevenueEntryActivity::class.java.name, next.component!!.className)
        assertEquals(EAN_CARD, next.getStringExtra("intent.extra.barcode"))
        // The create screen is told to focus the amount field.
        assertTrue(next.getBooleanExtra("intent.extra.set.focus.to.amount", false))
    }

    @Test
    fun resumeReleasesThePreviousDetector() {
        val controller = scanner(0)
        val first = controller.get().detector()
        controller.pause().stop().restart().start().resume()
        // After a full pause-to-resume cycle the old detector is released and throws on use, while
        // the new one keeps scanning.
        assertThrows(IllegalStateException::class.java) { first.receiveFrame(barcodeFrame(EAN_CARD, BarcodeFormat.EAN_13)) }
        controller.get().show(EAN_CARD, BarcodeFormat.EAN_13)
        assertEquals(EAN_CARD, shadowOf(controller.get()).nextStartedActivity.getStringExtra("intent.extra.barcode"))
    }

    @Test
    fun cancelModeOpensCancelScreen() {
        val activity = scanner(1).get()
        assertEquals(app.getString(R.string.cancel_revenue), activity.title)
        val tinted = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Drawing the background into a 1x1 bitmap reads the tint that cancel mode applies.
        activity.findViewById<View>(R.id.tvEnterNumber).background.apply { setBounds(0, 0, 1, 1) }.draw(Canvas(tinted))
        assertEquals(app.getColor(R.color.colorCancel), tinted.getPixel(0, 0))
        activity.show(ITF_CARD, BarcodeFormat.ITF)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DeleteRevenueEntryActivity::class.java.name, next.component!!.className)
        assertEquals(ITF_CARD, next.getStringExtra("intent.extra.barcode"))
    }

    @Test
    fun invalidCardAsksToScanAgainThenScanningResumes() {
        val activity = scanner(0).get()
        // This EAN-13 decodes but lacks the card prefix, so no screen opens and the
        // scanned_barcode_invalid dialog is shown.
        activity.show("4006381333931", BarcodeFormat.EAN_13)
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.scanned_barcode_invalid), shadowOf(dialog).message)
        // Scanning pauses while the dialog is open.
        assertFalse(activity.scanningActive)

        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog turns scanning back on, and the next valid card opens the create
        // screen.
        waitFor { activity.scanningActive }
        activity.show(EAN_CARD, BarcodeFormat.EAN_13)
        assertEquals(EAN_CARD, shadowOf(activity).nextStartedActivity.getStringExtra("intent.extra.barcode"))
    }
}
