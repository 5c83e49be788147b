package www.audatex.audatexmas;

public final class R {
    private R() {}

    public static final class anim {
        public static int item_animation_fall_down = 2130771997;
        public static int layout_animation_fall_down = 2130771998;
        private anim() {}
    }

    public static final class array {
        public static int dynamic_colors = 2130903040;
        public static int insurance_companies = 2130903041;
        public static int maintenance_methods = 2130903042;
        public static int repair_methods_labour = 2130903043;
        public static int repair_methods_paint = 2130903044;
        private array() {}
    }

    public static final class attr {
        public static int hint = 2130969131;
        public static int infoLabel = 2130969164;
        public static int infoValue = 2130969165;
        public static int inputType = 2130969167;
        public static int label = 2130969207;
        public static int maxLength = 2130969373;
        private attr() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int blue_500 = 2131099682;
        public static int colorError = 2131099695;
        public static int colorErrorContainer = 2131099696;
        public static int colorOnPrimary = 2131099697;
        public static int colorOnPrimaryContainer = 2131099698;
        public static int colorOnSurface = 2131099699;
        public static int colorPrimary = 2131099700;
        public static int colorPrimaryContainer = 2131099701;
        public static int colorSurface = 2131099702;
        public static int gray = 2131099749;
        public static int md_theme_light_on_surface_variant = 2131100348;
        public static int nav_item_color = 2131100404;
        public static int orange = 2131100407;
        public static int primary = 2131100408;
        public static int purple_500 = 2131100417;
        public static int secondary = 2131100420;
        public static int surfaceVariant = 2131100425;
        public static int textDisabled = 2131100432;
        public static int textPrimary = 2131100433;
        public static int textSecondary = 2131100434;
        public static int white = 2131100437;
        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165330;
        private dimen() {}
    }

    public static final class drawable {
        public static int aaaaaa = 2131230761;
        public static int bbbbbb = 2131230843;
        public static int bg_popup = 2131230844;
        public static int bg_ripple_red = 2131230845;
        public static int bg_rounded_button = 2131230846;
        public static int bg_rounded_button_red = 2131230847;
        public static int divider_horizontal = 2131230861;
        public static int divider_vertical = 2131230862;
        public static int edittext_border = 2131230863;
        public static int ic_arrow_back = 2131230864;
        public static int ic_arrow_right = 2131230866;
        public static int ic_calendar = 2131230867;
        public static int ic_camera = 2131230868;
        public static int ic_close = 2131230871;
        public static int ic_dashboard_black_24dp = 2131230872;
        public static int ic_error_outline = 2131230873;
        public static int ic_home_black_24dp = 2131230874;
        public static int ic_launcher_background = 2131230876;
        public static int ic_launcher_foreground = 2131230877;
        public static int ic_notifications_black_24dp = 2131230885;
        public static int ic_photo_cameras = 2131230886;
        public static int ic_placeholder = 2131230887;
        public static int ic_search = 2131230888;
        public static int navigation_order = 2131230949;
        public static int navigation_order_list = 2131230950;
        public static int navigation_person = 2131230951;
        public static int spinner_selector = 2131230964;
        public static int underline_bg = 2131230968;
        private drawable() {}
    }

    public static final class font {
        public static int roboto_medium = 2131296256;
        private font() {}
    }

    public static final class id {
        public static int FirstFragment = 2131361797;
        public static int SecondFragment = 2131361809;
        public static int action_FirstFragment_to_SecondFragment = 2131361850;
        public static int action_SecondFragment_to_FirstFragment = 2131361851;
        public static int action_layout = 2131361863;
        public static int add_part_hours_button = 2131361873;
        public static int agreeCheckBox = 2131361874;
        public static int appBarLayout = 2131361885;
        public static int basic_information_viewing = 2131361895;
        public static int bottomProgress = 2131361901;
        public static int bottom_action_bar = 2131361902;
        public static int bottom_navigation = 2131361903;
        public static int btnEdit = 2131361908;
        public static int btn_action = 2131361909;
        public static int btn_add_labour = 2131361910;
        public static int btn_add_paint = 2131361911;
        public static int btn_add_part = 2131361912;
        public static int btn_album = 2131361913;
        public static int btn_back = 2131361914;
        public static int btn_batch_labour = 2131361915;
        public static int btn_batch_paint = 2131361916;
        public static int btn_batch_part = 2131361917;
        public static int btn_change_password = 2131361918;
        public static int btn_choose_gallery = 2131361919;
        public static int btn_delete = 2131361920;
        public static int btn_history = 2131361921;
        public static int btn_logout = 2131361922;
        public static int btn_receive = 2131361923;
        public static int btn_reject = 2131361924;
        public static int btn_save = 2131361925;
        public static int btn_send = 2131361926;
        public static int btn_take_photo = 2131361927;
        public static int button_first = 2131361929;
        public static int button_second = 2131361930;
        public static int card_department = 2131361934;
        public static int card_staff = 2131361935;
        public static int close_order = 2131361953;
        public static int container_labour = 2131361960;
        public static int container_paint = 2131361961;
        public static int container_parts = 2131361962;
        public static int content_layout = 2131361965;
        public static int emptyView = 2131362013;
        public static int errorView = 2131362018;
        public static int etDMSNumber = 2131362019;
        public static int etDamageAmount = 2131362020;
        public static int etElectricTechnician = 2131362021;
        public static int etInsuranceCompany = 2131362022;
        public static int etLaborRate = 2131362023;
        public static int etMetalerHours = 2131362024;
        public static int etPaintingHours = 2131362025;
        public static int etPanelTechnician = 2131362026;
        public static int etPartDiscount = 2131362027;
        public static int etPartsPrice = 2131362028;
        public static int etPolicyNumber = 2131362029;
        public static int etPriceDate = 2131362030;
        public static int etRemark = 2131362031;
        public static int etServiceAdvisor = 2131362032;
        public static int etWorkingHours = 2131362033;
        public static int et_confirm_password = 2131362034;
        public static int et_inventory = 2131362035;
        public static int et_license_plate = 2131362036;
        public static int et_message = 2131362037;
        public static int et_name = 2131362038;
        public static int et_new_password = 2131362039;
        public static int et_number = 2131362040;
        public static int et_old_password = 2131362041;
        public static int et_part_number = 2131362042;
        public static int et_price = 2131362043;
        public static int et_quantity = 2131362044;
        public static int et_remark = 2131362045;
        public static int et_search = 2131362046;
        public static int et_sub_model = 2131362047;
        public static int et_vehicle_model = 2131362048;
        public static int et_vin = 2131362049;
        public static int fragment_container = 2131362067;
        public static int guestButton = 2131362080;
        public static int header = 2131362081;
        public static int identify_license_plates = 2131362090;
        public static int identify_vin = 2131362091;
        public static int ivElectricTechArrow = 2131362104;
        public static int ivInsuranceArrow = 2131362105;
        public static int ivPaintArrow = 2131362106;
        public static int ivPanelTechArrow = 2131362107;
        public static int ivPartsPriceArrow = 2131362108;
        public static int ivServiceAdvisor = 2131362109;
        public static int iv_camera = 2131362110;
        public static int iv_source = 2131362111;
        public static int license_plate = 2131362119;
        public static int log_action = 2131362126;
        public static int log_container = 2131362127;
        public static int log_operator = 2131362128;
        public static int log_time = 2131362129;
        public static int loginButton = 2131362130;
        public static int main = 2131362133;
        public static int mobile_navigation = 2131362162;
        public static int nav_graph = 2131362195;
        public static int nav_graph2 = 2131362196;
        public static int navigation_dashboard = 2131362204;
        public static int navigation_home = 2131362206;
        public static int navigation_notifications = 2131362207;
        public static int navigation_order = 2131362208;
        public static int navigation_order_list = 2131362209;
        public static int navigation_person = 2131362210;
        public static int password = 2131362248;
        public static int privacyPolicyLink = 2131362258;
        public static int progressBar = 2131362259;
        public static int recyclerViewCases = 2131362265;
        public static int recycler_view = 2131362266;
        public static int refreshLayout = 2131362267;
        public static int rememberMe = 2131362268;
        public static int root_layout = 2131362275;
        public static int rvLabor = 2131362279;
        public static int rvPaint = 2131362280;
        public static int rvParts = 2131362281;
        public static int rv_log = 2131362282;
        public static int save_button = 2131362283;
        public static int scrollView = 2131362292;
        public static int serviceAgreementLink = 2131362307;
        public static int sp_department = 2131362325;
        public static int sp_maintenance_type = 2131362326;
        public static int staff_container = 2131362344;
        public static int swipe_content = 2131362357;
        public static int tabLayout = 2131362358;
        public static int tag_part_gid = 2131362367;
        public static int text_dashboard = 2131362381;
        public static int text_home = 2131362382;
        public static int text_notifications = 2131362386;
        public static int textview_first = 2131362393;
        public static int textview_second = 2131362394;
        public static int thumbnailContainer = 2131362395;
        public static int toolbar = 2131362401;
        public static int top_container = 2131362404;
        public static int tvAdvisorLabel = 2131362414;
        public static int tvDMSLabel = 2131362415;
        public static int tvDamageAmountLabel = 2131362416;
        public static int tvDiscountLabel = 2131362417;
        public static int tvElectricTechLabel = 2131362418;
        public static int tvElectrical = 2131362419;
        public static int tvInsuranceLabel = 2131362420;
        public static int tvLaborRateLabel = 2131362421;
        public static int tvLossRatio = 2131362422;
        public static int tvMechanical = 2131362423;
        public static int tvPainting = 2131362424;
        public static int tvPanel = 2131362425;
        public static int tvPanelTechLabel = 2131362426;
        public static int tvPartsPriceLabel = 2131362427;
        public static int tvPolicyLabel = 2131362428;
        public static int tvRemarkLabel = 2131362429;
        public static int tvTitle = 2131362430;
        public static int tv_company_label = 2131362431;
        public static int tv_company_value = 2131362432;
        public static int tv_department_label = 2131362433;
        public static int tv_department_value = 2131362434;
        public static int tv_description = 2131362435;
        public static int tv_dms_order = 2131362436;
        public static int tv_estimated_amount = 2131362437;
        public static int tv_inventory = 2131362438;
        public static int tv_labour_total = 2131362439;
        public static int tv_license_plate = 2131362440;
        public static int tv_name_label = 2131362441;
        public static int tv_name_value = 2131362442;
        public static int tv_paint_total = 2131362443;
        public static int tv_part_number = 2131362444;
        public static int tv_part_total = 2131362445;
        public static int tv_phone_label = 2131362446;
        public static int tv_phone_value = 2131362447;
        public static int tv_price = 2131362448;
        public static int tv_privacy_policy = 2131362449;
        public static int tv_processor = 2131362450;
        public static int tv_project = 2131362451;
        public static int tv_quantity = 2131362452;
        public static int tv_remark = 2131362453;
        public static int tv_role_label = 2131362454;
        public static int tv_role_value = 2131362455;
        public static int tv_serial = 2131362456;
        public static int tv_sub_model = 2131362457;
        public static int tv_title = 2131362458;
        public static int tv_total = 2131362459;
        public static int tv_type = 2131362460;
        public static int tv_update_time = 2131362461;
        public static int tv_user_agreement = 2131362462;
        public static int tv_vehicle_model = 2131362463;
        public static int tv_version = 2131362464;
        public static int tv_vin = 2131362465;
        public static int user_info_container = 2131362471;
        public static int username = 2131362472;
        public static int vehicle_model = 2131362473;
        public static int vin = 2131362481;
        private id() {}
    }

    public static final class layout {
        public static int activity_foundation = 2131558428;
        public static int activity_log_recording = 2131558429;
        public static int activity_login = 2131558430;
        public static int activity_main = 2131558431;
        public static int activity_order = 2131558432;
        public static int activity_order_estimate = 2131558433;
        public static int activity_order_update = 2131558434;
        public static int activity_photos = 2131558435;
        public static int activity_send_order = 2131558436;
        public static int activity_show_order = 2131558437;
        public static int dialog_change_password = 2131558454;
        public static int fragment_dashboard = 2131558455;
        public static int fragment_first = 2131558456;
        public static int fragment_home = 2131558457;
        public static int fragment_notifications = 2131558458;
        public static int fragment_order_list = 2131558459;
        public static int fragment_person = 2131558460;
        public static int fragment_second = 2131558461;
        public static int item_case = 2131558462;
        public static int item_labour = 2131558463;
        public static int item_log = 2131558464;
        public static int item_paint = 2131558465;
        public static int item_part = 2131558466;
        public static int popup_photo_chooser = 2131558524;
        public static int show_labour = 2131558528;
        public static int show_paint = 2131558529;
        public static int show_part = 2131558530;
        public static int spinner_dropdown_item = 2131558531;
        public static int spinner_item = 2131558532;
        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131689472;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;
        private mipmap() {}
    }

    public static final class navigation {
        public static int mobile_navigation = 2131820544;
        public static int nav_graph = 2131820545;
        public static int nav_graph2 = 2131820546;
        private navigation() {}
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int department_title = 2131951656;
        public static int first_fragment_label = 2131951663;
        public static int hello_blank_fragment = 2131951664;
        public static int lorem_ipsum = 2131951668;
        public static int message_empty_warning = 2131951707;
        public static int message_hint = 2131951708;
        public static int message_title = 2131951709;
        public static int next = 2131951774;
        public static int previous = 2131951780;
        public static int role_auto_technician = 2131951781;
        public static int role_body_technician = 2131951782;
        public static int role_parts_pricer = 2131951783;
        public static int role_service_advisor = 2131951784;
        public static int second_fragment_label = 2131951789;
        public static int select_department_warning = 2131951790;
        public static int select_model = 2131951791;
        public static int select_prompt = 2131951792;
        public static int select_sub_model = 2131951793;
        public static int send_button = 2131951794;
        public static int send_failed = 2131951795;
        public static int send_success = 2131951796;
        public static int staff_list_title = 2131951816;
        public static int title_activity_log_adapter = 2131951818;
        public static int title_dashboard = 2131951819;
        public static int title_home = 2131951820;
        public static int title_notifications = 2131951821;
        public static int title_send_estimate = 2131951822;
        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int Base_Theme_AudatexMAS = 2132017242;
        public static int FlatActionButton = 2132017445;
        public static int InfoDivider = 2132017446;
        public static int InputItemStyle = 2132017447;
        public static int Theme_App = 2132017682;
        public static int Theme_AudatexMAS = 2132017705;
        public static int ToolbarTitleStyle = 2132017900;
        private style() {}
    }

    public static final class styleable {
        public static int InfoItem_infoLabel = 0;
        public static int InfoItem_infoValue = 1;
        public static int InputItem_hint = 0;
        public static int InputItem_inputType = 1;
        public static int InputItem_label = 2;
        public static int InputItem_maxLength = 3;
        public static int[] InfoItem = {2130969164, 2130969165};
        public static int[] InputItem = {2130969131, 2130969167, 2130969207, 2130969373};
        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;
        private xml() {}
    }
}
