/*
 * Collects the Wi-Fi network name, security type and password that the user wants to provision,
 * then routes them onward. The m_wifi singleton holds the credentials, and they are loaded, saved
 * and cleared through it. The launch origin decides whether the fields start blank, from the saved
 * values or from the phone's current network. Text watchers and the radio group re-run the same
 * checks on every edit, and those checks set the shared validity flags. The next button then saves
 * the input and goes straight to provisioning or offers a credentials test first.
 */
package gateway.gateway_app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gateway.gateway_app.GblDef;
import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

public class p_networkActivity extends AppCompatActivity {

    /**
     * Security type mapped from the checked radio button through m_WiFi.getSecTypeFromID, compared
     * against GblDef.OPEN_SEC_ID and WPA2_SEC_ID.
     */
    private int m_selectedSecType;
    /**
     * Cached results of the last checkSSIDSecurityAndPassword call; the verify methods read these
     * flags right after refreshing them. m_testFailed is set only when arriving back from the test
     * screen, and it blocks the skip-test shortcut in nextButtonClicked.
     */
    private boolean m_isSecOpen, m_checkPassword, m_isSsidOk, m_testFailed;
    private String m_pword, m_ssid, m_whereICameFrom;
    /**
     * m_loaded holds whether the load in loadSavedCredentials succeeded and picks the autofill
     * branch; m_passVis tracks whether the password is currently shown in plain text.
     */
    private boolean m_loaded = false, m_passVis;
    private TextView m_networkHeading;
    private Button m_previousButton, m_nextButton, m_peek;
    private EditText m_passwordText, m_ssidText;
    private ImageView m_routerImage, m_infoImgButton;
    private ConstraintLayout m_headingConst, m_imageConst, m_detailsConst, m_buttonConst;
    private ScrollView m_scrollView;
    /**
     * Index 0 is the screen height in pixels and index 1 is the width, filled by getScreenParams.
     */
    private int[] m_ia_screenDimensions;
    // wifi manager
    private WifiManager m_wifiManager;
    private WifiInfo m_wifiInfo = null;
    private RadioButton m_selectedRadioBtn;
    private RadioGroup m_radioSecTypeGroup;
    private AlertDialog m_testDialog, m_infoDialog;
    private m_goToActivity m_GoToActivity;
    private m_wifi m_WiFi;

    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        // Order matters: getScreenParams must fill the dimensions before init sizes views with
        // them, and init must find the views before listeners are attached and the checked radio
        // button is read.
        super.onCreate(p_savedInstanceState);
        setContentView(R.layout.v_network_activity);
        m_testFailed = false;
        m_GoToActivity = m_goToActivity.getInstance();
        m_WiFi = m_wifi.getInstance();
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        m_ia_screenDimensions = new int[2];
        getScreenParams();
        init();
        setUpListeners();
        getSelectedSecType(m_radioSecTypeGroup.getCheckedRadioButtonId());
        m_whereICameFrom = getIntent().getStringExtra("whereICameFrom");
        // The intent must carry "whereICameFrom". A missing extra makes this call throw.
        // "addButtonNO" starts from cleared credentials, and a return from the test screen marks
        // the test as failed and reloads the tested SSID. Other origins reload the saved
        // credentials. Loading sets m_loaded before autofillNetworkDetails reads it.
        if (m_whereICameFrom.equalsIgnoreCase("addButtonNO")) {
            m_WiFi.ClearCredentials(this);
        } else if (m_whereICameFrom.equalsIgnoreCase("testCredentialsActivity")) {
            m_testFailed = true;
            Toast.makeText(getApplicationContext(), getString(R.string.test_Wrong), Toast.LENGTH_SHORT).show();
            loadSavedCredentials();
        } else {
            loadSavedCredentials();
        }
        autofillNetworkDetails();
    }

    @Override
    public void onConfigurationChanged(Configuration p_newConfig) {
        // Records the orientation change as the origin, so code that later reads m_whereICameFrom
        // sees "self_orientation" rather than the launching screen.
        super.onConfigurationChanged(p_newConfig);
        int orientation = p_newConfig.orientation;
        // Check screen orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_whereICameFrom = "self_orientation";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_whereICameFrom = "self_orientation";
        }
    }


    @Override
    public void onSaveInstanceState(Bundle p_savedInstanceState) {
        // Copies the four credential values from the singleton into the bundle under keys that
        // onRestoreInstanceState reads back by the same names.
        try {
            p_savedInstanceState.putString("savedSSID", m_WiFi.GetSSID());
            p_savedInstanceState.putInt("savedSecType", m_WiFi.GetSecurityType());
            p_savedInstanceState.putInt("savedSecTypeID", m_WiFi.GetSecurityTypeID());
            p_savedInstanceState.putString("savedPassword", m_WiFi.GetPassword());
            super.onSaveInstanceState(p_savedInstanceState);
        } catch (Exception p_e) {
            p_e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle p_savedInstanceState) {
        // Pushes the bundled values back into the singleton and persists them, because onDestroy
        // clears the stored credentials when the old instance goes away.
        super.onRestoreInstanceState(p_savedInstanceState);
        try {
            m_WiFi.SetSSID(p_savedInstanceState.getString("savedSSID"));

            m_WiFi.SetSecurityType(p_savedInstanceState.getInt("savedSecType"));

            m_WiFi.setSecurityTypeID(p_savedInstanceState.getInt("savedSecTypeID"));

            m_WiFi.SetPassword(p_savedInstanceState.getString("savedPassword"));

            m_WiFi.SaveCredentials(this);
        } catch (Exception p_e) {
            p_e.printStackTrace();
        }
    }

    /**
     * Binds the views and sizes them as fractions of the screen, dividing before multiplying so
     * each result truncates. For a 1080x1920 screen: buttons (1080/8)*3 = 405 wide, heading area
     * 1920/9 = 213, image area (1920/27)*10 = 710, details area 213*3 = 639, button area 71*4 =
     * 284.
     */
    private void init() {
        m_previousButton = findViewById(R.id.previousButton);
        m_nextButton = findViewById(R.id.nextButton);

        m_routerImage = findViewById(R.id.routerImage);

        m_headingConst = findViewById(R.id.headingConst);
        m_imageConst = findViewById(R.id.imageConst);
        m_detailsConst = findViewById(R.id.detailsConst);
        m_buttonConst = findViewById(R.id.buttonConst);

        m_scrollView = findViewById(R.id.scrollView);

        m_infoImgButton = findViewById(R.id.networkInfoBtn);

        m_networkHeading = findViewById(R.id.heading);

        m_passwordText = findViewById(R.id.passwordText);
        m_radioSecTypeGroup = findViewById(R.id.securityRadio);

        m_ssidText = findViewById(R.id.networkText);

        // setup button to peek password
        m_peek = findViewById(R.id.peek);

        m_passVis = false;

        m_previousButton.getLayoutParams().width = (((m_ia_screenDimensions[1]) / 8) * 3);
        m_nextButton.getLayoutParams().width = (((m_ia_screenDimensions[1]) / 8) * 3);

        m_routerImage.getLayoutParams().width = (((m_ia_screenDimensions[1]) / 3) * 2);
        m_routerImage.getLayoutParams().height = (m_ia_screenDimensions[0]) / 3;

        m_headingConst.getLayoutParams().height = (m_ia_screenDimensions[0]) / 9;
        m_imageConst.getLayoutParams().height = ((m_ia_screenDimensions[0]) / 27) * 10;
        m_detailsConst.getLayoutParams().height = ((m_ia_screenDimensions[0]) / 9) * 3;
        // The scroll view takes the details area height so the form fields scroll within that
        // fixed space.
        m_scrollView.getLayoutParams().height = m_detailsConst.getLayoutParams().height;
        m_buttonConst.getLayoutParams().height = ((m_ia_screenDimensions[0]) / 27) * 4;

        m_networkHeading.getLayoutParams().width = ((m_ia_screenDimensions[1]) / 4) * 3;
    }

    private void getPasswordText() {
        m_pword = m_passwordText.getText().toString();
    }

    private void getSSIDText() {
        m_ssid = m_ssidText.getText().toString();
    }

    /**
     * Keeps both the radio button view and its mapped security type; callers pass the id from the
     * group or from its change listener.
     */
    private void getSelectedSecType(int p_id) {
        m_selectedRadioBtn = findViewById(p_id);
        m_selectedSecType = m_WiFi.getSecTypeFromID(p_id);
    }

    private void setUpListeners() {
        m_nextButton.setOnClickListener((View v) -> {
            nextButtonClicked(); // go to Provision activity
        });
        m_previousButton.setOnClickListener((View v) -> m_GoToActivity.goToRegionActivity(this)); // go to region activity.
        m_infoImgButton.setOnClickListener((View v) -> setUpInfoDialog()); // infoButton -> go to Info dialog
        ConstraintLayout m_mainNetworkConstraint = findViewById(R.id.mainNetworkConstraint);
        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // keyboard is hidden.
        m_mainNetworkConstraint.setOnTouchListener((view, motionEvent) -> {
            view.performClick(); // hides keyboard on touch outside of edittext box/keyboard
            hideKeyboard(view);
            return false;
        });
        TextWatcher m_passwordTextWatcher = new TextWatcher() { // password editText listener
            @Override
            public void beforeTextChanged(CharSequence p_s, int p_start, int p_count, int p_after) { // before text changed
            }

            @Override
            public void onTextChanged(CharSequence p_s, int p_start, int p_before, int p_count) { // on text changed
                // Every keystroke re-runs the full validation, which also refreshes the SSID text
                // colour as a side effect.
                verifyPasswordDetails();
            }

            @Override
            public void afterTextChanged(Editable p_s) { // after text changed
            }
        };
        m_passwordText.addTextChangedListener(m_passwordTextWatcher); // add text changed listener for password editText
        TextWatcher m_ssidTextWatcher = new TextWatcher() { // network editText listener
            @Override
            public void beforeTextChanged(CharSequence p_s, int p_start, int p_count, int p_after) { // before text changed
            }

            @Override
            public void onTextChanged(CharSequence p_s, int p_start, int p_before, int p_count) { // on text changed
                verifySSIDDetails();
            }

            @Override
            public void afterTextChanged(Editable p_s) { // after text changed
            }
        };
        m_ssidText.addTextChangedListener(m_ssidTextWatcher); // add text listener for network editText
        m_radioSecTypeGroup.setOnCheckedChangeListener((group, checkedId) -> { // add listener on radio buttons. If button changed, do something
            // The security type is updated before the password field is cleared. When setText("")
            // fires the password watcher, isSecOpen is already true and the password background is
            // left alone.
            getSelectedSecType(checkedId);
            if (m_selectedSecType == GblDef.OPEN_SEC_ID) { // if open selected, disable peek and password
                m_passwordText.setText("");
                m_passwordText.setHintTextColor(getResources().getColor(R.color.colorTextDis));
                m_passwordText.setEnabled(false);
                m_peek.setBackgroundResource(R.drawable.peek_disabled);
                m_peek.setEnabled(false);
                m_passwordText.getBackground().setColorFilter(getResources().getColor(R.color.colorDisabled), PorterDuff.Mode.SRC_IN); // set colour of password field to grey.
            } else if (m_selectedSecType == GblDef.WPA2_SEC_ID) { // if WPA2 selected, enable peek and password
                m_passwordText.setEnabled(true);
                m_peek.setEnabled(true);
                m_peek.setBackgroundResource(R.drawable.peek_enabled);
                m_passwordText.setHintTextColor(getResources().getColor(R.color.colorHint));
                m_passwordText.getBackground().clearColorFilter(); // remove grey filter.
            }
        });
        m_peek.setOnClickListener((View v) -> { // peek password button
            if (!m_passVis) { // if password not visible, make visible
                m_passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                m_passwordText.setSelection(m_passwordText.length());
            } else if (m_passVis) { // if password visible, make hidden
                m_passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                m_passwordText.setSelection(m_passwordText.length());
            }
            m_passVis = !m_passVis; // if passVis is false, make it true and vice versa
        });
    }

    /**
     * Branch order matters. A return from the test screen restores only the SSID. A loaded return
     * from the region screen ignores the saved values and uses the phone's connected network. Any
     * other loaded origin restores all three fields. With nothing loaded, the connected network is
     * used.
     */
    private void autofillNetworkDetails() {
        if ((m_loaded) && (m_whereICameFrom.equalsIgnoreCase("testCredentialsActivity"))) { // load previous details
            m_ssidText.setText(m_WiFi.GetSSID());
        } else if ((m_loaded) && (m_whereICameFrom.equalsIgnoreCase("regionActivity"))) { // load previous details
            String m_connectedSsid = getConnectedSsid();
            // Android reports "<unknown ssid>" when the name is unavailable, and stripping the
            // first and last characters leaves "unknown ssid". An empty result from a failed
            // lookup matches neither test and falls through to setText("").
            if (m_connectedSsid.equalsIgnoreCase("unknown ssid")) { // if no connected SSID then keep blank
                // Do Nothing
            } else if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(m_connectedSsid).matches()) { // ignore/dont autofill if gateway is connected.
                // Do Nothing
            } else {
                m_ssidText.setText(m_connectedSsid);
            }
            return;
        } else if ((m_loaded) && (!m_whereICameFrom.equalsIgnoreCase("testCredentialsActivity"))) { // load previous details
            m_ssidText.setText(m_WiFi.GetSSID());
            m_selectedSecType = m_WiFi.GetSecurityType();
            // check() fires the radio group listener, which enables or disables the password field
            // before the saved password is written into it.
            m_radioSecTypeGroup.check(m_WiFi.GetSecurityTypeID());
            m_passwordText.setText(m_WiFi.GetPassword());
        } else {
            String m_connectedSsid = getConnectedSsid();
            if (m_connectedSsid.equalsIgnoreCase("unknown ssid")) { // if no connected SSID then keep blank
                // Do Nothing
            } else if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(m_connectedSsid).matches()) { // ignore/dont autofill if gateway is connected.
                // Do Nothing
            } else {
                m_ssidText.setText(m_connectedSsid);
            }
        }
    }

    /**
     * After a test the SSID alone is reloaded, otherwise the full credential set; either load's
     * boolean result decides autofillNetworkDetails' branch.
     */
    private void loadSavedCredentials() {
        // load saved entries
        m_WiFi = m_wifi.getInstance();
        if (m_whereICameFrom.equalsIgnoreCase("testCredentialsActivity")) {
            m_loaded = m_WiFi.LoadSSID(this);
        } else {
            m_loaded = m_WiFi.LoadCredentials(this);
        }
    }

    /**
     * Refreshes all three flags on every call, so callers can read them right after. For open
     * security a valid SSID is enough; otherwise the password must also be within length bounds.
     */
    private boolean checkSSIDSecurityAndPassword() { // test input wifi ssid, password and selected security type.
        m_isSsidOk = checkSSIDLength();
        m_isSecOpen = isSecOpen();
        m_checkPassword = checkPasswordLength();
        if (m_isSsidOk && m_isSecOpen) {
            return true;
        }
        return m_isSsidOk && m_checkPassword && !m_isSecOpen;
    }

    private void verifySSIDDetails() {
        checkSSIDSecurityAndPassword();
        if (!m_isSsidOk) {
            m_ssidText.setBackgroundResource(R.drawable.text_box_error);
        } else {
            m_ssidText.setBackgroundResource(R.drawable.text_box_normal);
        }
    }

    private void verifyPasswordDetails() {
        checkSSIDSecurityAndPassword();
        // With open security the password background is left as it is, since the field is disabled
        // and empty.
        if (!m_isSecOpen && !m_checkPassword) {
            m_passwordText.setBackgroundResource(R.drawable.text_box_error);
        } else if (!m_isSecOpen && m_checkPassword) {
            m_passwordText.setBackgroundResource(R.drawable.text_box_normal);
        }
    }

    private void setUpInfoDialog() {
        // A new non-cancelable dialog is built on each tap; only the OK button dismisses it.
        m_infoDialog = new AlertDialog.Builder(this).create(); // Alert dialog for popup information window
        m_infoDialog.setTitle(getString(R.string.network_popUpTitle)); // Set title for information window popup
        m_infoDialog.setMessage(getString(R.string.network_popUpInfo)); // Set message for information window popup
        m_infoDialog.setIcon(R.drawable.router); // Set icon for information window popup
        m_infoDialog.setCancelable(false);
        m_infoDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK),
                (dialog, which) -> m_infoDialog.cancel());
        m_infoDialog.show(); // show information dialog box.
    }

    /**
     * Offered when the entered SSID could not be confirmed as the connected network. Yes saves
     * just the SSID for the test screen, since nextButtonClicked has already saved the full
     * credentials. No goes straight to provisioning tagged "noTest".
     */
    private void displayTestCredentialsNotification() { // test dialog
        m_testDialog = new AlertDialog.Builder(this).create(); // Alert dialog for popup information window
        m_testDialog.setTitle(getString(R.string.test_Title)); // Set title for information window popup
        m_testDialog.setMessage(getString(R.string.test_Info)); // Set message for information window popup
        m_testDialog.setIcon(R.drawable.router); // Set icon for information window popup
        m_testDialog.setCancelable(false);
        m_testDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                (dialog, which) -> {
                    // save details needed to test credentials
                    getSSIDText();
                    m_WiFi.SetSSID(m_ssid);
                    m_WiFi.SaveSSID(this);
                    m_GoToActivity.goToTestCredentialsActivity(this); // goto test activity
                });
        m_testDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                (dialog, which) -> m_GoToActivity.goToProvisionActivity(this, "noTest"));
        m_testDialog.show();
    }

    /**
     * Only an over-long SSID turns the text red; a too-short one just returns false and keeps
     * black text. Both bounds are inclusive.
     */
    private boolean checkSSIDLength() { // checks SSID length
        getSSIDText();
        boolean m_c_ssidTooLong = false;
        if (m_ssid.length() > GblDef.SSID_MAX_LENGTH) { // if SSID length too long, set error.
            m_ssidText.setTextColor(Color.RED);
            m_c_ssidTooLong = true;
        } else {
            m_ssidText.setTextColor(Color.BLACK);
        }
        return (m_ssid.length() >= GblDef.SSID_MIN_LENGTH) && (m_ssid.length() <= GblDef.SSID_MAX_LENGTH) && !m_c_ssidTooLong;
    }

    private boolean checkPasswordLength() {
        getPasswordText();
        // Both bounds are inclusive, so a password of exactly PASSWD_MIN_LENGTH or
        // PASSWD_MAX_LENGTH characters passes.
        return (m_pword.length() >= GblDef.PASSWD_MIN_LENGTH) && (m_pword.length() <= GblDef.PASSWD_MAX_LENGTH);
    }

    private boolean isSecOpen() {
        return m_selectedSecType == GblDef.OPEN_SEC_ID;
    }

    private void hideKeyboard(View p_view) { // hide keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS lets the system keep the keyboard open if the user opened it explicitly.
        inputMethodManager.hideSoftInputFromWindow(p_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void getScreenParams() {
        DisplayMetrics m_displayMetrics = new DisplayMetrics();
        // Reads the metrics of the current orientation, so height and width swap between portrait
        // and landscape.
        getWindowManager().getDefaultDisplay().getMetrics(m_displayMetrics);
        m_ia_screenDimensions[0] = m_displayMetrics.heightPixels;
        m_ia_screenDimensions[1] = m_displayMetrics.widthPixels;
    }

    /**
     * Android wraps a known SSID in double quotes, so "\"HomeNet\"" becomes "HomeNet". A null
     * connection info, or an SSID shorter than two characters, throws inside the try, and the
     * method returns an empty string.
     */
    private String getConnectedSsid() {
        String ssid = "";
        try {
            m_wifiInfo = m_wifiManager.getConnectionInfo();
            ssid = m_wifiInfo.getSSID(); // gets SSID of connected network
            ssid = ssid.substring(1, ssid.length() - 1); // strip surrounding quotes
        } catch (Exception p_e) {
            p_e.printStackTrace();
            ssid = "";
        }
        return ssid;
    }

    private void nextButtonClicked() {
        // Both verify calls run first so field backgrounds reflect the latest input even when the
        // check below fails and nothing proceeds.
        verifyPasswordDetails();
        verifySSIDDetails();
        if (checkSSIDSecurityAndPassword()) { // if wifi ssid, password and security type good
            getPasswordText();
            getSSIDText();
            m_WiFi.SetPassword(m_pword);
            // The security type is re-read from the checked button rather than trusting the cached
            // field, and any id that is neither open nor WPA2 is stored as INVALID_SEC_ID.
            m_selectedSecType = m_WiFi.getSecTypeFromID(m_radioSecTypeGroup.getCheckedRadioButtonId());
            // Update wifi details
            if (m_selectedSecType == GblDef.OPEN_SEC_ID) {
                m_WiFi.SetSecurityType(GblDef.OPEN_SEC_ID);
            } else if (m_selectedSecType == GblDef.WPA2_SEC_ID) {
                m_WiFi.SetSecurityType(GblDef.WPA2_SEC_ID);
            } else {
                m_WiFi.SetSecurityType(GblDef.INVALID_SEC_ID);
            }
            m_WiFi.SetSSID(m_ssid);
            m_WiFi.setSecurityTypeID(m_radioSecTypeGroup.getCheckedRadioButtonId());
            m_WiFi.SaveCredentials(this);
            // Below Android Q the connected SSID is compared case-sensitively with the entered
            // one; a match with no earlier failed test skips the test. From Q onward provisioning
            // always proceeds tagged "aboveQ", without reading the connected network.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String m_connectedSsid = getConnectedSsid(); // get connected SSID
                if (m_connectedSsid.equals(m_ssid) && (!m_testFailed)) { // if connected SSID matches the entered SSID, skip the test
                    m_GoToActivity.goToProvisionActivity(this, "connectedSSIDMatches");
                } else {
                    // otherwise offer to test the entered credentials
                    displayTestCredentialsNotification();

                }
            } else {
                m_GoToActivity.goToProvisionActivity(this, "aboveQ");
            }
        }
    }

    @Override
    protected void onDestroy() { // ensure old input credentials cleared
        super.onDestroy();
        // Runs on every destroy, including recreation after a configuration change, which is why
        // onRestoreInstanceState saves the bundled values again.
        m_WiFi.ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // override back button functionality. Removes physical back button.
        // Returning true marks every key press as handled, so the default handling, including back
        // navigation, never runs.
        return true;
    }

}
