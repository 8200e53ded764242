/*
 * Keeps a flat table of named integer codes as public static int fields of an abstract class that
 * has no methods, so callers read them through the class name. Reading any of these fields first
 * triggers class initialization, which assigns every value in one pass. None of the fields is
 * final, so each read fetches the current stored value instead of a number copied into the caller
 * at compile time, and any code can reassign a field for every later reader. Names run in
 * ascending character-code order, and the values rise strictly along with them, so no two fields
 * share a value.
 */
package app.res2;

/**
 * Declaring the class abstract with no explicit constructor makes new StringResources() a compile
 * error. A subclass could still be created, but every member is static and belongs to this class
 * alone. A subclass field with the same name would hide the field here only when accessed through
 * that subclass, and the value stored here would not change.
 */
public abstract class StringResources {
    /**
     * An uppercase C has a lower character code than any lowercase letter, so this name sorts
     * first and holds the smallest value, 2131820544. The next field, account_info, is 2131820572,
     * a step of 28. Steps between neighbours vary across the file, so code should never assume a
     * fixed distance between adjacent fields.
     */
    public static int Certificate_validation_failed_error = 2131820544;
    public static int account_info = 2131820572;
    public static int account_not_active = 2131820573;
    public static int account_not_exist = 2131820574;
    public static int account_password_error = 2131820575;
    public static int add_device = 2131820576;
    /**
     * The trailing digit makes this a separate field, not an element of add_device. Its value,
     * 2131820577, is add_device plus one only because of where the name sorts, and assigning to
     * either field leaves the other unchanged.
     */
    public static int add_device2 = 2131820577;
    public static int add_display_content = 2131820578;
    public static int add_failed = 2131820579;
    public static int add_label_device = 2131820580;
    public static int add_lcd_device = 2131820581;
    public static int add_new_failed = 2131820582;
    public static int addable_device_list = 2131820583;
    public static int advanced_options = 2131820584;
    public static int agree = 2131820585;
    public static int agree_agreement = 2131820586;
    public static int agreement = 2131820587;
    public static int alarm = 2131820588;
    public static int alarm_unbind = 2131820589;
    public static int anonymous_identity = 2131820591;
    public static int apn_name = 2131820592;
    public static int app_agreement_read_tip_content = 2131820593;
    public static int app_agreement_read_tip_title = 2131820594;
    public static int app_custom_display = 2131820595;
    public static int app_use_statement = 2131820597;
    public static int application_settings = 2131820599;
    public static int applied_permission = 2131820600;
    public static int auth_type_chap = 2131820601;
    public static int auth_type_none = 2131820602;
    public static int auth_type_pap = 2131820603;
    public static int authentication_type = 2131820604;
    public static int back_text = 2131820605;
    public static int backend_version_too_low = 2131820606;
    /**
     * This value follows backend_version_too_low (2131820606) with a step of 10, not 1. Neither a
     * field's position in the declaration order nor its neighbour's value is enough to work out
     * its number, so read the field itself.
     */
    public static int batch_add_fail = 2131820616;
    public static int batch_add_success = 2131820617;
    public static int batch_configuration = 2131820618;
    public static int batch_export = 2131820619;
    public static int belong_store = 2131820620;
    public static int bind = 2131820621;
    public static int bind_at_least_one_side = 2131820622;
    public static int bind_data_info = 2131820623;
    public static int bind_failed = 2131820624;
    public static int bind_success = 2131820625;
    public static int bind_template = 2131820626;
    public static int bind_template_info = 2131820627;
    public static int ble_name = 2131820628;
    public static int brush_result = 2131820631;
    public static int brush_result_failed = 2131820632;
    public static int brush_result_success = 2131820633;
    /**
     * These fields are not final, so none is a constant expression, and a label such as case
     * StringResources.cancel: is rejected at compile time. Code that branches on these values has
     * to compare them with if/else chains or use them as map keys; a switch can't use them.
     */
    public static int cancel = 2131820645;
    public static int cancel_scan = 2131820646;
    public static int cannot_be_empty = 2131820647;
    public static int change_time = 2131820648;
    public static int choose_wifi = 2131820653;
    public static int cl = 2131820654;
    public static int close1 = 2131820656;
    public static int collect_label = 2131820657;
    public static int completed2 = 2131820676;
    public static int config_progress = 2131820677;
    public static int configuration = 2131820678;
    public static int configuring = 2131820679;
    public static int configuring_4g = 2131820680;
    public static int configuring_device = 2131820681;
    public static int configuring_wifi = 2131820682;
    public static int confirm = 2131820683;
    public static int confirm_modification = 2131820684;
    public static int connect_devices_list = 2131820685;
    /**
     * The four numbered fields hold consecutive values, 2131820686 through 2131820689.
     * connect_fail_error follows at 2131820690 because the digits '1' to '4' have lower character
     * codes than '_' and so sort before it.
     */
    public static int connect_fail1 = 2131820686;
    public static int connect_fail2 = 2131820687;
    public static int connect_fail3 = 2131820688;
    public static int connect_fail4 = 2131820689;
    public static int connect_fail_error = 2131820690;
    public static int connect_success = 2131820691;
    public static int connecting = 2131820692;
    public static int connecting_device = 2131820693;
    public static int connection_failed = 2131820694;
    public static int connection_timeout = 2131820695;
    public static int connection_timeout_error = 2131820696;
    public static int count = 2131820697;
    public static int data = 2131820698;
    public static int data_binding_selection = 2131820699;
    public static int data_id = 2131820700;
    public static int data_id_cannot_be_empty = 2131820701;
    public static int data_id_cannot_be_empty_placeholder = 2131820702;
    public static int data_list = 2131820703;
    public static int data_modify = 2131820704;
    public static int data_selection = 2131820705;
    public static int data_selection_with_placeholder = 2131820706;
    public static int delete = 2131820708;
    public static int device_disconnected = 2131820709;
    public static int device_info = 2131820710;
    public static int device_list_empty_text = 2131820711;
    public static int device_mac = 2131820712;
    public static int device_mac2 = 2131820713;
    public static int device_offline_binding_error = 2131820714;
    public static int device_scanning = 2131820715;
    public static int device_type_131_inch = 2131820716;
    public static int device_type_315_inch = 2131820717;
    public static int disagree = 2131820718;
    public static int disconnect_error2 = 2131820719;
    public static int disconnect_error_text = 2131820720;
    public static int drawing_timed_out = 2131820721;
    public static int eap_method = 2131820722;
    public static int edit = 2131820723;
    public static int editing_bing = 2131820724;
    public static int empty_data = 2131820725;
    public static int empty_mac = 2131820726;
    public static int empty_template_data = 2131820727;
    public static int empty_template_text = 2131820728;
    public static int enter_device_bluetooth_name = 2131820729;
    public static int enter_device_mac = 2131820730;
    public static int enter_letters_numbers_or_characters = 2131820731;
    public static int enter_numbers_with_two_decimals = 2131820732;
    public static int enterprise_wifi_configuration = 2131820733;
    public static int error_data = 2131820734;
    public static int esl_device_config = 2131820736;
    public static int esl_device_networking = 2131820737;
    public static int establish_binding = 2131820738;
    public static int export_success = 2131820739;
    public static int exporting = 2131820740;
    public static int fail = 2131820744;
    public static int fail_rebatch = 2131820745;
    public static int failed = 2131820746;
    public static int failed_to_get_factory_image = 2131820747;
    public static int failure_config_4g = 2131820748;
    public static int failure_config_wifi = 2131820749;
    public static int failure_query_version = 2131820750;
    public static int feature_settings = 2131820751;
    public static int fetching_image_data = 2131820752;
    public static int field_a = 2131820753;
    public static int field_name = 2131820754;
    public static int file_save_success = 2131820755;
    public static int find_no_data = 2131820756;
    public static int firmware_version = 2131820757;
    public static int five_screen_bluetooth_image_function_developing_please_wait = 2131820758;
    public static int four_g_config_saved = 2131820759;
    public static int four_g_network_config = 2131820760;
    public static int four_g_not_configured = 2131820761;
    /**
     * gateaway_mac (2131820762) and gateaway_name (2131820763) sort before gateway_configuration
     * (2131820764) because 'a' is lower than 'w'. The two spellings are separate fields with
     * separate values, so code that reads one never gets the other's value.
     */
    public static int gateaway_mac = 2131820762;
    public static int gateaway_name = 2131820763;
    public static int gateway_configuration = 2131820764;
    public static int gateway_selection = 2131820765;
    public static int hint_gateway_search = 2131820767;
    public static int host_error = 2131820768;
    public static int i_know = 2131820769;
    public static int input_account_text = 2131820771;
    public static int input_device_bluetooth_name_or_mac = 2131820772;
    public static int input_ip_address_text = 2131820773;
    public static int input_length_limit_max = 2131820774;
    public static int input_length_limit_type_number = 2131820775;
    public static int input_length_not_enough = 2131820776;
    public static int input_number_limit_type = 2131820777;
    public static int input_password_text = 2131820778;
    public static int input_url_error = 2131820779;
    public static int intput_ean13_length = 2131820780;
    public static int ip_address = 2131820781;
    public static int ip_upload_fail = 2131820782;
    public static int is_empty = 2131820783;
    public static int label_collection = 2131820785;
    public static int label_mac_address = 2131820786;
    public static int label_offline = 2131820787;
    public static int language_en = 2131820788;
    public static int language_es = 2131820789;
    public static int language_ru = 2131820790;
    public static int language_set = 2131820791;
    public static int language_zh = 2131820792;
    public static int last_update_time = 2131820793;
    public static int lcd_bind = 2131820794;
    public static int lcd_device_bind = 2131820795;
    public static int lcd_device_unbind = 2131820796;
    public static int lcd_list = 2131820797;
    public static int lcd_setting = 2131820798;
    public static int lcd_unbind = 2131820799;
    public static int length_must_be_12 = 2131820800;
    public static int length_must_be_13 = 2131820801;
    public static int light_color = 2131820811;
    public static int light_duration = 2131820812;
    public static int light_off = 2131820813;
    public static int light_on = 2131820814;
    public static int light_setting = 2131820815;
    public static int loading = 2131820816;
    public static int login_btn_submit = 2131820817;
    public static int login_fail = 2131820818;
    public static int login_failed = 2131820819;
    public static int login_success = 2131820820;
    /**
     * This name sorts after every login_ name because '_' (95) is lower than 'g' (103), which
     * gives it 2131820821, one above login_success. It is its own field, so code that picks out
     * names by the prefix login_ does not match it.
     */
    public static int loging = 2131820821;
    public static int logoff = 2131820822;
    public static int logoff_tip = 2131820823;
    public static int logoff_tip2 = 2131820824;
    public static int logout = 2131820825;
    public static int logout_success = 2131820826;
    public static int mac_error = 2131820827;
    public static int modify = 2131820843;
    public static int modify_after = 2131820844;
    public static int modify_before = 2131820845;
    public static int modify_data = 2131820846;
    public static int modify_details = 2131820847;
    public static int modify_field_title = 2131820848;
    public static int modify_records = 2131820849;
    public static int move = 2131820850;
    public static int mqtt_config_failed = 2131820851;
    /**
     * The value jumps by 36 from mqtt_config_failed (2131820851), although the two fields sit next
     * to each other in the declaration. Adjacent names do not imply adjacent values.
     */
    public static int multiple_data_binding = 2131820887;
    public static int must_have_location_permission = 2131820888;
    public static int net_request_failed = 2131820889;
    public static int net_request_success = 2131820890;
    public static int network_error = 2131820891;
    public static int next_step = 2131820892;
    public static int nfc_brush = 2131820893;
    public static int nfc_slice = 2131820894;
    public static int nfc_slice_choose_tips = 2131820895;
    public static int nfc_tips = 2131820896;
    public static int nfc_unbind = 2131820897;
    public static int no_data = 2131820898;
    public static int no_more_ask = 2131820899;
    public static int no_need_input_http = 2131820900;
    public static int no_preview_rendering = 2131820901;
    public static int no_screen_info = 2131820902;
    public static int no_select_data = 2131820903;
    public static int no_select_tag = 2131820904;
    public static int no_select_template = 2131820905;
    public static int no_wifi_scanned = 2131820906;
    public static int not_at_store = 2131820907;
    public static int not_permission = 2131820908;
    public static int notification_content = 2131820909;
    public static int notification_error_ssl_cert_invalid = 2131820910;
    public static int notification_title = 2131820911;
    public static int now_version = 2131820912;
    public static int offline = 2131820913;
    public static int offline_gateway = 2131820914;
    public static int offline_lcd = 2131820915;
    public static int offline_tag = 2131820916;
    /**
     * Each static field has a single copy shared by every reader. An assignment such as
     * StringResources.ok = 5 anywhere in the program changes what all later reads return. Nothing
     * in this class assigns a field after initialization, so the declared value holds until
     * outside code writes to it.
     */
    public static int ok = 2131820917;
    public static int online = 2131820918;
    public static int online_gateway = 2131820919;
    public static int online_lcd = 2131820920;
    public static int online_state = 2131820921;
    public static int online_tag = 2131820922;
    public static int open = 2131820923;
    public static int open_floating_notification = 2131820924;
    public static int open_location_service_prompt = 2131820925;
    public static int open_p = 2131820926;
    public static int open_permission = 2131820927;
    public static int parse_error = 2131820928;
    public static int password = 2131820929;
    public static int pdn_type = 2131820935;
    public static int pdn_type_ipv4 = 2131820936;
    public static int pdn_type_ipv4v6 = 2131820937;
    public static int pdn_type_ipv6 = 2131820938;
    public static int pdn_type_non_ip = 2131820939;
    public static int permission_ble = 2131820940;
    public static int permission_ble_home = 2131820941;
    public static int permission_code = 2131820942;
    public static int permission_denied = 2131820943;
    /**
     * permission_denied (2131820943) and permission_deny (2131820944) are distinct fields with
     * adjacent values. Code must name the exact one it wants, because the two values are never
     * equal.
     */
    public static int permission_deny = 2131820944;
    public static int permission_file = 2131820945;
    public static int permission_image = 2131820946;
    public static int permission_location_refuse = 2131820947;
    public static int permission_manual_open = 2131820948;
    public static int permission_nfc = 2131820949;
    public static int phase_two_authentication = 2131820957;
    public static int photograph = 2131820958;
    public static int platform_version_too_low = 2131820959;
    public static int please_config_wifi_or_4g = 2131820960;
    public static int please_enter_apn_name = 2131820961;
    public static int please_enter_password = 2131820962;
    public static int please_enter_username = 2131820963;
    public static int please_input_ip = 2131820964;
    public static int please_input_no_port = 2131820965;
    public static int please_input_port = 2131820966;
    public static int please_select_template_info = 2131820967;
    public static int preview = 2131820968;
    public static int preview_img = 2131820969;
    public static int privacy_name = 2131820970;
    public static int progress = 2131820971;
    /**
     * The step of 79 from progress (2131820971) to this value (2131821050) is the largest between
     * any two neighbouring fields in the file. Every other step is between 1 and 36.
     */
    public static int querying_firmware_version = 2131821050;
    public static int reconnect = 2131821051;
    public static int require_permission = 2131821052;
    public static int require_permission_scan_text = 2131821053;
    public static int require_permission_text = 2131821054;
    public static int retry_get_data_please = 2131821055;
    public static int save = 2131821056;
    public static int save_failed = 2131821057;
    public static int save_success = 2131821058;
    public static int saved_to = 2131821059;
    public static int saved_to_path = 2131821060;
    public static int saving = 2131821061;
    public static int scan_input_mac = 2131821062;
    public static int scan_or_type_label_mac = 2131821063;
    public static int scan_timeout = 2131821064;
    public static int scan_tips = 2131821065;
    public static int scaning = 2131821066;
    public static int scanning_device = 2131821067;
    /**
     * The five screen groups, a to e, each hold four consecutive values in the same order:
     * data_id_cannot_be_empty, data_selection, template_data_cannot_be_empty, template_selection.
     * Group k (a = 0) starts at 2131821068 + 4k, so screen_d_template_selection is 2131821068 + 12
     * + 3 = 2131821083. That arithmetic matches only the present numbers, and reading the named
     * field stays correct if a value is edited.
     */
    public static int screen_a_data_id_cannot_be_empty = 2131821068;
    public static int screen_a_data_selection = 2131821069;
    public static int screen_a_template_data_cannot_be_empty = 2131821070;
    public static int screen_a_template_selection = 2131821071;
    public static int screen_b_data_id_cannot_be_empty = 2131821072;
    public static int screen_b_data_selection = 2131821073;
    public static int screen_b_template_data_cannot_be_empty = 2131821074;
    public static int screen_b_template_selection = 2131821075;
    public static int screen_c_data_id_cannot_be_empty = 2131821076;
    public static int screen_c_data_selection = 2131821077;
    public static int screen_c_template_data_cannot_be_empty = 2131821078;
    public static int screen_c_template_selection = 2131821079;
    public static int screen_d_data_id_cannot_be_empty = 2131821080;
    public static int screen_d_data_selection = 2131821081;
    public static int screen_d_template_data_cannot_be_empty = 2131821082;
    public static int screen_d_template_selection = 2131821083;
    public static int screen_e_data_id_cannot_be_empty = 2131821084;
    public static int screen_e_data_selection = 2131821085;
    public static int screen_e_template_data_cannot_be_empty = 2131821086;
    public static int screen_e_template_selection = 2131821087;
    public static int search_belong = 2131821088;
    public static int search_data = 2131821089;
    public static int search_mac = 2131821090;
    public static int search_template = 2131821092;
    public static int select_data_for_data = 2131821093;
    public static int select_from_album = 2131821094;
    public static int select_gateway_title = 2131821095;
    public static int select_wifi_network = 2131821096;
    public static int send_results = 2131821097;
    public static int sending = 2131821098;
    public static int sending_completed = 2131821099;
    public static int set_error = 2131821100;
    public static int set_status = 2131821101;
    public static int set_success = 2131821102;
    public static int setting = 2131821103;
    public static int share = 2131821104;
    /**
     * side_a through side_e hold consecutive values from 2131821105, so side_c is 2131821105 + 2 =
     * 2131821107. As with the screen groups, reading the named field stays correct after edits,
     * while computing a value from a letter index matches only today's numbers.
     */
    public static int side_a = 2131821105;
    public static int side_b = 2131821106;
    public static int side_c = 2131821107;
    public static int side_d = 2131821108;
    public static int side_e = 2131821109;
    public static int signal_strength = 2131821110;
    public static int simple_options = 2131821111;
    public static int single_data_binding = 2131821112;
    public static int slice = 2131821113;
    public static int success = 2131821115;
    public static int sure = 2131821116;
    public static int system_settings = 2131821117;
    public static int tag_basic_info = 2131821118;
    public static int tag_battery = 2131821119;
    public static int tag_bind = 2131821120;
    public static int tag_delete_msg = 2131821121;
    public static int tag_detail = 2131821122;
    public static int tag_device_not_belong_store = 2131821123;
    public static int tag_lcd = 2131821124;
    public static int tag_light = 2131821125;
    public static int tag_mac_title = 2131821126;
    public static int tag_move = 2131821127;
    public static int tag_nfc = 2131821128;
    public static int tag_offline = 2131821129;
    public static int tag_remark = 2131821130;
    public static int tag_size = 2131821131;
    public static int tag_unbind = 2131821132;
    /**
     * Digits sort before letters, so the 6color and 7color entries (2131821133, 2131821134) come
     * before bwr. Within the letter names, bwr, bwry and bwy follow in that order because a
     * shorter prefix sorts first and 'r' is lower than 'y'.
     */
    public static int template_color_6color = 2131821133;
    public static int template_color_7color = 2131821134;
    public static int template_color_bwr = 2131821135;
    public static int template_color_bwry = 2131821136;
    public static int template_color_bwy = 2131821137;
    public static int template_color_default = 2131821138;
    public static int template_data_cannot_be_empty = 2131821139;
    public static int template_list = 2131821140;
    public static int template_name = 2131821141;
    public static int template_preview = 2131821142;
    public static int template_preview2 = 2131821143;
    public static int template_preview3 = 2131821144;
    public static int template_selection = 2131821145;
    /**
     * template_side_a_1 sits between template_side_a and template_side_b because a name that is a
     * prefix of another sorts first. The four values, 2131821146 to 2131821149, alternate between
     * the two sides.
     */
    public static int template_side_a = 2131821146;
    public static int template_side_a_1 = 2131821147;
    public static int template_side_b = 2131821148;
    public static int template_side_b_1 = 2131821149;
    public static int template_type_mismatch = 2131821150;
    public static int text = 2131821151;
    public static int timed_out = 2131821152;
    public static int tip = 2131821153;
    public static int tip_gateway_offline = 2131821154;
    /**
     * tip (2131821153), tip_gateway_offline, tips, tips1, tips2 and tips_exit (2131821158) are
     * consecutive. '_' (95) sorts below 's' (115), which puts tip_gateway_offline before tips, and
     * '1' and '2' sort below '_', which puts tips1 and tips2 before tips_exit.
     */
    public static int tips = 2131821155;
    public static int tips1 = 2131821156;
    public static int tips2 = 2131821157;
    public static int tips_exit = 2131821158;
    public static int title_account_name = 2131821159;
    public static int title_belong = 2131821160;
    public static int title_email = 2131821161;
    public static int title_merchant_name = 2131821162;
    public static int title_person = 2131821163;
    public static int title_phone_number = 2131821164;
    public static int token_error = 2131821165;
    public static int total_number_of_tasks = 2131821166;
    public static int transfer_data = 2131821167;
    public static int transfer_data_progress = 2131821168;
    public static int transfer_data_success = 2131821169;
    public static int transfer_update_success = 2131821170;
    /**
     * This name sorts before unable_to_obtain_device_screen_count because '_' (95) is lower than
     * 'a' (97). Its value, 2131821181, is 11 above transfer_update_success (2131821170).
     */
    public static int un_support_file_format = 2131821181;
    public static int unable_to_obtain_device_screen_count = 2131821182;
    public static int unbind = 2131821183;
    public static int unbind_failed = 2131821184;
    public static int unbind_failed_factory_image = 2131821185;
    public static int unbind_success = 2131821186;
    public static int under_this_path = 2131821187;
    public static int unspecified_domain_name = 2131821188;
    public static int update_failed = 2131821189;
    public static int updating = 2131821190;
    public static int username = 2131821191;
    public static int version = 2131821192;
    public static int version_info = 2131821193;
    public static int waiting_for_connection = 2131821194;
    public static int wifi = 2131821195;
    public static int wifi_configuring = 2131821196;
    public static int wifi_gateway_prompt = 2131821197;
    public static int wifi_pwd = 2131821198;
    /**
     * This field holds the largest value, 2131821199. The 412 fields span 2131820544 to
     * 2131821199, a range of 655, so the values are sparse. Integer.MAX_VALUE (2147483647) minus
     * 2131821199 leaves 15662448, so every value here is a positive int.
     */
    public static int wifi_set = 2131821199;
}
