package gateway.gateway_app;

public final class R {
    private R() {}

    public static final class color {
        public static int colorDisabled = 2131034159;
        public static int colorHint = 2131034160;
        public static int colorPrimaryDark = 2131034161;
        public static int colorPrimaryLight = 2131034162;
        public static int colorStryker = 2131034163;
        public static int colorTextDis = 2131034164;
        public static int ic_launcher_background = 2131034224;
        private color() {}
    }

    public static final class drawable {
        public static int add = 2131165304;
        public static int animated = 2131165305;
        public static int connection_overview = 2131165335;
        public static int edit_text_background = 2131165341;
        public static int gateway_complete = 2131165342;
        public static int globe = 2131165343;
        public static int grey_breadcrumb = 2131165346;
        public static int ic_launcher_background = 2131165357;
        public static int ic_launcher_foreground = 2131165358;
        public static int peek = 2131165440;
        public static int peek_disable = 2131165441;
        public static int peek_disabled = 2131165442;
        public static int peek_enabled = 2131165443;
        public static int qr_guide = 2131165444;
        public static int qr_wrong = 2131165445;
        public static int router = 2131165446;
        public static int selected_breadcrumb = 2131165447;
        public static int serial = 2131165448;
        public static int stryker_loader = 2131165449;
        public static int swipe = 2131165450;
        public static int text_box_error = 2131165452;
        public static int text_box_normal = 2131165453;
        private drawable() {}
    }


    public static final class id {

        public static int Introduction = 2131230725;
        public static int addButton = 2131230793;
        public static int animated = 2131230803;
        public static int buttonConst = 2131230824;
        public static int codePreview = 2131230848;
        public static int completeButton = 2131230850;
        public static int connection = 2131230853;
        public static int detailsConst = 2131230881;
        public static int gatewayCompleteImg = 2131230934;
        public static int gatewayCompleteImgConst = 2131230935;
        public static int gifConst = 2131230938;
        public static int globeImage = 2131230939;
        public static int heading = 2131230947;
        public static int headingConst = 2131230948;
        public static int imageConst = 2131230962;
        public static int introductionConst = 2131230967;
        public static int loading_ring = 2131230985;
        public static int mainNetworkConstraint = 2131230987;
        public static int mainProvisioningConstraint = 2131230988;
        public static int mainScannerConstraint = 2131230989;
        public static int mainShowScanConstraint = 2131230990;
        public static int navigation_guide1 = 2131231057;
        public static int navigation_guide2 = 2131231058;
        public static int navigation_guide3 = 2131231059;
        public static int networkInfoBtn = 2131231061;
        public static int networkText = 2131231062;
        public static int nextButton = 2131231066;
        public static int pageOneBtn = 2131231096;
        public static int pageThreeBtn = 2131231097;
        public static int pageTwoBtn = 2131231098;
        public static int passwordText = 2131231104;
        public static int peek = 2131231108;
        public static int percentage = 2131231111;
        public static int previousButton = 2131231116;
        public static int privPol = 2131231117;
        public static int privPolConst = 2131231118;
        public static int provisioningImgConst = 2131231121;
        public static int provisioningInfoBtn = 2131231122;
        public static int qrGuide = 2131231123;
        public static int radio_WPA = 2131231125;
        public static int radio_open = 2131231126;
        public static int regSpinner = 2131231129;
        public static int regionConst = 2131231130;
        public static int routerImage = 2131231138;
        public static int scrollView = 2131231148;
        public static int securityRadio = 2131231160;
        public static int serial = 2131231164;
        public static int serialInfoBtn = 2131231165;
        public static int swipeOverlay = 2131231205;
        public static int testProgressBar = 2131231220;

        public static int text1 = 2131231222;

        public static int tvFragThird = 2131231257;

        private id() {}
    }

    public static final class layout {
        public static int region_spinner = 2131427440;
        public static int v_connected_activity = 2131427445;
        public static int v_loader_activity = 2131427446;
        public static int v_network_activity = 2131427447;
        public static int v_provision_activity = 2131427448;
        public static int v_region_activity = 2131427449;
        public static int v_scanner_activity = 2131427450;
        public static int v_show_scan_activity = 2131427451;
        public static int v_startup_activity = 2131427452;
        public static int v_test_credentials_activity = 2131427453;
        private layout() {}
    }

    public static final class menu {
        public static int navigation = 2131558400;
        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        private mipmap() {}
    }
    public static final class string {
        public static int Complete = 2131755008;
        public static int OK = 2131755009;
        public static int WPA_Radio = 2131755010;
        public static int another_retry = 2131755039;
        public static int app_name = 2131755040;
        public static int back_button = 2131755042;
        public static int choose_from_list = 2131755059;
        public static int config_fail = 2131755079;
        public static int connect_gateway = 2131755080;
        public static int enable_wifi = 2131755081;
        public static int error = 2131755082;
        public static int important_info = 2131755090;
        public static int incorrect_network = 2131755091;
        public static int intro_Heading = 2131755092;
        public static int intro_Introduction = 2131755093;
        public static int lang_AE = 2131755095;
        public static int lang_AR = 2131755096;
        public static int lang_AT = 2131755097;
        public static int lang_AU = 2131755098;
        public static int lang_BE = 2131755099;
        public static int lang_BH = 2131755100;
        public static int lang_CA = 2131755101;
        public static int lang_CH = 2131755102;
        public static int lang_CR = 2131755103;
        public static int lang_DE = 2131755104;
        public static int lang_DK = 2131755105;
        public static int lang_ES = 2131755106;
        public static int lang_FI = 2131755107;
        public static int lang_FO = 2131755108;
        public static int lang_FR = 2131755109;
        public static int lang_GB = 2131755110;
        public static int lang_GL = 2131755111;
        public static int lang_HK = 2131755112;
        public static int lang_HU = 2131755113;
        public static int lang_IE = 2131755114;
        public static int lang_IL = 2131755115;
        public static int lang_IT = 2131755116;
        public static int lang_JP = 2131755117;
        public static int lang_KW = 2131755118;
        public static int lang_LI = 2131755119;
        public static int lang_LU = 2131755120;
        public static int lang_MT = 2131755121;
        public static int lang_NL = 2131755122;
        public static int lang_NO = 2131755123;
        public static int lang_NZ = 2131755124;
        public static int lang_Other = 2131755125;
        public static int lang_PL = 2131755126;
        public static int lang_QA = 2131755127;
        public static int lang_SE = 2131755128;
        public static int lang_SG = 2131755129;
        public static int lang_TR = 2131755130;
        public static int lang_TW = 2131755131;
        public static int lang_US = 2131755132;
        public static int locate_gateway_serial = 2131755133;
        public static int location_access = 2131755134;

        public static int network_Hint = 2131755235;
        public static int network_Title = 2131755236;
        public static int network_popUpInfo = 2131755237;
        public static int network_popUpTitle = 2131755238;

        public static int next_Button = 2131755239;

        public static int no = 2131755240;

        public static int no_network = 2131755241;
        public static int not_gateway = 2131755242;
        public static int not_now = 2131755243;

        public static int on_next = 2131755244;
        public static int open_Radio = 2131755245;

        public static int password_Hint = 2131755246;

        public static int previous_Button = 2131755252;
        public static int priv_policy = 2131755253;
        public static int provisioning_popUpInfo = 2131755254;
        public static int provisioning_popUpTitle = 2131755255;
        public static int qr_access = 2131755256;

        public static int region_Heading = 2131755257;
        public static int request_wifi = 2131755258;
        public static int require_serial = 2131755259;
        public static int retry = 2131755260;
        public static int retry_Info = 2131755261;
        public static int settings = 2131755266;
        public static int showScan_popUpInfo1 = 2131755267;
        public static int showScan_popUpInfo2 = 2131755268;
        public static int showScan_popUpTitle = 2131755269;

        public static int start_Button = 2131755272;
        public static int step_one = 2131755274;
        public static int step_three = 2131755275;
        public static int step_two = 2131755276;

        public static int test_Info = 2131755277;
        public static int test_Title = 2131755278;
        public static int test_Unable = 2131755279;
        public static int test_Verif = 2131755280;
        public static int test_Wrong = 2131755281;
        public static int try_again = 2131755282;

        public static int wifi_PromptInfo = 2131755283;
        public static int wifi_PromptOpen = 2131755284;
        public static int wifi_PromptTitle = 2131755285;
        public static int yes = 2131755286;

        private string() {}
    }
    public static final class style {
        public static int AppTheme = 2131820555;
        private style() {}
    }
}
