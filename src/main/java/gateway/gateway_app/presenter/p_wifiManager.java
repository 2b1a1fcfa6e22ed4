/*
 * Handles Wi-Fi joins through one shared instance: it builds legacy WifiConfiguration objects,
 * adds and switches to the gateway access point or the router, reads the current SSID, and removes
 * saved gateway or router configurations. One of the three setter methods must run first; it
 * stores the WifiManager every other method uses and gives this object a context. On API 29 and
 * above, the join and removal methods only log and return false or do nothing, while
 * getConnectedSSID still runs. The instance is created with new rather than started as an
 * activity, and it relies on the attached application context for its permission checks.
 */
package gateway.gateway_app.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.GblDef;

import java.util.List;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class p_wifiManager extends AppCompatActivity {

    private static final String TAG = "HST_COMMS_MODULE_AP";

    /**
     * One instance shared by both activities and the service. Whichever setter ran last decides
     * which WifiManager is used.
     */
    private static p_wifiManager  singletonInstance;
    private WifiManager m_wifiManager;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized p_wifiManager getInstance()
    {
        if(singletonInstance == null)
            singletonInstance = new p_wifiManager ();

        return singletonInstance;
    }

    public void setTestCredentialsActivityWifiService(p_testCredentialsActivity testCredentialsActivity)
    {
        m_wifiManager = (WifiManager)testCredentialsActivity.getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        attachAppContext(testCredentialsActivity);
    }

    public void setLoaderActivityWifiService(p_loaderActivity loaderActivity)
    {
        m_wifiManager = (WifiManager)loaderActivity.getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        attachAppContext(loaderActivity);
    }

    public void setGatewayServiceWifiService(p_gatewayApp_service gatewayService)
    {
        m_wifiManager = (WifiManager)gatewayService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        attachAppContext(gatewayService);
    }

    /**
     * Never started as an activity, so the permission checks below need the app's context.
     */
    private void attachAppContext(Context context)
    {
        // ContextWrapper allows a base context to be attached only once, so only the first
        // caller's application context is kept.
        if (getBaseContext() == null) {
            attachBaseContext(context.getApplicationContext());
        }
    }

    /**
     * Connects to the gateway access point named by the serial number
     * @param n_serialNumber -> deviceSN string
     */
    public boolean ConnectToGateway(String n_serialNumber){

        boolean result = false;

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Check Android Build Version");
        } else {

            // SSID and password are fixed values.
            String l_Network = GblDef.DOUBLE_QUOTES + n_serialNumber + GblDef.DOUBLE_QUOTES;

            // Uses the fixed GblDef.DEVICE_PASSWD with the "WEP" branch of createApConfiguration.
            WifiConfiguration l_wifiConfig = createApConfiguration(l_Network, GblDef.DEVICE_PASSWD, "WEP");
            result = connect(l_wifiConfig, l_Network);
        }

        return result;
    }

    private WifiConfiguration createApConfiguration(String n_SSID, String n_password, String n_secType){

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Check Android Build Version");
            return null;
        } else {
            System.out.println("**************** createApConfiguration ****************");
            System.out.println(n_SSID + " ;" + n_secType);

            WifiConfiguration l_wifiConfig = new WifiConfiguration();
            l_wifiConfig.SSID = n_SSID;

            // The security type is compared ignoring case. An unknown type returns null, which
            // connect treats as failure.
            if (n_secType.equalsIgnoreCase("OPEN")) {
                l_wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (n_secType.equalsIgnoreCase("WEP")) {
                l_wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                l_wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                l_wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                l_wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                l_wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                l_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                l_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                l_wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                l_wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                // Unlike preSharedKey below, the key goes into wepKeys[0] without added quotes.
                l_wifiConfig.wepKeys[0] = n_password;
            } else if (n_secType.equalsIgnoreCase("WPA") || n_secType.equalsIgnoreCase("PSK")) {

                l_wifiConfig.preSharedKey = GblDef.DOUBLE_QUOTES + n_password + GblDef.DOUBLE_QUOTES;
                // hiddenSSID makes the device probe for the network even if it does not broadcast
                // its name.
                l_wifiConfig.hiddenSSID = true;
                l_wifiConfig.status = WifiConfiguration.Status.ENABLED;
                l_wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                l_wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                l_wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                l_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                l_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                l_wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                l_wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            } else {
                Log.d(TAG, "# Unsupported security mode: " + n_secType);
                return null;
            }

            return l_wifiConfig;

        }
    }

    /**
     * Combines the router SSID and WiFi password with configured security type
     * @param n_routerSSID -> router SSID
     * @param n_routerSecurityType-> security type for the router
     * @param n_SSIDPassword-> password for the router
     */
    public boolean ConnectToRouter(String n_routerSSID, String n_SSIDPassword, int n_routerSecurityType){

        boolean connectionSuccess = false;

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Check Android Build Version");
            return false;
        } else {

            String l_quotedSSID = GblDef.DOUBLE_QUOTES + n_routerSSID + GblDef.DOUBLE_QUOTES;
            WifiConfiguration l_wifiConfig = null;
            // Only two IDs are mapped: GblDef.OPEN_SEC_ID to "OPEN" and GblDef.WPA2_SEC_ID to the
            // WPA_PSK branch. Any other ID returns false before any Wi-Fi change.
            if (n_routerSecurityType == GblDef.OPEN_SEC_ID) {

                l_wifiConfig = createApConfiguration(l_quotedSSID, n_SSIDPassword, "OPEN");

            } else if (n_routerSecurityType == GblDef.WPA2_SEC_ID) {

                l_wifiConfig = createApConfiguration(l_quotedSSID, n_SSIDPassword, "WPA");

            } else {
                System.out.println("Invalid Security");
                return false;
            }

            if(connect(l_wifiConfig, l_quotedSSID) == true){
                // 6000 ms in 500 ms steps gives up to 12 checks, about 6 s of blocking on the
                // calling thread; a match on the first check returns at once. getConnectedSSID
                // strips quotes, so it is compared with the unquoted router SSID.
                int l_timeRemaining = 6000;

                while(l_timeRemaining > 0) {
                    try {
                        if ((getConnectedSSID()).equals(n_routerSSID)) {

                            connectionSuccess = true;
                            break;

                        } else {
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The budget shrinks even when sleep or the check throws, so the loop always
                    // ends.
                    l_timeRemaining -= 500;
                }
            }

            System.out.println("connectionSuccess : " + connectionSuccess);

            return connectionSuccess;

        }
    }

    private boolean connect(WifiConfiguration n_wifiConfig, String n_networkSSID){

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Check Android Build Version");
            return false;
        } else {

            boolean l_res = true;

            if (n_wifiConfig == null) {
                return false;
            } else {

                // addNetwork returns -1 on failure, which leads to the lookup further down.
                int l_networkId = m_wifiManager.addNetwork(n_wifiConfig);

                Log.d(TAG, "# addNetwork returned " + l_networkId);
                // enableNetwork with false enables this network without disabling others; the call
                // with true further down makes it the one to join.
                l_res = m_wifiManager.enableNetwork(l_networkId, false);
                Log.d(TAG, "# enableNetwork returned " + l_res);

                m_wifiManager.setWifiEnabled(true);
                boolean saveRes = m_wifiManager.saveConfiguration();

                // By this point the network has already been added and saved. Without the
                // permission the method returns false before switching to it.
                if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling request to grant permission from parent application
                    return false;
                }

                List<WifiConfiguration> l_wifiConfigurationList = m_wifiManager.getConfiguredNetworks();

                // If adding or saving failed, the id of an existing configuration with the same
                // quoted SSID is used instead. If none matches, l_networkId stays -1.
                if (l_networkId == -1 || saveRes == false) {

                    Log.d(TAG, "# Change to configurations NOT happen");

                    if (l_wifiConfigurationList != null) {
                        for (WifiConfiguration wifiConfiguration : l_wifiConfigurationList) {

                            boolean temp = (wifiConfiguration.SSID).equals(n_networkSSID);
                            if (temp == true) {
                                l_networkId = wifiConfiguration.networkId;
                                break;
                            }
                            System.out.println("SSID match " + temp + n_networkSSID + "  " + wifiConfiguration.SSID);
                        }
                    }
                } else {
                    Log.d(TAG, "# Change to configurations happen");
                }

                // Disconnecting, enabling with disableOthers set, then reconnecting forces the
                // switch to this network.
                m_wifiManager.disconnect();
                m_wifiManager.enableNetwork(l_networkId, true);
                m_wifiManager.reconnect();

            }

            // Returns true whenever a configuration was given and the permission is held, whatever
            // the enable and reconnect calls returned. Callers such as ConnectToRouter confirm the
            // join by reading the SSID.
            return true;
        }
    }

    /**
     * Uses getConnectionInfo() from m_wifiManager to retrieve the current SSID.
     */
    public String getConnectedSSID(){

        String l_SSID = "";

        try {
            WifiInfo l_wifiInfo = m_wifiManager.getConnectionInfo();

            // A DISCONNECTED state gives "NoNetwork". Otherwise the first and last characters are
            // dropped to remove the quotes, so "\"HomeNet\"" becomes HomeNet; an SSID that comes
            // back unquoted loses its own first and last characters.
            if(l_wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED){
                l_SSID = "NoNetwork";
            }
            else{
                l_SSID = l_wifiInfo.getSSID();
                l_SSID = l_SSID.substring(1, l_SSID.length() - 1);
            }

        }catch (Exception e) {
            e.printStackTrace();
            l_SSID = "";
        }

        return l_SSID;
    }


    /**
     * Removes the saved Gateway SSIDs.
     */
    public void forgetGatewayWiFi(){

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Did nothing for this Android Build Version");
        } else {

            if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<WifiConfiguration> existingConfigs = m_wifiManager.getConfiguredNetworks();
            if(existingConfigs != null) {
                for (WifiConfiguration existingConfig : existingConfigs) {
                    String SSID = existingConfig.SSID;
                    // Quotes are removed before matching, and matches() needs the whole name to
                    // fit GATEWAY_SERIAL_NUMBER_REGEX.
                    SSID = SSID.substring(1, SSID.length() - 1);
                    if (GblDef.GATEWAY_SERIAL_NUMBER_REGEX.matcher(SSID).matches()) {
                        // Every matching configuration is removed, and the configuration is saved
                        // after each removal.
                        m_wifiManager.removeNetwork(existingConfig.networkId);
                        m_wifiManager.saveConfiguration();
                        System.out.println("Removed SSID " + SSID);
                    }
                }
            }
        }
    }

    /**
     * Returns false only on API 29 and above or without the permission. Otherwise it returns true,
     * even when no configuration matched.
     */
    public Boolean disconnectWiFi(String n_routerSSID){

        if (Build.VERSION.SDK_INT >= 29) {
            Log.d(TAG, "Did nothing for this Android Build Version");
            return false;
        } else {

            if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            List<WifiConfiguration> existingConfigs = m_wifiManager.getConfiguredNetworks();
            if(existingConfigs != null) {
                for (WifiConfiguration existingConfig : existingConfigs) {
                    String SSID = existingConfig.SSID;
                    SSID = SSID.substring(1, SSID.length() - 1);
                    // Exact, case-sensitive match. Every configuration with that name is disabled
                    // and then removed.
                    if (n_routerSSID.equals(SSID)) {
                        m_wifiManager.disableNetwork(existingConfig.networkId);
                        boolean temp = m_wifiManager.removeNetwork(existingConfig.networkId);
                        m_wifiManager.saveConfiguration();
                        System.out.println("********** Removed SSID " + SSID + " " + temp);
                    }
                }
            }
        }

        return true;
    }

}
