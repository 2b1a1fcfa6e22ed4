/*
 * Implements the navigation contract by building explicit intents for each screen class and
 * starting them from the given activity, which stays on the back stack. Two targets receive a
 * string extra, the Wi-Fi settings screen is opened for a result, and one method opens this app's
 * details page in system settings. getInstance hands out a lazily created shared instance, but the
 * constructor is also public, so separate instances can exist; no instance holds any state.
 */
package gateway.gateway_app.model;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.Interface.I_intentInterface;
import gateway.gateway_app.presenter.p_connectedActivity;
import gateway.gateway_app.presenter.p_loaderActivity;
import gateway.gateway_app.presenter.p_networkActivity;
import gateway.gateway_app.presenter.p_provisionActivity;
import gateway.gateway_app.presenter.p_regionActivity;
import gateway.gateway_app.presenter.p_scannerActivity;
import gateway.gateway_app.presenter.p_showscanActivity;
import gateway.gateway_app.presenter.p_startupActivity;
import gateway.gateway_app.presenter.p_testCredentialsActivity;

public class m_goToActivity implements I_intentInterface {


    /**
     * Created on the first getInstance call; the synchronized getInstance keeps concurrent first
     * calls from creating two.
     */
    private static m_goToActivity singletoninstance = null;

    public m_goToActivity() {

    }
    public static synchronized m_goToActivity getInstance(){
        if(null == singletoninstance) {
            singletoninstance = new m_goToActivity();
        }
        return singletoninstance;
    }

    //Intent calls start from here
    public void goToStartUpActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_startupActivity.class);
        appCompatActivity.startActivity(intent);

    }

    public void goToRegionActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_regionActivity.class);
        appCompatActivity.startActivity(intent);

    }

    public void goToNetworkActivity(AppCompatActivity appCompatActivity, String whereICameFrom) {
        Intent intent = new Intent(appCompatActivity, p_networkActivity.class);
        // Stored under the literal key "whereICameFrom", so the receiving activity must look it up
        // with the same string.
        intent.putExtra("whereICameFrom", whereICameFrom);
        appCompatActivity.startActivity(intent);
    }

    public void goToTestCredentialsActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_testCredentialsActivity.class);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void goToProvisionActivity(AppCompatActivity appCompatActivity, String whereICameFrom) {
        Intent intent = new Intent(appCompatActivity, p_provisionActivity.class);
        intent.putExtra("whereICameFrom", whereICameFrom);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void goToShowScanActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_showscanActivity.class);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void goToWifiSettings(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Request code 0 identifies this return in the calling activity's onActivityResult.
        appCompatActivity.startActivityForResult(intent, 0);
    }

    @Override
    public void goToScannerActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_scannerActivity.class);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void goToLoaderActivity(AppCompatActivity appCompatActivity, String gatewaySerial) {
        Intent intent = new Intent(appCompatActivity, p_loaderActivity.class);
        // The serial is passed through as given, under the literal key "gatewaySerial".
        intent.putExtra("gatewaySerial", gatewaySerial);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void goToConnectedActivity(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, p_connectedActivity.class);
        appCompatActivity.startActivity(intent);
    }

    @Override
    public void requestPermission(AppCompatActivity appCompatActivity) {
        Intent appInfo = new Intent();
        //Open this app's details page in the system settings
        appInfo.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI from this app's package name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to choose which app's page to show.
        appInfo.setData(Uri.fromParts("package", appCompatActivity.getPackageName(), null));

        appCompatActivity.startActivity(appInfo);
    }

}
