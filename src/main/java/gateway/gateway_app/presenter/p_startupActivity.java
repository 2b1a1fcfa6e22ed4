/*
 * Runs the startup screen: it starts the app service, sizes the layout's views as fractions of the
 * screen, and gets location permission, location settings and Wi-Fi in place before the Next
 * button leads on. On first launch, a one-time location disclosure dialog comes before any
 * permission request; on later launches the requests start right away. The Next button checks
 * three things in order, fine location permission, then the GPS provider, then Wi-Fi, and prompts
 * only for the first one missing. Router credentials held by the shared m_wifi instance are
 * carried through instance-state saves and restores.
 */
package gateway.gateway_app.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_wifi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class p_startupActivity extends AppCompatActivity {
    /**
     * Request code passed to startResolutionForResult when the location-settings check in
     * turnOnLocation needs the user to change settings.
     */
    static final int REQUEST_LOCATION = 199;

    /**
     * Static, so the value outlives a single instance of the activity within the process. Only
     * requestLocationPermissions sets it. A grant made in the system dialog does not set it; the
     * next Next tap calls requestLocationPermissions again, finds the permission granted and sets
     * it true, so the tap after that can proceed.
     */
    private static boolean m_arePermissionsOk;
    private TextView m_intro;
    private TextView m_heading;
    private Button m_nextButton;
    private TextView m_privPol;
    private AlertDialog m_locationDisclosure;
    private ImageView m_connectionImage;
    private ConstraintLayout m_headingConst;
    private ConstraintLayout m_imageConst;
    private ConstraintLayout m_introConst;
    private ConstraintLayout m_buttonConst;
    private boolean m_gpsStatus;
    /**
     * Index 0 holds height and index 1 holds width, in pixels, filled by getScreenParams.
     */
    private int[] m_ia_screenDimensions;
    private m_goToActivity m_GoToActivity;
    private WifiManager m_wifiManager;
    private m_wifi m_WiFi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating View
        setContentView(R.layout.v_startup_activity);
        // Runs for the app's lifetime, so onTaskRemoved can clean up when the task is removed.
        startService(new Intent(this, p_gatewayApp_service.class));

        m_GoToActivity = m_goToActivity.getInstance();
        m_ia_screenDimensions = new int[2];
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        m_WiFi = m_wifi.getInstance();

        // Must run before init, which divides these dimensions to size every view; left at zero,
        // every size init sets would be zero.
        getScreenParams();
        init();
        setUpListeners();

        // Location Disclosure and Permission Requests
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true when absent and is cleared as soon as the dialog is shown, not
        // when OK is pressed. If the process ends before OK, the next launch skips the disclosure
        // and goes to requestAllPermissions.
        if(preferences.getBoolean("IS_FIRST_TIME", true)){
            showLocationDisclosure();
            preferences.edit().putBoolean("IS_FIRST_TIME", false).apply();
        }
        else {
            requestAllPermissions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        try {
            // The four keys written here are the ones onRestoreInstanceState reads back.
            // super.onSaveInstanceState is inside the try, so it runs only if every call before it
            // succeeds; any exception skips it and is only printed.
            m_WiFi.LoadCredentials(this);
            savedInstanceState.putString("savedSSID",m_WiFi.GetSSID());
            savedInstanceState.putInt("savedSecType",m_WiFi.GetSecurityType());
            savedInstanceState.putInt("savedSecTypeID",m_WiFi.GetSecurityTypeID());
            savedInstanceState.putString("savedPassword",m_WiFi.GetPassword());
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Writes the restored values into the shared m_wifi instance and stores them with
            // SaveCredentials. A missing int key reads as 0.
            m_WiFi.SetSSID(savedInstanceState.getString("savedSSID"));
            m_WiFi.SetSecurityType(savedInstanceState.getInt("savedSecType"));
            m_WiFi.setSecurityTypeID(savedInstanceState.getInt("savedSecTypeID"));
            m_WiFi.SetPassword(savedInstanceState.getString("savedPassword"));
            m_WiFi.SaveCredentials(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getScreenParams(){
        DisplayMetrics l_displayMet = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(l_displayMet);
        m_ia_screenDimensions[0] = l_displayMet.heightPixels;
        m_ia_screenDimensions[1] = l_displayMet.widthPixels;
    }

    private void init(){

        m_nextButton = findViewById(R.id.nextButton);
        m_intro = findViewById(R.id.Introduction);
        m_connectionImage = findViewById(R.id.connection);
        m_heading = findViewById(R.id.heading);

        m_headingConst = findViewById(R.id.headingConst);
        m_imageConst = findViewById(R.id.imageConst);
        m_introConst = findViewById(R.id.introductionConst);
        m_buttonConst = findViewById(R.id.buttonConst);

        m_privPol = findViewById(R.id.privPol);

        // Setting Views Widths and Heights
        m_nextButton.getLayoutParams().width = (m_ia_screenDimensions[1] / 8) * 7;

        m_intro.getLayoutParams().width = (m_ia_screenDimensions[1] / 8) * 7;
        // With a 1920 px height: 1920 / 18 = 106, and 106 * 3 = 318, the same height the intro
        // container gets below.
        m_intro.getLayoutParams().height = (m_ia_screenDimensions[0] / 18) * 3;

        m_connectionImage.getLayoutParams().width = m_ia_screenDimensions[1];
        m_connectionImage.getLayoutParams().height = m_ia_screenDimensions[0] / 2;

        m_heading.getLayoutParams().width = m_ia_screenDimensions[1];
        m_heading.getLayoutParams().height = m_ia_screenDimensions[0] / 9;

        // Setting ConstraintLayoutWidths and Heights
        m_headingConst.getLayoutParams().height = m_ia_screenDimensions[0] / 9;
        // With a 1920 px height the containers get 213, 71 * 14 = 994, 318 and 71 * 4 = 284 px.
        // That is 51/54 of the height, before rounding down.
        m_imageConst.getLayoutParams().height = (m_ia_screenDimensions[0] / 27) * 14;
        m_introConst.getLayoutParams().height = (m_ia_screenDimensions[0] / 18) * 3;
        m_buttonConst.getLayoutParams().height = (m_ia_screenDimensions[0] / 27) * 4;

    }

    private void setUpListeners(){

        // Makes the links in the privacy-policy text respond to taps.
        m_privPol.setMovementMethod(LinkMovementMethod.getInstance());

        m_nextButton.setOnClickListener(view -> {

            // Example: permission granted but GPS off opens the location prompt. GPS on but Wi-Fi
            // off shows the Wi-Fi dialog. All three in place goes to the region screen.
            if (m_arePermissionsOk) {

                CheckGpsStatus();

                if (m_gpsStatus){
                    System.out.println(m_wifiManager.isWifiEnabled());
                    if(m_wifiManager.isWifiEnabled()) {
                        m_GoToActivity.goToRegionActivity(this);
                    } else {
                        requestWifiOn();
                    }
                } else {
                    turnOnLocation();
                }
            } else {
                requestLocationPermissions();
            }
        });
    }

    /**
     * None of these calls waits for the one before it. The settings check finishes asynchronously,
     * so the permission dialog and the Wi-Fi dialog can appear before or alongside the
     * location-settings prompt.
     */
    public void requestAllPermissions(){
        turnOnLocation();
        requestLocationPermissions();
        if(m_wifiManager.isWifiEnabled() == false){
            requestWifiOn();
        }
    }

    public void showLocationDisclosure() {

        // Not cancelable, so only OK closes it, and OK is what starts the permission requests.
        m_locationDisclosure = new AlertDialog.Builder(p_startupActivity.this).create();
        m_locationDisclosure.setMessage("The Northwind Gateway Configuration Tool uses location data to enable provisioning of the " +
                                        "Gateway with your Wi-Fi Network, this may occur when the app is closed.");
        m_locationDisclosure.setCancelable(false);
        m_locationDisclosure.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestAllPermissions();
                    }
                });
        m_locationDisclosure.show();
    }

    public void turnOnLocation() {

        // A new client is built on every call and is disconnected in the completion listener; the
        // settings check itself goes through the settings client.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30 s interval and 5 s fastest interval only describe the request checked against the
        // device settings. No location updates are requested here.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks for the settings-change dialog to be shown whenever the check finds the settings
        // need changing.
        builder.setAlwaysShow(true); //this is the key ingredient

        Task<LocationSettingsResponse> locResult = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        locResult.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                // Each call connects a new client, which the finished check no longer needs.
                googleApiClient.disconnect();
                try {
                    // Throws ApiException if the check failed. If it returns, the settings already
                    // meet the request and nothing more is done.
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED is acted on; any other status code is ignored.
                    // Errors from starting the resolution are caught and dropped.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(p_startupActivity.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {

                            } catch (ClassCastException e) {
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code. If fine location is still not granted after the dialog,
        // control passes to m_GoToActivity.requestPermission.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            m_GoToActivity.requestPermission(this);
        }
    }

    public void requestLocationPermissions() {

        // Request code 1. The flag is set false even though the user may grant in the dialog that
        // follows; it only becomes true on a later call that finds the permission already held.
        if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {ACCESS_FINE_LOCATION}, 1);
            m_arePermissionsOk = false;
        }
        else{
            m_arePermissionsOk = true;
        }
    }

    public void CheckGpsStatus(){
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
        // Checks only the GPS provider, so a device with only network location on counts as off.
        m_gpsStatus = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    private void requestWifiOn() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.request_wifi));

        // Settings.Panel exists from API 29 and opens the Wi-Fi panel in place. Older versions go
        // through m_GoToActivity.goToWifiSettings.
        if (Build.VERSION.SDK_INT >= 29){
            alertDialog.setPositiveButton(getString(R.string.enable_wifi), (dialog, which) -> {
                startActivity(new Intent(Settings.Panel.ACTION_WIFI));
            });
        } else {
            alertDialog.setPositiveButton(getString(R.string.enable_wifi), (dialog, which) -> {
                m_GoToActivity.goToWifiSettings(this);
            });
        }

        // A null listener means Not now only closes the dialog.
        alertDialog.setNegativeButton(getString(R.string.not_now), null);
        alertDialog.create().show();
    }

    /*
     * Exits the app if back button is pressed.
     * */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAffinity();
            System.exit(0);
        }
        // Returns true for every key, so every key event reaching this method is consumed, not
        // only Back.
        return true;
    }
}
