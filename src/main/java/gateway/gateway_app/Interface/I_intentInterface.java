package gateway.gateway_app.Interface;

import androidx.appcompat.app.AppCompatActivity;

public interface I_intentInterface {

    void goToStartUpActivity(AppCompatActivity vStartUpActivity);
    void goToRegionActivity(AppCompatActivity vRegionActivity);
    void goToNetworkActivity(AppCompatActivity vNetworkActivity, String whereICameFrom);
    void goToTestCredentialsActivity(AppCompatActivity vTestCredentialsActivity);
    void goToProvisionActivity(AppCompatActivity vProvisionActivity, String whereICameFrom);
    void goToShowScanActivity(AppCompatActivity vShowScanActivity);
    void goToWifiSettings(AppCompatActivity vWifiSettings);
    void goToScannerActivity(AppCompatActivity vScannerActivity);
    void goToLoaderActivity(AppCompatActivity vLoaderActivity, String gatewaySerial);
    void goToConnectedActivity(AppCompatActivity vConnectedActivity);
    void requestPermission(AppCompatActivity vRegionActivity);
}
