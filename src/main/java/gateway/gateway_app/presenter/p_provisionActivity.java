/*
 * Runs the provisioning step screen: a tap overlay, an animated GIF and three page buttons, with
 * the launching intent's "whereICameFrom" extra deciding whether the overlay covers a stopped
 * animation or the animation starts at once. Navigation goes through the shared m_goToActivity
 * instance: page buttons and swipes move to neighbouring screens, and page three on API 29 and
 * above first shows a dialog that copies the device password and opens Wi-Fi settings.
 * onActivityResult with request code 0 reads the connected SSID and either continues to the loader
 * screen or shows an error dialog that reopens this screen. Wi-Fi credentials from m_wifi are
 * copied into the saved-state bundle and written back on restore, because onDestroy clears both
 * models' credentials.
 */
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gateway.gateway_app.GblDef;
import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class p_provisionActivity extends AppCompatActivity {

    private ImageView m_pageOneBtn;
    private ImageView m_pageTwoBtn;
    private ImageView m_pageThreeBtn;
    private View m_swipeOverlay;
    private GifImageView m_animated;
    private ImageView m_infoImgButton;
    private AlertDialog m_infoDialog;
    /**
     * Index 0 holds the display height and index 1 the width, in pixels; filled by
     * getScreenParams() and read by init() to size views.
     */
    private int[] m_ia_screenDimensions;
    /**
     * Set when the overlay is first touched; saved as "screenTapped" so a recreated activity keeps
     * the overlay hidden and the animation running.
     */
    private boolean m_removeTap;
    private String m_whereICameFrom;
    private AlertDialog m_networkAlert;
    private AlertDialog m_wifiSettingsAlert;
    private m_wifi m_WiFi;
    private m_goToActivity m_GoToActivity;

    /*
     *   onCreate()
     *
     *   Main method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);              // Superclass method
        setContentView(R.layout.v_provision_activity);

        m_GoToActivity = m_goToActivity.getInstance();
        //Sets up screen
        m_ia_screenDimensions = new int[2];
        // Must run before init(), which divides these dimensions to size the GIF container and
        // page buttons.
        getScreenParams();
        m_WiFi = m_wifi.getInstance();

        init(); // finds and sizes the views
        setUpListeners(); // Sets up click, touch and swipe listeners

        // The extra must be present, because the checks below call equalsIgnoreCase on it
        // directly.
        m_whereICameFrom = getIntent().getStringExtra("whereICameFrom");

        // The four listed origins show the overlay over a stopped GIF; any other value, such as
        // "incorrectNetwork" sent by the error dialog's OK button, hides the overlay and starts
        // the animation.
        if ((m_whereICameFrom.equalsIgnoreCase("noTest")) || (m_whereICameFrom.equalsIgnoreCase("aboveQ")) || (m_whereICameFrom.equalsIgnoreCase("connectedSSIDMatches")) || (m_whereICameFrom.equalsIgnoreCase("testPassed"))) {
            m_swipeOverlay.setVisibility(View.VISIBLE);
            ((GifDrawable) m_animated.getBackground()).stop();
        } else {
            m_swipeOverlay.setVisibility(View.INVISIBLE);
            ((GifDrawable) m_animated.getBackground()).start();
        }

        if (m_whereICameFrom.equalsIgnoreCase("testPassed")) {
            Toast.makeText(getApplicationContext(), getString(R.string.test_Verif), Toast.LENGTH_SHORT).show();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            // LoadCredentials runs before the getters, so the bundle receives the values as they
            // stand after that load.
            m_WiFi.LoadCredentials(this);
            savedInstanceState.putString("savedSSID", m_WiFi.GetSSID());
            savedInstanceState.putInt("savedSecType", m_WiFi.GetSecurityType());
            savedInstanceState.putInt("savedSecTypeID", m_WiFi.GetSecurityTypeID());
            savedInstanceState.putString("savedPassword", m_WiFi.GetPassword());
            savedInstanceState.putBoolean("screenTapped", m_removeTap);
            // The superclass save sits inside the try, so if any earlier step throws, view state
            // is not saved on that pass.
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            m_WiFi.SetSSID(savedInstanceState.getString("savedSSID"));
            m_WiFi.SetSecurityType(savedInstanceState.getInt("savedSecType"));
            m_WiFi.setSecurityTypeID(savedInstanceState.getInt("savedSecTypeID"));
            m_WiFi.SetPassword(savedInstanceState.getString("savedPassword"));
            // Writes the restored values back through SaveCredentials; this matters because
            // onDestroy of the previous instance cleared them during recreation.
            m_WiFi.SaveCredentials(p_provisionActivity.this);
            m_removeTap = savedInstanceState.getBoolean("screenTapped");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after onCreate has set the overlay from the intent extra, so an earlier tap
        // overrides that initial choice.
        if (m_removeTap) {
            m_swipeOverlay.setVisibility(View.INVISIBLE);
            ((GifDrawable) m_animated.getBackground()).start();
        }
    }

    private void init() {
        m_pageOneBtn = findViewById(R.id.pageOneBtn);
        m_pageTwoBtn = findViewById(R.id.pageTwoBtn);
        m_pageThreeBtn = findViewById(R.id.pageThreeBtn);
        m_swipeOverlay = findViewById(R.id.swipeOverlay);
        m_animated = findViewById(R.id.animated);
        ConstraintLayout gifConst = findViewById(R.id.gifConst);
        // Checks if screen is landscape or portrait
        // Resizes gif to fit accordingly
        if (m_ia_screenDimensions[1] > m_ia_screenDimensions[0]) {
            // Width greater than height means landscape, where the square container is one third
            // of the width; in portrait it takes the full width. For 1080x2340 portrait that is
            // 1080x1080; for 2340x1080 landscape, 780x780.
            gifConst.getLayoutParams().width =  m_ia_screenDimensions[1]/3;
            gifConst.getLayoutParams().height =  m_ia_screenDimensions[1]/3;
        }
        else {
            gifConst.getLayoutParams().width =  m_ia_screenDimensions[1];
            gifConst.getLayoutParams().height =  m_ia_screenDimensions[1];
        }
        m_infoImgButton = findViewById(R.id.provisioningInfoBtn);

        // resizes page buttons
        m_pageOneBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        // Each page button gets height/27 by width/27 with integer division; for 1080x2340
        // portrait that is 86 high and 40 wide.
        m_pageOneBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
        m_pageTwoBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        m_pageTwoBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
        m_pageThreeBtn.getLayoutParams().height = m_ia_screenDimensions[0] / 27;
        m_pageThreeBtn.getLayoutParams().width = m_ia_screenDimensions[1] / 27;
    }

    private void setUpListeners() {
        // pop up for info on scanning provisioning serial number
        m_infoImgButton.setOnClickListener(view -> {
            setUpInfoDialog();
        });

        // Page two goes to the same screen as a left swipe.
        m_pageTwoBtn.setOnClickListener(view -> {
            m_GoToActivity.goToShowScanActivity(p_provisionActivity.this);
        });

        m_pageThreeBtn.setOnClickListener(view -> {
            // API 29 is Android 10; from there on the dialog leads the user to system Wi-Fi
            // settings instead of straight to the scanner screen.
            if (Build.VERSION.SDK_INT >=  29) {
                settingsInfoPopUp();
            }
            else {
                m_GoToActivity.goToScannerActivity(p_provisionActivity.this);
            }
        });

        m_swipeOverlay.setOnTouchListener((v, event) -> {
            m_swipeOverlay.setVisibility(View.INVISIBLE);
            ((GifDrawable) m_animated.getBackground()).start();
            m_removeTap = true;
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // receives it; the overlay hides on the first touch of any kind.
            return false;
        });

        // Listens for swipe left
        ConstraintLayout constraintLayout = findViewById(R.id.mainProvisioningConstraint);
        constraintLayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeLeft() {
                m_GoToActivity.goToShowScanActivity(p_provisionActivity.this);
            }

            // Listens for swipe right
            public void onSwipeRight() {
                // "provisionActivity" tells the network screen which screen sent the user there.
                m_GoToActivity.goToNetworkActivity(p_provisionActivity.this,"provisionActivity");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 leads to the SSID check; any other code shows the no-network
        // message.
        if (requestCode == 0) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            System.out.println(wifiInfo);
            try {
                // A null WifiInfo or an SSID shorter than two characters throws here and ends in
                // the catch, which treats it as a wrong network.
                String tempVal = wifiInfo.getSSID();
                // strips the surrounding quotes from the SSID
                tempVal = tempVal.substring(1, tempVal.length() - 1);
                System.out.println("this" + tempVal);
                // A serial-number match sends the bare SSID to the loader screen. Android reports
                // an unreadable SSID as "<unknown ssid>", which the strip turns into "unknown
                // ssid", matching "Unknown SSID" below and giving the no-network message instead
                // of the wrong-network one.
                if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(tempVal).matches()) {
                    m_GoToActivity.goToLoaderActivity(p_provisionActivity.this, tempVal);
                } else if (tempVal.equalsIgnoreCase("Unknown SSID")) {
                    incorrectNetworkAlert(false);
                } else {
                    incorrectNetworkAlert(true);
                }

            } catch (Exception e) {
                incorrectNetworkAlert(true);
            }
        } else {
            incorrectNetworkAlert(false);
        }
    }

    /**
     * The dialog cannot be cancelled, so the Copy button is the only exit. It places the gateway's
     * password on the clipboard, then opens Wi-Fi settings.
     */
    private void settingsInfoPopUp() {
        m_wifiSettingsAlert = new AlertDialog.Builder(this).create();
        m_wifiSettingsAlert.setTitle(getString(R.string.important_info));
        // The message joins the intro and three step strings, each separated by a blank line.
        m_wifiSettingsAlert.setMessage(getString(R.string.on_next) + "\n\n" + getString(R.string.step_one) + "\n\n" + getString(R.string.step_two) + "\n\n" + getString(R.string.step_three) + "\n");
        m_wifiSettingsAlert.setIcon(R.drawable.router);
        m_wifiSettingsAlert.setCancelable(false);
        m_wifiSettingsAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.copy), (dialog, which) -> {
            //Copies password to clipboard
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", GblDef.DEVICE_PASSWD));
            m_GoToActivity.goToWifiSettings(p_provisionActivity.this);
        });
        m_wifiSettingsAlert.show();
    }

    private void incorrectNetworkAlert(boolean isWrongNetwork) {
        m_networkAlert = new AlertDialog.Builder(this).create();
        m_networkAlert.setTitle(getString(R.string.error));
        // true means connected to some other network; false means no usable network or an
        // unexpected request code.
        if (isWrongNetwork) {
            m_networkAlert.setMessage(getString(R.string.incorrect_network) + "\n" + getString(R.string.not_gateway));
        } else {
            m_networkAlert.setMessage(getString(R.string.no_network) + "\n" + getString(R.string.try_again));
        }


        m_networkAlert.setIcon(R.drawable.router);
        m_networkAlert.setCancelable(false);
        // OK button reopens this screen
        m_networkAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {

            m_GoToActivity.goToProvisionActivity(p_provisionActivity.this, "incorrectNetwork");
        });
        m_networkAlert.show();
    }

    private void setUpInfoDialog() {
        m_infoDialog = new AlertDialog.Builder(this).create();
        m_infoDialog.setTitle(getString(R.string.provisioning_popUpTitle));
        m_infoDialog.setMessage(getString(R.string.provisioning_popUpInfo));
        m_infoDialog.setIcon(R.drawable.serial);
        m_infoDialog.setCancelable(false);
        // OK button closes the dialog
        m_infoDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK), (dialog, which) -> {
            // setCancelable(false) blocks only Back and outside taps, so this button is how the
            // dialog closes.
            m_infoDialog.cancel();
        });
        m_infoDialog.show();
    }

    private void getScreenParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Height is stored first and width second, matching the index order init() relies on.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        m_ia_screenDimensions[0] = displayMetrics.heightPixels;
        m_ia_screenDimensions[1] = displayMetrics.widthPixels;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();                              // Superclass method
        // Clears both models' stored credentials on every destroy, including a configuration
        // change, which is why the Wi-Fi values travel through the bundle.
        m_wifi.getInstance().ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    // Consumes every key press
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true for every key, Back included, keeps the system from acting on it, so the
        // user leaves only through the screen's own controls.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return (true);
        } else {
            return (true);
        }
    }//end onKeyDown

}
