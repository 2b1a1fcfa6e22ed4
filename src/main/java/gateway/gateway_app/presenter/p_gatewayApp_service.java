package gateway.gateway_app.presenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

/**
 * Only the cleanup in onTaskRemoved does work; binding is refused.
 */
public class p_gatewayApp_service extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Any bindService call gets this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /*
      Clears the resources when the app is closed without proper termination by the user
      --> Disconnects from the currently connected WiFi
      --> Forgets the Gateway WiFi
      --> Clears the stored WiFi and region credentials
    */
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        //Disconnect from the current WiFi and forget the Gateway WiFi
        p_wifiManager p_WifiManager = p_wifiManager.getInstance();
        // The screens that hand it the Wi-Fi service may never have opened.
        p_WifiManager.setGatewayServiceWifiService(this);

        // The SSID to drop is read at the moment of removal, then the gateway network is
        // forgotten.
        p_WifiManager.disconnectWiFi(p_WifiManager.getConnectedSSID());
        p_WifiManager.forgetGatewayWiFi();

        //Clears all the Resources
        m_wifi.getInstance().ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }
}
