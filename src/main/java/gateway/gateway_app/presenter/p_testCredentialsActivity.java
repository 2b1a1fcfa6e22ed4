/*
 * Tests the router credentials held by m_wifi while a progress screen is shown. It first removes
 * any saved configuration for the router SSID. A 20 s CountDownTimer ticking every 200 ms then
 * joins the router once and waits until the phone has reported the router SSID on 50 ticks and a
 * Wi-Fi network is connected. Success goes to the provision screen, and a failed join or a timeout
 * goes back to the network screen. Either way the router configuration is removed again. The
 * p_wifiManager singleton must be bound to this activity before the test starts.
 */
package gateway.gateway_app.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_wifi;

public class p_testCredentialsActivity extends AppCompatActivity {
    private ProgressBar progressBar;

    private m_goToActivity m_GoToActivity  = null;
    private p_wifiManager p_WifiManager = null;
    private m_wifi m_WiFi;

    private CountDownTimer timer = null;
    private Boolean b_ok = false;
    /**
     * Makes sure ConnectToRouter is attempted only once per test.
     */
    private Boolean b_routerJoinTried = false;
    /**
     * Counts ticks on which the connected SSID matched the router. The ticks need not be in a row;
     * 50 ticks at 200 ms is at least 10 s of matching.
     */
    private int count = 0;

    private int[] m_ia_screenDimensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_test_credentials_activity);

        m_ia_screenDimensions = new int[2];
        getScreenParams();

        m_WiFi = m_wifi.getInstance();
        m_WiFi.LoadCredentials(this);

        init();

        m_GoToActivity = m_goToActivity.getInstance();

        p_WifiManager = p_wifiManager.getInstance();
        // Has to come before testCredentials, since the p_wifiManager calls it makes use the
        // WifiManager set here.
        p_WifiManager.setTestCredentialsActivityWifiService(this);

        testCredentials();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("savedSSID",m_WiFi.GetSSID());
        savedInstanceState.putInt("savedSecType",m_WiFi.GetSecurityType());
        savedInstanceState.putInt("savedSecTypeID",m_WiFi.GetSecurityTypeID());
        savedInstanceState.putString("savedPassword",m_WiFi.GetPassword());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        m_WiFi.SetSSID(savedInstanceState.getString("savedSSID"));
        m_WiFi.SetSecurityType(savedInstanceState.getInt("savedSecType"));
        m_WiFi.setSecurityTypeID(savedInstanceState.getInt("savedSecTypeID"));
        m_WiFi.SetPassword(savedInstanceState.getString("savedPassword"));
        m_WiFi.SaveCredentials(this);
    }

    private void init(){

        progressBar = findViewById(R.id.testProgressBar);
    }

    private void testCredentials(){

        m_WiFi.LoadCredentials(this);

        // Holds the credentials locally until used
        String l_routerSSID = m_WiFi.GetSSID();
        int l_SecType = m_WiFi.GetSecurityType();
        String l_SSIDPassword = m_WiFi.GetPassword();

        // Removes any saved configuration for the router first, so the join uses a configuration
        // built from these credentials.
        p_WifiManager.disconnectWiFi(l_routerSSID);

        timer = new CountDownTimer(20000, 200) {

            // 20 second count down: connects to the router once, on the first tick at 2 or later (a
            // late tick can skip 2), then checks the connection

            public void onTick(long millisUntilFinished) {

                // progress = 100 - remaining / 200. The first tick, at about 20000 ms left, gives
                // 0; about 19800 gives 1; about 19600 gives 2, so the join starts roughly 400 ms
                // in.
                long progress=((100-(millisUntilFinished/200)));

                if (progress >= 2 && !b_routerJoinTried){

                    b_routerJoinTried = true;
                    // ConnectToRouter polls for up to 6 s with Thread.sleep. Timer callbacks run
                    // on the thread that started the timer, so no further ticks arrive during that
                    // wait.
                    if (p_WifiManager.ConnectToRouter(l_routerSSID,l_SSIDPassword,l_SecType) == false) {

                        b_ok = false;
                        // cancel does not call onFinish, so it is called here to navigate right
                        // away.
                        timer.cancel();
                        timer.onFinish();
                    }
                }

                // count is checked before this tick's increment, so the success check sees the
                // total from earlier ticks only.
                if ((count >= 50) && isConnected()) {

                    b_ok = true;
                    timer.cancel();
                    timer.onFinish();
                }

                // getConnectedSSID returns "NoNetwork" or "" when not connected, and neither is
                // treated as a match here.
                if ((p_WifiManager.getConnectedSSID()).equals(l_routerSSID)){
                    count++;
                }
            }

            private boolean isConnected() {

                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                // Any connected Wi-Fi entry counts, not only the router's network; the SSID count
                // above is what ties success to the router.
                NetworkInfo[] activeNetworks = connMgr.getAllNetworkInfo();

                boolean isConnected = false;

                for (NetworkInfo individualNetwork : activeNetworks){

                    if(individualNetwork.getTypeName().equalsIgnoreCase("Wifi") &&
                       individualNetwork.isConnected()){

                        isConnected = true;
                    }

                }
                return isConnected;
            }

            public void onFinish() {

                // If the 20 s run out on their own, b_ok is still false and the network screen is
                // opened.
                if (b_ok == true){

                    m_GoToActivity.goToProvisionActivity(p_testCredentialsActivity.this,"testPassed");
                }

                else {

                    m_GoToActivity.goToNetworkActivity(p_testCredentialsActivity.this,"testCredentialsActivity");
                }

                p_WifiManager.disconnectWiFi(l_routerSSID);
                // Cleared so that onDestroy does not cancel a timer that has already finished.
                timer = null;
            }
        }.start();

    }

    /**
     * A test left running would disconnect and navigate for a screen that is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void getScreenParams(){

        DisplayMetrics l_displayMet = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(l_displayMet);
        m_ia_screenDimensions[0] = l_displayMet.heightPixels;
        m_ia_screenDimensions[1] = l_displayMet.widthPixels;
    }

}
