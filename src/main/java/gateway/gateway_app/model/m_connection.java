/*
 * Runs on its own thread to push Wi-Fi credentials to a local device over a TCP socket and wait
 * for the device's acknowledgement. run drives a state machine: it connects over a requested Wi-Fi
 * network, builds the credentials packet from m_wifi, writes it, then reads replies until an
 * "ack,0" reply arrives or the device closes the stream after some ack. Replies without "ack" are
 * only logged. SUCCESS and FAILURE end the loop and call cleanup, which releases the network
 * callback, the streams and the socket, while the ack flag stays readable through
 * getProvisionDone.
 */
package gateway.gateway_app.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import gateway.gateway_app.GblDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class m_connection implements Runnable {


    /**
     * States of the loop in run; each pass handles the current state and sets the next. The normal
     * path is INIT, CREATE_DATA_PACKET, SEND_CREDENTIALS, READ_SOCKET, then READ_ACK or READ_LOGS
     * and back to READ_SOCKET, until SUCCESS or FAILURE.
     */
    public enum SOCKET_STATES {
        INIT,
        READ_ACK,
        CREATE_DATA_PACKET,
        SEND_CREDENTIALS,
        READ_LOGS,
        READ_SOCKET,
        FAILURE,
        SUCCESS

    }

    /**
     * Outgoing packet, rebuilt by CreatePadDataPacket before each send.
     */
    private String dataToSend="";
    /**
     * Receive buffer for one read of at most 1200 bytes; it is cleared before each read so the
     * substring checks see only the latest reply.
     */
    private byte[] dataRead = new byte[1200];
    private boolean b_ok = false;
    /**
     * Set once any reply containing "ack" is read; it decides the outcome when the stream ends or
     * an exception escapes the loop.
     */
    boolean b_ackReceived = false;
    /**
     * Loop guard for run, cleared by SUCCESS, FAILURE and cleanup.
     */
    boolean b_socketManagerModeOn;
    private Socket m_socket = null;
    private DataInputStream inStream = null;
    private DataOutputStream outStream = null;
    /**
     * Kept so cleanup can unregister the Wi-Fi request made in INIT.
     */
    private ConnectivityManager.NetworkCallback m_networkCallback = null;
    private static final String TAG = "SOCKET";
    private SOCKET_STATES socketState = SOCKET_STATES.INIT;
    Context m_context;


    /**
     * The context supplies the connectivity service and is passed to m_wifi to load the saved
     * credentials.
     */
    public m_connection(Context context) {
        this.m_context = context;
    }

    @Override
    public void run() {

        // Resets every flag so a reused instance starts a fresh run.
        b_socketManagerModeOn = true;
        b_ackReceived = false;
        b_ok = false;
        Log.d("HST_COMMS_MODULE_AP", "Connection thread started");

        setSocketState(SOCKET_STATES.INIT);

        try {

            while (b_socketManagerModeOn) {
                switch (getSocketState()) {
                    case INIT: {
                        try {
                            // Initialize socket to connect to the device
                            InetAddress deviceAddress = InetAddress.getByName(GblDef.DEVICE_IP);
                            InetSocketAddress sockAddress = new InetSocketAddress(deviceAddress, GblDef.DEVICE_PORT);
                            m_socket = new Socket();
                            // Asks for a Wi-Fi transport so the socket can be bound to the Wi-Fi
                            // link to the device rather than to another default network such as
                            // mobile data.
                            NetworkRequest.Builder builder = new NetworkRequest.Builder();
                            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI); //Request a Wi-Fi network


                            ConnectivityManager manager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            manager.requestNetwork(builder.build(), m_networkCallback = new ConnectivityManager.NetworkCallback() {
                                // Called when the requested network is ready; binding routes this
                                // socket's traffic over that network. Android allows binding only
                                // before the socket connects, which is why the code waits before
                                // connecting.
                                @Override
                                public void onAvailable(Network network) {


                                    try {
                                        //Need To bind the sockets we connect
                                        if (m_socket != null) {
                                            //This binds whichever socket is in m_socket
                                            network.bindSocket(m_socket);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                            //Connect from the socket to the passed in SocketAddress
                            //This will be the NIC of the local gateway.
                            if (m_socket != null) {

                                //Wait for 5 secs and then try to connect the socket to device
                                Thread.sleep(5000);
                                // The 5 s sleep gives onAvailable time to bind the socket first;
                                // connect then waits up to 10 s. A timeout, a refused connection
                                // or an interrupted sleep lands in the catch below and moves to
                                // FAILURE.
                                m_socket.connect(sockAddress, 10000);
                                Log.d(TAG, "C : Socket connect successful");

                            }

                            inStream = new DataInputStream(m_socket.getInputStream());
                            outStream = new DataOutputStream(m_socket.getOutputStream());

                            setSocketState(SOCKET_STATES.CREATE_DATA_PACKET);

                        } catch (Exception e) {
                            Log.d(TAG, "Error during socket connect \n");
                            setSocketState(SOCKET_STATES.FAILURE);
                        }
                    }
                    break;
                    case CREATE_DATA_PACKET: {

                        // Build the credentials packet
                        if (CreatePadDataPacket()) {
                            setSocketState(SOCKET_STATES.SEND_CREDENTIALS);
                        } else {
                            // fail data packet failed
                            setSocketState(SOCKET_STATES.FAILURE);
                        }
                    }
                    break;

                    case SEND_CREDENTIALS: {
                        if (m_socket.isConnected()) {
                            // Writes the whole packet as bytes in the platform default charset; an
                            // IOException here leaves the loop through the outer catch.
                            outStream.write(dataToSend.getBytes());
                            setSocketState(SOCKET_STATES.READ_SOCKET);
                        } else {
                            setSocketState(SOCKET_STATES.FAILURE);
                        }
                    }
                    break;

                    case READ_SOCKET: {
                        //Read and build the command buffer, with nothing left from an earlier read
                        Arrays.fill(dataRead, (byte) 0);
                        // read blocks until bytes arrive and returns -1 when the device closes the
                        // stream.
                        int s32_dataAvailable = inStream.read(dataRead);
                        // Example: a reply "ack" goes to READ_ACK; a reply without "ack" goes to
                        // READ_LOGS; when the device later closes, -1 gives SUCCESS only if an ack
                        // came earlier.
                        if (s32_dataAvailable > 0) {
                            if (isValidAck()) {
                                setSocketState(SOCKET_STATES.READ_ACK);
                            } else {
                                setSocketState(SOCKET_STATES.READ_LOGS);
                            }
                        } else {
                            //if at the analysis stage we did not receive any data
                            //then we assume that we got are ack / nack at previous state
                            if (b_ackReceived) {
                                setSocketState(SOCKET_STATES.SUCCESS);
                            } else {
                                setSocketState(SOCKET_STATES.FAILURE);
                            }
                        }
                    }
                    break;

                    case READ_ACK: {
                        b_ackReceived = true;
                        // A reply "ack,0" also contains "ack", so it passes isValidAck first and
                        // ends the session here in SUCCESS; a plain "ack" keeps reading.
                        if (isLogComplete()) {
                            setSocketState(SOCKET_STATES.SUCCESS);
                        } else {
                            setSocketState(SOCKET_STATES.READ_SOCKET);
                        }
                    }
                    break;

                    case READ_LOGS: {

                        // Logs the whole buffer, including the zero padding after the reply, then
                        // returns to reading.
                        String s = new String(dataRead, 0, 1200);
                        char[] c = s.toCharArray();
                        Log.d(TAG, "inStream\n" + s);
                        System.out.println(s);
                        Log.d(TAG, "inStream\n" + c);
                        System.out.println(c);
                        setSocketState(SOCKET_STATES.READ_SOCKET);

                    }
                    break;

                    case SUCCESS: {
                        b_ok = true;
                        b_socketManagerModeOn = false;
                        cleanup();

                    }
                    break;

                    case FAILURE: {
                        b_ok = false;
                        b_socketManagerModeOn = false;
                        cleanup();
                    }
                    break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Exceptions from write or read skip the SUCCESS and FAILURE states, but an ack
            // already seen still counts as success in b_ok.
            if (b_ackReceived) {
                b_ok = true;
            }

        } finally {
            // Runs even after SUCCESS or FAILURE has already called cleanup; fields that were
            // nulled by the first call are skipped by the second.
            cleanup();
        }
    }

    /**
     * Joins "apply", SSID, security type and password, each followed by the four-character
     * delimiter of newline, vertical tab, tab and carriage return. For example, SSID Lab gives
     * "apply" + d + "Lab" + d + type + d + password + d, with a trailing delimiter at the end.
     * Credentials are reloaded from the context on each call.
     */
    private Boolean CreatePadDataPacket() {

        String delimiter = String.valueOf(GblDef.NEW_LINE) +
                GblDef.VERTICAL_TAB +
                GblDef.HORIZONTAL_TAB +
                GblDef.CARRIAGE_RETURN;

        m_wifi wifi = m_wifi.getInstance();
        wifi.LoadCredentials(m_context);
        dataToSend = "apply" + delimiter;
        dataToSend += wifi.GetSSID() + delimiter;
        dataToSend += wifi.GetSecurityType() + delimiter;
        dataToSend += wifi.GetPassword() + delimiter;

        Log.d(TAG, "dataToSend created");

        return true;

    }


    private void setSocketState(SOCKET_STATES state) {
        socketState = state;
        Log.d(TAG, "SocketState: " + socketState.toString());
    }

    private SOCKET_STATES getSocketState() {
        return socketState;
    }

    /**
     * Decodes the whole 1200-byte buffer as UTF-8 and reports whether "ack" occurs anywhere in it;
     * an exception only yields false.
     */
    private Boolean isValidAck() {
        Boolean b_validAck = false;
        String s = null;
        try {
            s = new String(dataRead, StandardCharsets.UTF_8);

            System.out.println(s);
            Log.d(TAG, "isValidAck: \n" + s);

            if (s.contains("ack")) {
                b_validAck = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return b_validAck;
    }

    /**
     * Decodes the buffer the same way as isValidAck but looks for "ack,0", the reply that ends the
     * session in SUCCESS.
     */
    private Boolean isLogComplete() {
        Boolean b_logCompleted = false;
        String s = null;
        try {
            s = new String(dataRead, StandardCharsets.UTF_8);

            System.out.println(s);
            Log.d(TAG, "isLogComplete\n" + s);


            if (s.contains("ack,0")) {
                b_logCompleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b_logCompleted;

    }

    /**
     * Reports whether any ack was read; run resets it to false when it starts, so its value is
     * meaningful once the thread has finished.
     */
    public boolean getProvisionDone() {

        return b_ackReceived;
    }

    /**
     * Lets a caller preset or clear the ack flag; a later run overwrites it with false.
     */
    public void setProvisionDone(Boolean b) {

        b_ackReceived = b;
    }

    /**
     * Releases resources in order: network callback, output stream, input stream, socket. Each
     * step catches its own exception so a failing close does not skip the rest, and each field is
     * nulled only after a successful release. Clearing the loop guard makes run exit after the
     * state it is handling.
     */
    public void cleanup() {

        b_socketManagerModeOn = false;
        if (m_networkCallback != null) {
            try {
                ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(m_networkCallback);
                m_networkCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (m_socket != null) {
            try {
                outStream.close();
                outStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inStream != null) {
            try {
                inStream.close();
                inStream = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (m_socket != null) {
            try {
                m_socket.close();
                m_socket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
