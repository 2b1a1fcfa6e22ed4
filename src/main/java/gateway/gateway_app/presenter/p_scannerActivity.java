package gateway.gateway_app.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import gateway.gateway_app.GblDef;
import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scanner screen: reads a Data Matrix code from the camera, checks it for a serial number and
 * opens the loader with it.
 */
public class p_scannerActivity extends AppCompatActivity {

    private m_wifi m_WiFi;
    private m_goToActivity m_GoToActivity;
    private CameraSource m_cameraSource;
    private SurfaceView m_surfaceView;
    private TextView m_textView;
    private BarcodeDetector m_barcodeDetector;
    private ImageView m_qrGuide;
    private AlertDialog m_networkAlert;
    private AlertDialog m_cameraPermission;
    /**
     * Puts the guide back a while after a wrong code. One timer serves every frame; it stops when
     * the activity is destroyed.
     */
    private final Timer m_guideTimer = new Timer(false);
    private final static int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Set to true once a valid code has started the loader. It blocks further launches while the
     * detector keeps reporting the same code on each frame.
     */
    public boolean m_loaderStarted = false;
    private String code;
    private boolean m_permissionGranted;

    // LIFECYCLE

    /**
     * Initialize objects, add WiFi object to allow for WiFi connection.
     * Start initialize method to acquire layout views.
     * Start listener setup method to initialize listeners.
     *
     * @param savedInstanceStates
     */
    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.v_scanner_activity);
        this.m_GoToActivity = m_goToActivity.getInstance();
        m_WiFi = m_wifi.getInstance();
        init();
        setUpListeners();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceStates) {
        // Save the current WiFi credentials
        savedInstanceStates.putString("savedSSID", m_WiFi.GetSSID());
        // The keys written here must match the keys read in onRestoreInstanceState.
        savedInstanceStates.putInt("savedSecType", m_WiFi.GetSecurityType());
        savedInstanceStates.putInt("savedSecTypeID", m_WiFi.GetSecurityTypeID());
        savedInstanceStates.putString("savedPassword", m_WiFi.GetPassword());

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceStates);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceStates) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceStates);

        // Restore state members from saved instance
        // onDestroy clears the stored credentials, and it also runs when the activity is
        // recreated. Writing the saved values back and persisting them with SaveCredentials
        // restores them.
        m_WiFi.SetSSID(savedInstanceStates.getString("savedSSID"));
        m_WiFi.SetSecurityType(savedInstanceStates.getInt("savedSecType"));
        m_WiFi.setSecurityTypeID(savedInstanceStates.getInt("savedSecTypeID"));
        m_WiFi.SetPassword(savedInstanceStates.getString("savedPassword"));
        m_WiFi.SaveCredentials(this);
    }

    // INITIALIZER

    /**
     * Load stored WiFi credentials and acquire the layout views.
     */
    private void init() {
        m_WiFi.LoadCredentials(this);
        m_surfaceView = findViewById(R.id.codePreview);
        m_textView = findViewById(R.id.tvFragThird);
        m_qrGuide = findViewById(R.id.qrGuide);
    }

    // LISTENERS

    /**
     * Acquire camera permissions and sets up layout listeners for layout specific views.
     */
    private void setUpListeners() {
        // Only Data Matrix symbols are decoded. Other formats, QR included, produce no detections.
        this.m_barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.DATA_MATRIX).build();
        // 640x480 is a requested preview size; the camera uses the closest size it supports.
        this.m_cameraSource = new CameraSource.Builder(this, m_barcodeDetector).setRequestedPreviewSize(640, 480).setAutoFocusEnabled(true).build();
        m_surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Without the permission the camera is not started. If it is then granted, the
                // result handler recreates the activity, and this callback runs again with access.
                if (ActivityCompat.checkSelfPermission(p_scannerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
                    return;
                }
                try {
                    m_cameraSource.start(holder);

                } catch (IOException e) {
                    // A failed start is only logged, and the preview stays empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera is released with the surface and restarted in the next
                // surfaceCreated.
                m_cameraSource.stop();
            }
        });

        m_barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrCodes = detections.getDetectedItems();
                if (qrCodes.size() != 0) {
                    // receiveDetections runs on the detector's thread. Posting moves the view
                    // updates and the navigation onto the main thread.
                    m_textView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first detected item is used when several are in view.
                            code = qrCodes.valueAt(0).displayValue;

                            // Only 31-character payloads are checked. Any other length shows the
                            // wrong-code image for 3 s and leaves m_loaderStarted unchanged.
                            if (code.length() == 31){
                                // Takes the 11 characters at indexes 19 to 29, so the last
                                // character is left out. They must be two digits, a letter and
                                // eight digits, for example 12A34567890.
                                String serialNumber = code.substring(19,30);
                                if(GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(serialNumber).matches())
                                {
                                    m_qrGuide.setImageResource(R.drawable.qr_guide);
                                    if (!m_loaderStarted){
                                        m_loaderStarted = true;                         // allows only one call to StartLoader
                                        StartLoader(serialNumber);
                                    }
                                }
                                else{
                                    // Clearing the guard lets a later valid code start the loader
                                    // again.
                                    m_loaderStarted = false;
                                    m_qrGuide.setImageResource(R.drawable.qr_wrong);
                                    m_guideTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the timer's own thread, so the
                                            // view is reset on the UI thread.
                                            runOnUiThread(() -> {
                                                m_qrGuide.setImageResource(R.drawable.qr_guide);
                                            });
                                        }
                                    }, 5000);
                                }
                            }
                            else{
                                m_qrGuide.setImageResource(R.drawable.qr_wrong);

                                m_guideTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(() -> {
                                            m_qrGuide.setImageResource(R.drawable.qr_guide);
                                        });
                                    }
                                }, 3000);
                            }
                        }
                    });
                }
            }
        });

        RelativeLayout mainScanConstraint = findViewById(R.id.mainScannerConstraint);
        mainScanConstraint.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                m_GoToActivity.goToShowScanActivity(p_scannerActivity.this);                    // go to show and scan activity
            }
        });
    }

    /**
     * Generic result handler.
     * Case 0: Wifi settings result.
     * Takes the current WifiInfo object, extracts the SSID and compares gateway serial number regular expression.
     * if match found, send to LoaderActivity with current serial number as currSN.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WifiInfo info;
        WifiManager manager;
        switch (requestCode) {
            case 0:
                manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                info = manager.getConnectionInfo();
                try {
                    String currSSID = info.getSSID();
                    // getSSID wraps a readable name in double quotes, so this takes the 11
                    // characters after the opening quote. A shorter SSID or a null info throws,
                    // and the catch below shows the alert. When the text does not match, no
                    // navigation and no alert happen.
                    String currSN = currSSID.substring(1, 12);
                    // check if SSID is equal to a gateway serial number pattern
                    if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(currSN).matches()) {
                        m_GoToActivity.goToLoaderActivity(this, currSN);
                    }
                } catch (Exception ex) {
                    incorrectNetworkAlert();                                            // alert to connect to gateway network
                }

                break;
            default:
                // Any other request code reopens the scanner activity.
                m_GoToActivity.goToScannerActivity(this);
                break;
        }
    }

    /**
     * Alert thrown when the serial number cannot be read from the current network SSID.
     * Triggers an alert popup telling the user that the network is not a gateway network.
     */
    private void incorrectNetworkAlert() {
        m_networkAlert = new AlertDialog.Builder(this).create();
        m_networkAlert.setTitle(getString(R.string.error));
        m_networkAlert.setMessage(getString(R.string.incorrect_network) + "\n" + getString(R.string.not_gateway));
        m_networkAlert.setIcon(R.drawable.router);
        m_networkAlert.setCancelable(false);
        // The button only closes the dialog; it starts no navigation.
        m_networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
            System.out.println("This will be the test");
        });
        m_networkAlert.show();
    }

    private void refresh() {
        // Rebuilding the activity creates the camera source and surface callback again now that
        // access is granted.
        recreate();
    }

    public void StartLoader(String serialNumber){
        // Navigation happens only while m_loaderStarted is true. Calls made with it false do nothing.
        if (m_loaderStarted) {
            m_GoToActivity.goToLoaderActivity(this, serialNumber);              // using serial number, go to the Loader Activity
        }
    }

    /**
     * Case MY_CAMERA_REQUEST_CODE: Camera
     * Get Permissions for absolute camera use
     * if grantResults[0] = 0, absolute camera access is granted, send to refresh method in order to rebuild objects
     *
     * @param requestCode  - int
     * @param permissions  - array
     * @param grantResults - int array
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE:
                // An interrupted request returns no results and counts as cancelled.
                if (grantResults.length == 0) {
                    break;
                }
                // Only one permission is requested, so the first result decides.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    m_permissionGranted = true;
                    refresh();
                } else {
                    m_permissionGranted = false;
                    // The dialog cannot be cancelled, so the user can only leave it through the
                    // settings button.
                    settingsInfoPopUp();
                }
        }
    }

    /**
     * Alert thrown when camera permission is denied.
     * Sends user to application permissions to manually enable camera use.
     */
    private void settingsInfoPopUp() {
        m_cameraPermission = new AlertDialog.Builder(this).create();
        m_cameraPermission.setTitle(getString(R.string.error));
        m_cameraPermission.setMessage(getString(R.string.qr_access));
        m_cameraPermission.setIcon(R.drawable.qr_guide);
        m_cameraPermission.setCancelable(false);
        m_cameraPermission.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.settings), (dialog, which) -> {
            m_GoToActivity.requestPermission(this);
        });
        m_cameraPermission.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_guideTimer.cancel();
        m_cameraSource.release();
        m_barcodeDetector.release();
        m_WiFi.ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Consumes every key event without calling super, so keys such as Back get no default
        // handling here.
        return true;
    }
}
