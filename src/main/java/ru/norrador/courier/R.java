package ru.norrador.courier;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int accent = 2131034137;
        public static int accent_text = 2131034140;
        public static int bg = 2131034147;
        public static int brand = 2131034148;
        public static int brand_dark = 2131034149;
        public static int card_border = 2131034160;
        public static int muted = 2131034867;
        public static int offline_red = 2131034870;
        public static int online_green = 2131034871;
        public static int surface = 2131034886;
        public static int text_primary = 2131034893;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_window = 2131165305;
        public static int btn_ghost = 2131165310;
        public static int btn_primary = 2131165311;
        public static int card_neon = 2131165316;
        public static int dot_green = 2131165322;
        public static int dot_red = 2131165323;
        public static int ic_app = 2131165324;
    }

    public static final class id {
        private id() {
        }

        public static int activeCount = 2131230789;
        public static int author = 2131230804;
        public static int backBtn = 2131230809;
        public static int balanceHint = 2131230810;
        public static int balanceValue = 2131230811;
        public static int btnHistory = 2131230823;
        public static int btnPrimary = 2131230824;
        public static int btnSecondary = 2131230825;
        public static int btnWithdraw = 2131230826;
        public static int bubble = 2131230827;
        public static int cargo = 2131230832;
        public static int cityError = 2131230846;
        public static int cityList = 2131230847;
        public static int cityProgress = 2131230848;
        public static int comment = 2131230856;
        public static int deliveredToday = 2131230878;
        public static int deliveredWeek = 2131230879;
        public static int description = 2131230882;
        public static int discountBadge = 2131230895;
        public static int dlgDescription = 2131230897;
        public static int dlgPeriods = 2131230898;
        public static int dlgPhoto = 2131230899;
        public static int dlgTitle = 2131230900;
        public static int earnedToday = 2131230910;
        public static int earnedWeek = 2131230911;
        public static int email = 2131230920;
        public static int emailInput = 2131230921;
        public static int empty = 2131230923;
        public static int exchangeCount = 2131230929;
        public static int expires = 2131230933;
        public static int greeting = 2131230956;
        public static int input = 2131230977;
        public static int loginBtn = 2131230995;
        public static int logoutBtn = 2131230996;
        public static int name = 2131231057;
        public static int nameInput = 2131231058;
        public static int onlineToggle = 2131231080;
        public static int passwordInput = 2131231104;
        public static int payment = 2131231108;
        public static int phone = 2131231111;
        public static int phoneInput = 2131231112;
        public static int photo = 2131231113;
        public static int profileBtn = 2131231119;
        public static int progress = 2131231120;
        public static int rate1 = 2131231124;
        public static int rate1Old = 2131231125;
        public static int rate3 = 2131231126;
        public static int rate30 = 2131231127;
        public static int rate30Old = 2131231128;
        public static int rate3Old = 2131231129;
        public static int rate7 = 2131231130;
        public static int rate7Old = 2131231131;
        public static int receiverAddress = 2131231133;
        public static int receiverName = 2131231134;
        public static int receiverPhone = 2131231135;
        public static int recycler = 2131231137;
        public static int registerBtn = 2131231138;
        public static int sendBtn = 2131231170;
        public static int senderAddress = 2131231171;
        public static int senderName = 2131231172;
        public static int senderPhone = 2131231173;
        public static int shortNo = 2131231176;
        public static int soundSwitch = 2131231189;
        public static int statsHint = 2131231209;
        public static int status = 2131231210;
        public static int statusDot = 2131231211;
        public static int statusLabel = 2131231212;
        public static int statusText = 2131231213;
        public static int swipeRefresh = 2131231219;
        public static int text = 2131231234;
        public static int themeDark = 2131231250;
        public static int themeGroup = 2131231251;
        public static int themeLight = 2131231252;
        public static int tileActiveOrders = 2131231253;
        public static int tileExchange = 2131231254;
        public static int tileRental = 2131231255;
        public static int tileStats = 2131231256;
        public static int tileSupport = 2131231257;
        public static int time = 2131231258;
        public static int title = 2131231259;
        public static int toolbar = 2131231263;
        public static int transport = 2131231277;
        public static int transportInput = 2131231278;
        public static int vibrateSwitch = 2131231286;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_city_picker = 2131427356;
        public static int activity_home = 2131427357;
        public static int activity_list = 2131427358;
        public static int activity_login = 2131427359;
        public static int activity_order_details = 2131427360;
        public static int activity_profile = 2131427361;
        public static int activity_register = 2131427362;
        public static int activity_stats = 2131427363;
        public static int activity_support = 2131427364;
        public static int dialog_vehicle = 2131427381;
        public static int item_order_short = 2131427384;
        public static int item_support = 2131427385;
        public static int item_vehicle = 2131427386;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class raw {
        private raw() {
        }

        public static int alert_long = 2131689472;
        public static int alert_short = 2131689473;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {
        }

        public static int DetailLine = 2131820834;
        public static int DetailLineLink = 2131820835;
        public static int HomeTile = 2131820836;
        public static int HomeTileBody = 2131820837;
        public static int HomeTileLabel = 2131820838;
        public static int HomeTileNumber = 2131820839;
        public static int HomeTileSub = 2131820840;
        public static int Section = 2131820892;
        public static int StatBig = 2131820955;
        public static int StatBlock = 2131820956;
        public static int StatCol = 2131820957;
        public static int StatHeader = 2131820958;
        public static int StatInner = 2131820959;
        public static int StatLabel = 2131820960;
        public static int StatRow = 2131820961;
        public static int Theme_Norrador = 2131821187;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;
    }
}
