/*
 * Reads barcodes from the camera and passes the first valid one to the screen that creates or
 * cancels a revenue entry, depending on the mode given in the launching intent. onCreate reads
 * that mode and turns the screen to the cancel colour when needed. Each onResume builds a new
 * detector and camera source, and a surface callback starts or stops the camera as the preview
 * surface appears or goes away. The detector's processor and the invalid-code dialog share the
 * scanningActive flag, so only one barcode is handled at a time.
 */
package de.zalnono.umsatzerfassung.android.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible

import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import de.zalnono.umsatzerfassung.android.Constants.INTENT_EXTRA_BARCODE
import de.zalnono.umsatzerfassung.android.Constants.INTENT_EXTRA_REVENUE_MODE
import de.zalnono.umsatzerfassung.android.Constants.INTENT_EXTRA_SET_FOCUS_TO_AMOUNT
import de.zalnono.umsatzerfassung.android.Constants.REQUEST_CAMERA_PERMISSION
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.databinding.ScanCodeScreenBinding
import de.zalnono.umsatzerfassung.android.tools.isBarcodeValid
import de.zalnono.umsatzerfassung.android.tools.showScannedBarcodeInvalidDialog
import de.zalnono.umsatzerfassung.android.views.DashboardItemView.DashBoardItemType

class ScanBarcodeActivity : BaseActivity<ScanCodeScreenBinding>(ScanCodeScreenBinding::inflate) {

    override fun getMenuId() = 0
    override fun getTitleResId() = R.string.record_revenue

    private lateinit var revenueMode: DashBoardItemType
    private lateinit var barcodeDetector: BarcodeDetector
    private lateinit var cameraSource: CameraSource

    /**
     * Set to false once a detection is taken, so later frames are ignored; setupScanning and the
     * invalid-barcode dialog callback set it back to true.
     */
    var scanningActive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()
        // The extra is an ordinal into DashBoardItemType.values(); missing extras or a missing key
        // give 0, the first constant, and an out-of-range value throws.
        revenueMode = DashBoardItemType.values()[intent.extras?.getInt(INTENT_EXTRA_REVENUE_MODE) ?: 0]

        // mutate gives this view its own drawable state, so the cancel tint does not spread to
        // other views that share the same background drawable.
        if (revenueMode == DashBoardItemType.DELETE) {
            supportActionBar?.setBackgroundDrawable(ColorDrawable(ResourcesCompat.getColor(resources, R.color.colorCancel, null)))
            setTitle(R.string.cancel_revenue)
            binding.tvEnterNumber.background.mutate().setTint(ResourcesCompat.getColor(resources, R.color.colorCancel, null))
        }
        binding.footer.isVisible = false
        binding.tvEnterNumber.isVisible = false
    }

    /**
     * Opens the next screen with an empty barcode instead of a scanned one.
     */
    private fun handleCreateClick(view: View) {
        goToNextActivity("")
    }

    private fun setupScanning() {
        scanningActive = true
        // Releasing the previous camera source also releases its detector.
        if (::cameraSource.isInitialized) cameraSource.release()
        // Only EAN-13 and ITF are detected; the two format flags are combined with a bitwise or.
        barcodeDetector = BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.EAN_13 or Barcode.ITF)
            .build()

        cameraSource = CameraSource.Builder(this, barcodeDetector)
            .setRequestedPreviewSize(1280, 720)
            .setAutoFocusEnabled(true)
            .build()

        // A surface kept through a pause gets no new surfaceCreated, so the new source starts here.
        if (binding.barcodeView.holder.surface?.isValid == true &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraSource.start(binding.barcodeView.holder)
        }

        // The callback reads the cameraSource property each time it runs, so it always starts or
        // stops the source built most recently.
        binding.barcodeView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // The permission result goes to onRequestPermissionsResult, which recreates the
                // activity only when access is granted.
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(
                        this@ScanBarcodeActivity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
                } else {
                    cameraSource.start(binding.barcodeView.holder)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The source is only stopped here; it is released when the next setupScanning call
                // replaces it.
                cameraSource.stop()
            }
        })

        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                // A frame can produce no items, so the size check keeps valueAt(0) from being
                // called on an empty array.
                if (scanningActive && detections.detectedItems.size() > 0) {
                    // Only the first detection is handled until scanning is re-enabled
                    scanningActive = false
                    // rawValue may be null, and it is passed unchanged to isBarcodeValid.
                    val barcodeString = detections.detectedItems.valueAt(0)?.rawValue
                    if (isBarcodeValid(barcodeString)) {
                        goToNextActivity(barcodeString)
                    } else {
                        showScannedBarcodeInvalidDialog(this@ScanBarcodeActivity) {
                            scanningActive = true
                        }
                    }
                }
            }
            override fun release() {}
        })
    }

    private fun goToNextActivity(barcode: String?) {
        // DELETE mode opens DeleteRevenueEntryActivity, and every other mode opens
        // CreateRevenueEntryActivity. Both get the barcode and a flag to focus the amount field.
        // This activity is not finished, so going back returns here and onResume scans again.
        val nextScreen = if (revenueMode == DashBoardItemType.DELETE)
            DeleteRevenueEntryActivity::class.java
        else
            CreateRevenueEntryActivity::class.java
        val createRevenueIntent = Intent(applicationContext, nextScreen)
        createRevenueIntent.putExtra(INTENT_EXTRA_BARCODE, barcode)
        createRevenueIntent.putExtra(INTENT_EXTRA_SET_FOCUS_TO_AMOUNT, true)
        startActivity(createRevenueIntent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the detector and camera are rebuilt, the previous ones released,
        // and scanningActive is reset after returning from the next screen.
        setupScanning()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // Recreating the activity rebuilds the surface, so surfaceCreated starts the camera.
            // A denial or an empty result, as when the request is cancelled, leaves the screen as
            // it is, so a denial is not asked again at once.
            recreate()
        }
    }

    override fun onResumeFromBackground() {}

    /**
     * The action bar's home button works like Back, and any other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }
}
