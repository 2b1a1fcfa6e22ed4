/*
 * Declares the navigation contract that screens use to move between the setup steps, open the
 * system Wi-Fi settings, or open this app's settings page. Every method takes the current activity
 * as the starting context, and some also carry a string to the next screen.
 */
package gateway.gateway_app.Interface;

import androidx.appcompat.app.AppCompatActivity;

public interface I_intentInterface {

    void goToStartUpActivity(AppCompatActivity appCompatActivity);
    void goToRegionActivity(AppCompatActivity appCompatActivity);
    void goToNetworkActivity(AppCompatActivity appCompatActivity, String whereICameFrom);
    void goToTestCredentialsActivity(AppCompatActivity appCompatActivity);
    void goToProvisionActivity(AppCompatActivity appCompatActivity, String whereICameFrom);
    void goToShowScanActivity(AppCompatActivity appCompatActivity);
    void goToWifiSettings(AppCompatActivity appCompatActivity);
    void goToScannerActivity(AppCompatActivity appCompatActivity);
    void goToLoaderActivity(AppCompatActivity appCompatActivity, String gatewaySerial);
    void goToConnectedActivity(AppCompatActivity appCompatActivity);
    void requestPermission(AppCompatActivity appCompatActivity);
}
