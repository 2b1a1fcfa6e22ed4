// Stand-in for the gateway device, which these machines lack. A TCP server on this machine that
// reads one credentials packet per connection ("apply", SSID, security type and password, each
// followed by \n\v\t\r), prints what it received and answers "ack" then "ack,0". A packet that
// is malformed gets no ack. Run: java -cp target/classes gateway.standin.GatewayDevice [port]
package gateway.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatewayDevice implements Runnable, AutoCloseable {
    public static final String DELIMITER = "\n\u000B\t\r";

    private final ServerSocket m_server;
    private final List<String[]> m_received = Collections.synchronizedList(new ArrayList<>());

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public GatewayDevice(int port) throws IOException {
        m_server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return m_server.getLocalPort();
    }

    /** The well-formed packets received so far, each as SSID, security type, password. */
    public List<String[]> getReceived() {
        return m_received;
    }

    public GatewayDevice startInBackground() {
        Thread thread = new Thread(this, "gateway-device");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void run() {
        while (!m_server.isClosed()) {
            try (Socket client = m_server.accept()) {
                client.setSoTimeout(15000);
                serve(client);
            } catch (IOException e) {
                if (!m_server.isClosed()) {
                    System.out.println("gateway: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        String packet = readPacket(client.getInputStream());
        String[] fields = packet.split(DELIMITER, -1);
        // A full packet is "apply" and three fields, each closed by the delimiter.
        if (fields.length != 5 || !fields[0].equals("apply") || fields[1].isEmpty() || fields[2].isEmpty()) {
            System.out.println("gateway: malformed packet, no ack");
            return;
        }
        String[] credentials = {fields[1], fields[2], fields[3]};
        m_received.add(credentials);
        System.out.println("gateway: received SSID=" + fields[1] + " security=" + fields[2] + " password=" + fields[3]);
        OutputStream out = client.getOutputStream();
        out.write("ack".getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.write("ack,0".getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads until four delimiters have come, or the phone stops sending. */
    private static String readPacket(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        String text = "";
        while (text.split(DELIMITER, -1).length < 5) {
            int n = in.read(buffer);
            if (n < 0) {
                break;
            }
            bytes.write(buffer, 0, n);
            text = bytes.toString(StandardCharsets.UTF_8);
        }
        return text;
    }

    @Override
    public void close() throws IOException {
        m_server.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GatewayDevice device = new GatewayDevice(port);
        System.out.println("gateway: listening on 127.0.0.1:" + device.getPort());
        device.run();
    }
}
