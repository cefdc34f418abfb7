package vellanix.ezcx.net.apublic.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scans a driver's QR code (started through IntentIntegrator.setCaptureActivity).
 */
public class ScanActivity extends CaptureActivity {
}
