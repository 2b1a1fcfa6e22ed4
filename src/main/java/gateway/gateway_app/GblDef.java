package gateway.gateway_app;

import java.util.regex.Pattern;

public class GblDef {
    public static final String DEVICE_PASSWD = "1234567890";
    public static final Pattern GATEWAY_SERIAL_NUMBER_REGEX = Pattern.compile("\\d{2}+[a-zA-Z]\\d{8}+");

    public static String DEVICE_IP = "169.254.169.1";
    public static int DEVICE_PORT = 80;

    public static int SSID_MIN_LENGTH = 1;
    public static int SSID_MAX_LENGTH = 32;

    public static int PASSWD_MIN_LENGTH = 8;
    public static int PASSWD_MAX_LENGTH = 64;

    public static char NEW_LINE = '\n';
    public static char VERTICAL_TAB = '\u000B';
    public static char HORIZONTAL_TAB = '\t';
    public static char CARRIAGE_RETURN = '\r';
    public static char DOUBLE_QUOTES = '\"';

    public static int OPEN_SEC_ID = 1;
    public static int WPA2_SEC_ID = 2;
    public static int INVALID_SEC_ID = -1;
}
