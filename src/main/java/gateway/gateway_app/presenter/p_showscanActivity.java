package gateway.gateway_app.presenter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gateway.gateway_app.GblDef;
import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;


/**
 * Explains how to find the gateway serial number. It routes to the scanner, or on Android 10 and
 * later to Wi-Fi settings.
 */
public class p_showscanActivity extends AppCompatActivity {

    private m_goToActivity m_GoToActivity;
    private m_wifi m_WiFi;
    private int[] m_ia_screenDimensions;
    private ImageView m_infoImgButton;
    private AlertDialog m_infoDialog;
    private AlertDialog m_networkAlert;
    private AlertDialog m_wifiSettingsAlert;
    private ImageView m_pageOneBtn;
    private ImageView m_pageTwoBtn;
    private ImageView m_pageThreeBtn;

    // LIFECYCLE

    /**
     * Initialize objects.
     * Add WiFi object to allow for WiFi connection to ssid.
     * Start initialize method to acquire layout parameters for layout not covered by super.setContentToView method.
     * Start listener setup method to initialize listeners.
     *
     * @param savedInstanceStates
     */

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.v_show_scan_activity);
        this.m_GoToActivity = m_goToActivity.getInstance();
        m_WiFi = m_wifi.getInstance();
        m_WiFi.LoadCredentials(this);
        // The array must exist before getScreenParams fills it, and init reads it afterwards, so
        // these three calls keep this order.
        m_ia_screenDimensions = new int[2];
        getScreenParams();
        init();
        setUpListeners();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceStates) {
        // Save the current WiFi credentials
        savedInstanceStates.putString("savedSSID", m_WiFi.GetSSID());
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
        m_WiFi.SetSSID(savedInstanceStates.getString("savedSSID"));
        m_WiFi.SetSecurityType(savedInstanceStates.getInt("savedSecType"));
        m_WiFi.setSecurityTypeID(savedInstanceStates.getInt("savedSecTypeID"));
        m_WiFi.SetPassword(savedInstanceStates.getString("savedPassword"));
        m_WiFi.SaveCredentials(this);
    }

    // INITIALIZER

    /**
     * Acquire layout views.
     * Size the logo and page buttons from the screen dimensions.
     */

    private void init() {
        m_pageOneBtn = findViewById(R.id.pageOneBtn);
        m_pageTwoBtn = findViewById(R.id.pageTwoBtn);
        m_pageThreeBtn = findViewById(R.id.pageThreeBtn);
        ConstraintLayout LogoConst = findViewById(R.id.gifConst);
        // In portrait the logo is a square a third of the screen width, for example 1080 / 3 = 360
        // px. Otherwise it takes the full width.
        if (m_ia_screenDimensions[1] > m_ia_screenDimensions[0]) {
            LogoConst.getLayoutParams().width = m_ia_screenDimensions[1] / 3;
            LogoConst.getLayoutParams().height = m_ia_screenDimensions[1] / 3;
        } else {
            LogoConst.getLayoutParams().width = m_ia_screenDimensions[1];
            LogoConst.getLayoutParams().height = m_ia_screenDimensions[1];
        }
        m_infoImgButton = findViewById(R.id.serialInfoBtn);
        // Height and width are divided by 27 separately with integer division. On a 2340x1080
        // screen that gives 86 x 40 px, so the buttons are square only on a square screen.
        m_pageOneBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        m_pageOneBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
        m_pageTwoBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        m_pageTwoBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
        m_pageThreeBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        m_pageThreeBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
    }

    // LISTENERS

    /**
     * Setup layout listeners.
     */

    private void setUpListeners() {
        m_infoImgButton.setOnClickListener(view ->  {
            setUpInfoDialog();              // opens an info dialog pertaining to finding the serial number of a device
        });
        m_pageOneBtn.setOnClickListener(view -> {
            m_GoToActivity.goToProvisionActivity(this, "pageOne");             // go to page one of the about carousel in provision activity
        });

        m_pageThreeBtn.setOnClickListener(view ->  {
            // On Android 10 and later the Wi-Fi instructions popup is shown instead of the
            // scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settingsInfoPopUp();
            } else {
                m_GoToActivity.goToScannerActivity(this);                 // go to the scanner activity
            }
        });



        ConstraintLayout mainShowScanConstraint = findViewById(R.id.mainShowScanConstraint);
        mainShowScanConstraint.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            // This must stay in step with the page three button, which takes the same branch.
            public void onSwipeLeft() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    settingsInfoPopUp();
                } else {
                    m_GoToActivity.goToScannerActivity(p_showscanActivity.this);                 // go to the scanner activity
                }
            }
            public void onSwipeRight() {
                m_GoToActivity.goToProvisionActivity(p_showscanActivity.this, "fromShowScan");
            }
        });
    }

    /**
     * Generic result handler.
     * Case 0: Wifi settings result.
     * Takes the current WifiInfo object, extracts the SSID and compares gateway serial number regular expression.
     * if match found, send to LoaderActivity with current serial number as currSN.
     * else call regex match failed, alert to the user that no gateway was detected.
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
                manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                info = manager.getConnectionInfo();
                System.out.println(info);
                try {
                    String currSSID = info.getSSID();
                    // Strips the quotes that getSSID adds. When the SSID cannot be read, the
                    // system value "<unknown ssid>" becomes "unknown ssid", and the no-network
                    // check below catches it. An SSID shorter than 2 characters throws here.
                    String currSN = currSSID.substring(1, currSSID.length() - 1);
                    System.out.println("this" + currSN);
                    // check if SSID is equal to a gateway serial number pattern
                    if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(currSN).matches()){
                        m_GoToActivity.goToLoaderActivity(this, currSN);
                    }
                    else if (currSN.equalsIgnoreCase("Unknown SSID")){
                        // false selects the no-network message, and true the wrong-network
                        // message.
                        incorrectNetworkAlert(false);
                    }else {
                        incorrectNetworkAlert(true);
                    }
                } catch (Exception ex) {
                    // A null connection info or a too-short SSID ends here and is treated as a
                    // wrong network.
                    incorrectNetworkAlert(true);
                }
                break;

            default:
                // Any other request code is reported as no network.
                incorrectNetworkAlert(false);
                break;
        }
    }

    /**
     * Alert thrown when Q or higher android version detected.
     * Copies text to the clipboard and sends user to wifi settings.
     */

    private void settingsInfoPopUp() {
        m_wifiSettingsAlert = new AlertDialog.Builder(this).create();
        m_wifiSettingsAlert.setTitle(getString(R.string.important_info));
        m_wifiSettingsAlert.setMessage(getString(R.string.on_next) + "\n" + "\n" + getString(R.string.step_one) +
                "\n" + "\n" + getString(R.string.step_two) + "\n" + "\n" + getString(R.string.step_three) + "\n");
        m_wifiSettingsAlert.setIcon(R.drawable.router);
        m_wifiSettingsAlert.setCancelable(false);
        m_wifiSettingsAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.copy), (dialog, which) -> {
            // The clipboard gets the gateway's password before the Wi-Fi settings screen opens.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", GblDef.DEVICE_PASSWD));
            m_GoToActivity.goToWifiSettings(this);             // go to wifi settings
        });
        m_wifiSettingsAlert.show();
    }

    /**
     * Based on boolean value, are we throwing the incorrect network or no network alert.
     * Alert thrown when network != ssid || network != wifi network (cellular)
     * Triggers an alert popup telling the user that the network the host device is connected to
     * is not a gateway network, or that no network was found.
     *
     * @param isIncorrectNetwork - boolean
     */

    private void incorrectNetworkAlert(boolean isIncorrectNetwork) {
        m_networkAlert = new AlertDialog.Builder(this).create();
        m_networkAlert.setTitle(getString(R.string.error));
        if (isIncorrectNetwork) {
            m_networkAlert.setMessage(getString(R.string.incorrect_network) + "\n" +  getString(R.string.not_gateway));
        } else {
            m_networkAlert.setMessage(getString(R.string.no_network) + "\n"  + getString(R.string.try_again));
        }
        m_networkAlert.setIcon(R.drawable.router);
        m_networkAlert.setCancelable(false);
        // Closing the alert always leads back to the provision activity, tagged as an incorrect
        // network.
        m_networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.OK), (dialog, which) -> {
            m_GoToActivity.goToProvisionActivity(this, "incorrectNetwork");
        });
        m_networkAlert.show();
    }

    /**
     * Info dialog builder
     * SDK version determines the described method of finding the serial number
     */

    private void setUpInfoDialog() {
        m_infoDialog = new AlertDialog.Builder(this).create();
        m_infoDialog.setTitle(getString(R.string.showScan_popUpTitle));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m_infoDialog.setMessage(getString(R.string.locate_gateway_serial) + " "  + getString(R.string.require_serial));
        } else {
            m_infoDialog.setMessage(getString(R.string.showScan_popUpInfo1) + " "  + getString(R.string.showScan_popUpInfo2));
        }
        m_infoDialog.setIcon(R.drawable.serial);
        m_infoDialog.setCancelable(false);
        m_infoDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK),
                (dialog, which) -> m_infoDialog.cancel());
        m_infoDialog.show();

    }

    /**
     * Get screen dimensions of the application.
     * Height = m_ia_screenDimensions[0]
     * Width =  m_ia_screenDimensions[1]
     */

    private void getScreenParams() {
        System.out.println(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();                       // get screen dimension for menu element size setting
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both values are in pixels for the orientation at creation time. Index 0 is height and
        // index 1 is width.
        m_ia_screenDimensions[0] = displayMetrics.heightPixels;
        m_ia_screenDimensions[1] = displayMetrics.widthPixels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when the activity is recreated. The values saved in onSaveInstanceState are
        // written back in onRestoreInstanceState.
        m_wifi.getInstance().ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Consumes every key event without calling super, so keys such as Back get no default
        // handling here.
        return true;
    }
}
