/*
 * Waits on a 20-second countdown while the device joins the gateway Wi-Fi network named by the
 * lowercased "gatewaySerial" extra, shows the progress as a percentage, and then routes to the
 * connected or provision screen. onCreate registers with the shared Wi-Fi manager, drops any
 * existing gateway network, starts the countdown in init and, below API 29, asks the manager to
 * connect. The first tick at 60 percent or later compares the SSID once and, on a match, runs
 * m_connection on its own thread. onFinish reads that connection's provision flag to choose the
 * next screen. onDestroy cancels the timer and cleans up the connection.
 */
package gateway.gateway_app.presenter;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.R;
import gateway.gateway_app.model.m_connection;
import gateway.gateway_app.model.m_goToActivity;

import pl.droidsonroids.gif.GifTextView;

public class p_loaderActivity extends AppCompatActivity
{
    private GifTextView m_loadingRing;

    private TextView m_textView;

    private int[] m_ia_screenDimensions; //to get the height and width of the screen
    /**
     * Each holds the squared screen side in inches, pixels divided by dots per inch, as set in
     * getScreenParams.
     */
    private double m_screenHeight,m_screenWidth;

    private CountDownTimer timer = null;
    private p_wifiManager p_WifiManager = null;
    /**
     * Set to 200 in init to match the tick interval, so the milliseconds left divided by it give
     * the percent still to go.
     */
    private int secondDivider = 0;
    private m_goToActivity m_GoToActivity;
    private m_connection m_Connection;
    /**
     * Ensures the gateway check, and so the socket thread, runs at most once per countdown.
     */
    private Boolean b_socketStart = false;

    private Thread socketClientThread;

    private String m_gatewaySerial="";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v_loader_activity);

        p_WifiManager = p_wifiManager.getInstance();

        p_WifiManager.setLoaderActivityWifiService(this);

        m_GoToActivity=m_goToActivity.getInstance();     //single shared instance of the class object
        m_ia_screenDimensions = new int[2];

        getScreenParams();

        // The launching intent must carry this extra, because the next line calls toLowerCase on
        // it.
        m_gatewaySerial = getIntent().getStringExtra("gatewaySerial");
        m_gatewaySerial = m_gatewaySerial.toLowerCase();

        System.out.println("*************"+m_gatewaySerial);

        p_WifiManager.getConnectedSSID();
        p_WifiManager.disconnectWiFi(m_gatewaySerial);
        p_WifiManager.forgetGatewayWiFi();

        init();
        connectToGatewayDevice();
    }

    private void init()
    {
        m_loadingRing = findViewById(R.id.loading_ring);
        m_textView = findViewById(R.id.percentage);

        m_loadingRing.getLayoutParams().height=m_ia_screenDimensions[0]/2;
        m_loadingRing.getLayoutParams().width=m_ia_screenDimensions[1];

        secondDivider = 200;


        // The null check keeps a second countdown from starting while one exists; onFinish resets
        // the field.
        if (timer == null)
        {

            // The countdown runs for 20000 ms with a tick every 200 ms, so there are about 100
            // ticks, one per percent.
            timer = new CountDownTimer(20000, 200)
            {
                public void onTick(long millisUntilFinished)
                {
                    //progress in percent over the 20 second countdown
                    long countd = 100 - millisUntilFinished / secondDivider;
                    // With 12000 ms left, 12000/200 = 60 and 100 - 60 gives 40%; with 8000 ms
                    // left, the display reaches 60%.
                    m_textView.setText(String.format("%1$d%%", countd));

                    // The first tick at 60 or later checks the SSID once; a late tick can skip 60.
                    // If the SSID does not match then, no socket starts and onFinish takes the
                    // "connectionNULL" path.
                    if (countd >= 60 && !b_socketStart)
                    {
                        b_socketStart = true;
                        String connectedSSID = p_WifiManager.getConnectedSSID();
                        // String.matches treats the serial as a regular expression and must match
                        // the whole SSID.
                        if (connectedSSID.matches(m_gatewaySerial)) {
                            System.out.println("connectedSSID: " + connectedSSID);
                            startSocket();
                        } else
                            System.out.println("Failure :  countd : " + countd);
                    }
                }

                public void onFinish()
                {
                    // m_Connection is null when no socket was started, because the SSID did not
                    // match or no tick reached 60.
                    if(m_Connection != null)
                    {
                        if(m_Connection.getProvisionDone())
                        {
                            // The no-argument Handler posts to the looper of the thread running
                            // onFinish, here the main thread, so the connected screen opens 2
                            // seconds later.
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    m_GoToActivity.goToConnectedActivity(p_loaderActivity.this);
                                }
                            }, 2000);
                        }
                        else {
                            m_GoToActivity.goToProvisionActivity(p_loaderActivity.this, "provisionNotDone");
                        }
                        // startSocket sets both fields together, so the thread exists here.
                        // Cleanup runs only while it is still alive.
                        if(socketClientThread.isAlive()) {
                            m_Connection.cleanup();
                            socketClientThread = null;
                            m_Connection = null;
                        }
                    }
                    else {
                        m_GoToActivity.goToProvisionActivity(p_loaderActivity.this, "connectionNULL");
                    }
                    // Clearing the field lets init create a new countdown, and it makes onDestroy
                    // skip cancelling a finished timer.
                    timer = null;
                    // The gateway network is forgotten after either navigation request, whatever
                    // the outcome.
                    p_WifiManager.forgetGatewayWiFi();
                }
            }.start();
        }
    }

    private void getScreenParams()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        m_ia_screenDimensions[0]=displayMetrics.heightPixels;
        m_ia_screenDimensions[1]=displayMetrics.widthPixels;

        // For example, 1920 pixels at 480 dpi gives 4 inches, which squared is 16.
        m_screenHeight = m_ia_screenDimensions[0]/displayMetrics.ydpi;
        m_screenHeight = Math.pow(m_screenHeight,2);

        m_screenWidth = m_ia_screenDimensions[1]/displayMetrics.xdpi;
        m_screenWidth = Math.pow(m_screenWidth,2);
    }

    private boolean connectToGatewayDevice()
    {
        // Below API 29 the app asks the manager to join the gateway itself. On API 29 and later it
        // returns true without trying.
        if(Build.VERSION.SDK_INT < 29)
        {
            String connectedSSID = p_WifiManager.getConnectedSSID();

            if (!connectedSSID.matches(m_gatewaySerial))
            {
                System.out.println("Not connected to router");
                System.out.println("connectedSSID: " + connectedSSID);
                boolean Success = p_WifiManager.ConnectToGateway(m_gatewaySerial);

                System.out.println("Connection Status : " + Success);
                return Success;
            }
        }
        return true;
    }

    private void startSocket()
    {
        // The application context is passed, so the connection does not receive the activity
        // through this argument.
        m_Connection = new m_connection(getApplicationContext());

        // m_connection is run as a Runnable on its own thread, which keeps the socket work off the
        // main thread.
        socketClientThread = new Thread(m_Connection);
        socketClientThread.start();
    }

    /**
     * A countdown left running would navigate and forget the gateway Wi-Fi for a screen that is
     * gone, so it stops here, and the socket that its onFinish would clean up is cleaned up too.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
        }
        // Without this check, a screen destroyed before any socket started would call cleanup on
        // null.
        if (m_Connection != null)
        {
            m_Connection.cleanup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //disables the hardware back button
        return true;
    }

}
