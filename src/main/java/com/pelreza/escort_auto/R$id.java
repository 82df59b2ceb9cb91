/*
 * Holds one int constant per identifier name, kept in a final class with a private constructor so
 * it is only ever read through its static fields. Every field is a compile-time constant, so Java
 * copies the number into each class that reads it instead of looking up the field, and a changed
 * value here reaches those classes only after they are recompiled. Values rise strictly from one
 * field to the next down the file, so no two names share a value. The order follows the names
 * sorted as text, not any meaning in them.
 */
package com.pelreza.escort_auto;

/**
 * Being final, the class cannot be subclassed. Since all of its fields are constant variables,
 * reading one does not trigger static initialisation of this class at run time.
 */
public final class R$id {
    /**
     * The only constructor is private and empty, so no code outside this class can create an
     * instance. Nothing here needs one, because every member is static.
     */
    private R$id() {
    }

    /**
     * The all-capitals names at the top hold the smallest values in the file. This matches plain
     * text order, where capital letters sort before lower-case ones, so ACTIVITY_LIST at
     * 2131361792 is the first and lowest value.
     */
    public static final int ACTIVITY_LIST = 2131361792;

    /**
     * Values are not consecutive. COMMENT_LIST is 2131361796, four above ACTIVITY_LIST. So
     * ACTIVITY_LIST + 1, which is 2131361793, matches no field in this class, and no identifier
     * may be worked out by adding an offset to another. Always name the exact field.
     */
    public static final int COMMENT_LIST = 2131361796;

    public static final int COMMUNITY_MSG_CENTER = 2131361797;

    public static final int FANS_LIST = 2131361799;

    public static final int FOLLOW_LIST = 2131361800;

    public static final int HOMEPAGE = 2131361804;

    /**
     * HOMEPAGE_NORMAL_LIST (2131361805) and HOMEPAGE_OFFICIAL_LIST (2131361806) sit right after
     * HOMEPAGE (2131361804). Names that share a prefix sort together, so their values end up next
     * to each other.
     */
    public static final int HOMEPAGE_NORMAL_LIST = 2131361805;

    public static final int HOMEPAGE_OFFICIAL_LIST = 2131361806;

    public static final int POSTS_DETAIL = 2131361810;

    public static final int POSTS_LIST = 2131361811;

    /**
     * This is the only name in the file with the action_ prefix. Its value, 2131361870, falls
     * between the capitals block and the lower-case names starting with b, as text order would
     * place it.
     */
    public static final int action_homeFragment_to_recordHomeFragment = 2131361870;

    /**
     * back (2131361916) and back_tiny (2131361917) differ by exactly one. A shorter name sorts
     * before any longer name that starts with it.
     */
    public static final int back = 2131361916;

    public static final int back_tiny = 2131361917;

    public static final int banner = 2131361920;

    public static final int bar_chart = 2131361923;

    public static final int bottom_progressbar = 2131361935;

    /**
     * The btn_ names run without a break from 2131361942 here to btn_white_manifest at 2131362014.
     * Any new btn_ name placed in text order keeps the rule that values rise down the file.
     */
    public static final int btn_about = 2131361942;

    public static final int btn_agree = 2131361943;

    public static final int btn_back = 2131361944;

    public static final int btn_bound = 2131361945;

    public static final int btn_cancel = 2131361946;

    public static final int btn_capture = 2131361947;

    public static final int btn_check_all = 2131361948;

    public static final int btn_clear = 2131361949;

    public static final int btn_clear_device_id = 2131361950;

    public static final int btn_close = 2131361951;

    public static final int btn_confirm = 2131361953;

    public static final int btn_delete = 2131361955;

    public static final int btn_detection = 2131361956;

    public static final int btn_disabled = 2131361957;

    public static final int btn_disagree = 2131361958;

    public static final int btn_disconnect = 2131361959;

    public static final int btn_enter_app = 2131361960;

    public static final int btn_erase = 2131361961;

    public static final int btn_exit = 2131361962;

    public static final int btn_file_manage = 2131361963;

    public static final int btn_formatting_sd_card = 2131361964;

    public static final int btn_ignore = 2131361966;

    public static final int btn_known = 2131361967;

    public static final int btn_laboratory = 2131361968;

    public static final int btn_laboratory_about = 2131361969;

    public static final int btn_load = 2131361970;

    public static final int btn_local = 2131361971;

    public static final int btn_local_save = 2131361972;

    public static final int btn_lock = 2131361973;

    public static final int btn_maximize = 2131361974;

    public static final int btn_mini = 2131361975;

    public static final int btn_miniapp = 2131361976;

    public static final int btn_minimize = 2131361977;

    public static final int btn_model_version = 2131361978;

    public static final int btn_negative = 2131361979;

    public static final int btn_open = 2131361980;

    public static final int btn_other_save = 2131361981;

    public static final int btn_pen = 2131361982;

    /**
     * btn_positive (2131361983) and btn_negative (2131361979) are separate constants and do not
     * sit side by side. Text order puts btn_open and btn_other_save between them, so their
     * closeness in meaning shows nothing in their values.
     */
    public static final int btn_positive = 2131361983;

    public static final int btn_record = 2131361984;

    public static final int btn_record_config = 2131361985;

    public static final int btn_refresh_pairing_code = 2131361986;

    public static final int btn_regenerate = 2131361987;

    /**
     * btn_reset and btn_rest, further down, differ by one letter but hold different values:
     * 2131361988 and 2131361993. Using one in place of the other still compiles and quietly points
     * at another identifier.
     */
    public static final int btn_reset = 2131361988;

    public static final int btn_reset_adb_auth = 2131361989;

    public static final int btn_reset_sdcard_normal = 2131361990;

    public static final int btn_reset_sdcard_sentry = 2131361991;

    public static final int btn_reset_selfstart_accessibility = 2131361992;

    public static final int btn_rest = 2131361993;

    public static final int btn_retry = 2131361994;

    public static final int btn_route_adb = 2131361995;

    public static final int btn_route_laboratory = 2131361996;

    public static final int btn_route_voice = 2131361997;

    public static final int btn_sample = 2131361998;

    public static final int btn_save = 2131361999;

    public static final int btn_sd_card = 2131362000;

    public static final int btn_sentry_alarm_manu = 2131362002;

    public static final int btn_service = 2131362003;

    public static final int btn_startup = 2131362004;

    public static final int btn_storage = 2131362005;

    public static final int btn_submit = 2131362006;

    public static final int btn_switch_mode = 2131362007;

    public static final int btn_switch_target_mode = 2131362008;

    public static final int btn_unbind = 2131362009;

    public static final int btn_upgrade = 2131362010;

    public static final int btn_usb = 2131362011;

    public static final int btn_voice = 2131362012;

    public static final int btn_wakeup = 2131362013;

    public static final int btn_white_manifest = 2131362014;

    /**
     * cb_checked (2131362052) and fl_checked (2131362232) share a suffix but not a value. Only the
     * whole name picks the constant.
     */
    public static final int cb_checked = 2131362052;

    public static final int cl_battery_limit_container = 2131362073;

    public static final int cl_ignore_battery_optimize_container = 2131362075;

    public static final int concatUsFragment = 2131362082;

    /**
     * container (2131362085) and container_id (2131362088) are two separate constants three apart.
     * Code that expects one must not be handed the other.
     */
    public static final int container = 2131362085;

    public static final int container_id = 2131362088;

    public static final int current = 2131362097;

    public static final int desc_battery_opt = 2131362110;

    public static final int desc_power_limit = 2131362111;

    public static final int detection_lb = 2131362117;

    public static final int detection_lt = 2131362118;

    public static final int detection_rb = 2131362119;

    public static final int detection_rt = 2131362120;

    public static final int ed_contact = 2131362150;

    public static final int et_content = 2131362161;

    public static final int fcv_control_bar = 2131362218;

    public static final int feedbackFragment = 2131362219;

    public static final int fileManagerHomeFragment = 2131362220;

    /**
     * fl_Container (2131362231) and fl_container (2131362235) differ only in letter case. Java
     * names are case-sensitive, so these are two fields with two values. The capital C sorts
     * before every lower-case letter, which is why fl_Container comes ahead of fl_checked.
     */
    public static final int fl_Container = 2131362231;

    public static final int fl_checked = 2131362232;

    public static final int fl_cmd = 2131362233;

    public static final int fl_config_container = 2131362234;

    public static final int fl_container = 2131362235;

    public static final int fl_image_container = 2131362236;

    public static final int fl_media_container = 2131362237;

    public static final int fl_preview = 2131362238;

    public static final int fl_preview_container = 2131362239;

    public static final int fl_record = 2131362240;

    public static final int fullscreen = 2131362251;

    public static final int group_bind_info = 2131362258;

    public static final int group_connecting = 2131362259;

    public static final int group_controller = 2131362260;

    public static final int group_illegal_error = 2131362262;

    public static final int group_illegal_generating = 2131362263;

    public static final int group_result = 2131362264;

    public static final int group_unbind = 2131362265;

    public static final int group_write = 2131362266;

    /**
     * homeFragment (2131362275) and the later mixed-case names such as recordHomeFragment
     * (2131362689) hold their text-order places among the snake_case names. The capital letter
     * inside a name only matters where two names are equal up to that point.
     */
    public static final int homeFragment = 2131362275;

    public static final int horizontal_divider = 2131362279;

    public static final int ic_close = 2131362281;

    public static final int id_record_page_black_overlay = 2131362286;

    public static final int id_record_page_navigation_container = 2131362287;

    public static final int id_record_page_record_previewer_container = 2131362288;

    /**
     * id_view_data (2131362289) and id_view_tag_anim_playing (2131362290) are plain int values
     * like every other field here. Nothing in this class ties them to any particular use.
     */
    public static final int id_view_data = 2131362289;

    public static final int id_view_tag_anim_playing = 2131362290;

    public static final int image = 2131362294;

    public static final int imagePreviewFragment = 2131362295;

    public static final int image_view = 2131362297;

    public static final int iv_360 = 2131362316;

    public static final int iv_acc_deepness = 2131362317;

    public static final int iv_adb_auth_status = 2131362318;

    public static final int iv_avatar = 2131362319;

    public static final int iv_battery_opt = 2131362320;

    public static final int iv_blur_bg = 2131362321;

    public static final int iv_brake_deepness = 2131362322;

    public static final int iv_car = 2131362323;

    /**
     * iv_cycle_storage_normal_value (2131362324) and tv_cycle_storage_normal_value (2131362938)
     * differ only in their first letter. Their values are more than six hundred apart because the
     * two prefixes sort far from each other.
     */
    public static final int iv_cycle_storage_normal_value = 2131362324;

    public static final int iv_cycle_storage_sentry_value = 2131362325;

    public static final int iv_gearbox_mode = 2131362326;

    public static final int iv_high_beam = 2131362327;

    public static final int iv_icon = 2131362328;

    public static final int iv_left_turn_signal = 2131362331;

    public static final int iv_locked = 2131362332;

    public static final int iv_low_beam = 2131362333;

    public static final int iv_low_power_arrow = 2131362334;

    public static final int iv_power_limit = 2131362338;

    public static final int iv_qr_code = 2131362339;

    public static final int iv_rear_fog = 2131362340;

    public static final int iv_record_status = 2131362341;

    public static final int iv_result = 2131362342;

    public static final int iv_right_turn_signal = 2131362343;

    public static final int iv_safety_belt = 2131362344;

    public static final int iv_selected_storage_normal_path = 2131362345;

    public static final int iv_selected_storage_reserved = 2131362346;

    public static final int iv_selected_storage_sentry_path = 2131362347;

    public static final int iv_sentry_arrow = 2131362348;

    public static final int iv_side = 2131362349;

    public static final int iv_storage_path = 2131362350;

    public static final int iv_switch = 2131362351;

    public static final int iv_text = 2131362352;

    public static final int iv_thumbnail = 2131362353;

    public static final int iv_top = 2131362354;

    public static final int laboratoryHomeFragment = 2131362359;

    public static final int layout_bottom = 2131362361;

    public static final int layout_top = 2131362362;

    public static final int left_right = 2131362365;

    /**
     * The digits in the line_ names are compared as text, not as numbers. So line_1 (2131362371)
     * is followed by line_14 (2131362372) and only then by line_2 (2131362373). Never assume a
     * higher number in a name means a higher value.
     */
    public static final int line_1 = 2131362371;

    public static final int line_14 = 2131362372;

    public static final int line_2 = 2131362373;

    public static final int line_3 = 2131362374;

    public static final int line_4 = 2131362375;

    public static final int line_44 = 2131362376;

    public static final int line_47 = 2131362377;

    public static final int line_48 = 2131362378;

    /**
     * line_4_horizontal (2131362379) sits after line_48 and before line_52. At the sixth character
     * the underscore follows '4' in that name, while line_48 has '8' there, and text order places
     * this name after line_48.
     */
    public static final int line_4_horizontal = 2131362379;

    public static final int line_52 = 2131362380;

    public static final int line_89 = 2131362381;

    public static final int line_96 = 2131362382;

    public static final int line_97 = 2131362383;

    /**
     * The non-numeric line_ names, center_horizontal through vertical_96, follow all the numbered
     * ones at 2131362384 and up. In text order, digits sort before letters.
     */
    public static final int line_center_horizontal = 2131362384;

    public static final int line_center_vertical = 2131362385;

    public static final int line_gap = 2131362386;

    public static final int line_graph = 2131362387;

    public static final int line_vertical_4 = 2131362388;

    public static final int line_vertical_96 = 2131362389;

    public static final int ll_begin_time = 2131362397;

    public static final int ll_brightness = 2131362398;

    public static final int ll_container = 2131362399;

    public static final int ll_content = 2131362400;

    public static final int ll_controller = 2131362401;

    public static final int ll_end_time = 2131362402;

    public static final int ll_info = 2131362403;

    public static final int ll_main_content = 2131362404;

    public static final int ll_options_container = 2131362405;

    public static final int ll_ph = 2131362406;

    public static final int ll_progress = 2131362408;

    public static final int ll_qrcode = 2131362409;

    public static final int ll_self_startup = 2131362410;

    public static final int ll_sentry = 2131362411;

    public static final int ll_speed = 2131362412;

    public static final int ll_state = 2131362413;

    public static final int ll_tips = 2131362414;

    public static final int ll_upgrade = 2131362416;

    public static final int ll_white_manifest = 2131362417;

    public static final int loading = 2131362418;

    public static final int lock_screen = 2131362422;

    public static final int lottie_view = 2131362426;

    /**
     * The menu_ values follow text order, not the order their names suggest. menu_first is
     * 2131362470, menu_second is 2131362474 and menu_third is 2131362477, with laboratory_about,
     * remote_manager, save, share and snapshot falling between them.
     */
    public static final int menu_edit = 2131362469;

    public static final int menu_first = 2131362470;

    public static final int menu_laboratory_about = 2131362471;

    public static final int menu_remote_manager = 2131362472;

    public static final int menu_save = 2131362473;

    public static final int menu_second = 2131362474;

    public static final int menu_share = 2131362475;

    public static final int menu_snapshot = 2131362476;

    public static final int menu_third = 2131362477;

    public static final int mineHomeFragment = 2131362481;

    public static final int nav_filemanager = 2131362570;

    public static final int nav_home = 2131362571;

    public static final int nav_preview = 2131362573;

    public static final int normal_record_state = 2131362588;

    public static final int pano_record_state = 2131362602;

    public static final int pb_write = 2131362611;

    public static final int ph_camera_freed = 2131362617;

    public static final int ph_speed_sign = 2131362618;

    public static final int phone = 2131362619;

    public static final int previewLauncherFragment = 2131362630;

    public static final int progress = 2131362633;

    public static final int progress_bar = 2131362635;

    /**
     * The rb_, rc_, rcsv_ and rcv_ prefixes look alike but start separate runs. rc_video_quality
     * (2131362668) and rcsv_video_quality (2131362678) are different constants with the same
     * suffix, so check the prefix when picking one.
     */
    public static final int rb_all = 2131362657;

    public static final int rb_locked = 2131362659;

    public static final int rb_panorama = 2131362660;

    public static final int rb_panorama_real_time = 2131362661;

    public static final int rb_panorama_sentry = 2131362662;

    public static final int rc_camera_rotation = 2131362663;

    public static final int rc_hit_check = 2131362664;

    public static final int rc_max_storage_size = 2131362665;

    public static final int rc_screen_orientation_mode = 2131362666;

    public static final int rc_video_duration = 2131362667;

    public static final int rc_video_quality = 2131362668;

    public static final int rcsv_back_cache_sec = 2131362669;

    public static final int rcsv_camera_fps = 2131362670;

    public static final int rcsv_cycle_storage = 2131362671;

    public static final int rcsv_cycle_storage_normal = 2131362672;

    public static final int rcsv_cycle_storage_sentry = 2131362673;

    public static final int rcsv_detect_fps = 2131362674;

    public static final int rcsv_detect_sensibility = 2131362675;

    public static final int rcsv_forward_cache_sec = 2131362676;

    public static final int rcsv_power_mode = 2131362677;

    public static final int rcsv_video_quality = 2131362678;

    public static final int rcv_cdr_switch = 2131362679;

    public static final int rcv_flameout_wakeup_mode = 2131362680;

    public static final int rcv_normal_record_mode = 2131362681;

    public static final int rcv_pano_record = 2131362682;

    public static final int rcv_remote_monitor = 2131362683;

    public static final int rcv_shut_down_compat_switch = 2131362684;

    public static final int rcv_vehicle_status_compat_switch = 2131362685;

    public static final int rcv_voice_broadcast_switch = 2131362686;

    public static final int rcv_voice_switch = 2131362687;

    public static final int rcv_watermark_config = 2131362688;

    public static final int recordHomeFragment = 2131362689;

    public static final int record_setting_view = 2131362690;

    public static final int record_state = 2131362691;

    public static final int refresh_layout = 2131362696;

    public static final int rg_group = 2131362700;

    public static final int rv_contact_information = 2131362714;

    public static final int rv_data = 2131362715;

    public static final int rv_date_selector = 2131362716;

    public static final int rv_img = 2131362717;

    public static final int rv_service = 2131362720;

    public static final int rv_welfare = 2131362721;

    /**
     * slider, slider_normal and slider_sentry take 2131362759 to 2131362761, again the bare name
     * first and its longer forms right after.
     */
    public static final int seek_bar = 2131362742;

    public static final int selfStartupFragment = 2131362748;

    public static final int slider = 2131362759;

    public static final int slider_normal = 2131362760;

    public static final int slider_sentry = 2131362761;

    public static final int small_close = 2131362764;

    public static final int start = 2131362791;

    public static final int status_error = 2131362800;

    public static final int status_init = 2131362801;

    public static final int string = 2131362805;

    public static final int surface_container = 2131362811;

    /**
     * The sv_ run goes from sv_audio (2131362813) to sv_video_enhanced (2131362829), one value per
     * name with no breaks. The single sw_ name comes right after it at 2131362830.
     */
    public static final int sv_audio = 2131362813;

    public static final int sv_auto_hide_window = 2131362814;

    public static final int sv_backstage_window = 2131362815;

    public static final int sv_debug_mode = 2131362816;

    public static final int sv_enable_frp = 2131362817;

    public static final int sv_enable_timer = 2131362818;

    public static final int sv_hide_app_task_list = 2131362819;

    public static final int sv_hit_check = 2131362820;

    public static final int sv_illegal_record = 2131362821;

    public static final int sv_main = 2131362822;

    public static final int sv_night_mode = 2131362823;

    public static final int sv_pano_camera_switch = 2131362824;

    public static final int sv_self_startup = 2131362825;

    public static final int sv_sentry = 2131362826;

    public static final int sv_take_photo = 2131362827;

    public static final int sv_vehicle_status = 2131362828;

    public static final int sv_video_enhanced = 2131362829;

    public static final int sw_panorama_realtime = 2131362830;

    public static final int tab_layout = 2131362834;

    /**
     * text (2131362852), text_view (2131362866) and tv (2131362904) are three separate short
     * names. None stands for another, even where they look related.
     */
    public static final int text = 2131362852;

    public static final int text_id_privacy_agreement = 2131362860;

    public static final int text_id_user_agreement = 2131362861;

    public static final int text_view = 2131362866;

    public static final int thumb = 2131362874;

    /**
     * tips (2131362876), tv_tip (2131363010) and tv_tips (2131363011) are three distinct values.
     * The last two differ only by a trailing s, so a slip in one letter selects the neighbouring
     * constant.
     */
    public static final int tips = 2131362876;

    public static final int title = 2131362877;

    public static final int title_battery_opt = 2131362881;

    public static final int title_power_limit = 2131362882;

    public static final int toolbar = 2131362887;

    public static final int total = 2131362894;

    public static final int tv = 2131362904;

    public static final int tv_about = 2131362912;

    public static final int tv_adb_auth_status = 2131362913;

    public static final int tv_adb_open = 2131362914;

    public static final int tv_adb_open_desc = 2131362915;

    public static final int tv_address = 2131362916;

    public static final int tv_agreement = 2131362917;

    public static final int tv_all_capacity = 2131362918;

    public static final int tv_available_capacity = 2131362922;

    public static final int tv_begin_time_value = 2131362923;

    public static final int tv_brightness_value = 2131362924;

    public static final int tv_broken_size = 2131362925;

    public static final int tv_can_use_capacity = 2131362927;

    public static final int tv_cancel = 2131362928;

    public static final int tv_connect = 2131362930;

    public static final int tv_content = 2131362931;

    public static final int tv_content_counter = 2131362932;

    public static final int tv_countdown_time = 2131362933;

    public static final int tv_cycle_storage_normal_value = 2131362938;

    public static final int tv_cycle_storage_sentry_value = 2131362939;

    public static final int tv_date = 2131362941;

    public static final int tv_denied_permissions = 2131362942;

    public static final int tv_desc = 2131362943;

    public static final int tv_desc_normal_path = 2131362944;

    public static final int tv_desc_reserved = 2131362945;

    public static final int tv_desc_sentry_path = 2131362946;

    public static final int tv_device_id = 2131362947;

    public static final int tv_duration = 2131362950;

    public static final int tv_end_time_value = 2131362952;

    public static final int tv_file_length = 2131362953;

    public static final int tv_fixed_size = 2131362954;

    public static final int tv_line1_left = 2131362959;

    public static final int tv_line1_right = 2131362960;

    public static final int tv_line2_left = 2131362961;

    public static final int tv_line2_right = 2131362962;

    public static final int tv_loop_capacity = 2131362965;

    public static final int tv_low_power = 2131362966;

    public static final int tv_low_power_desc = 2131362967;

    public static final int tv_low_power_status = 2131362968;

    public static final int tv_menu_manager = 2131362970;

    public static final int tv_nick_name = 2131362971;

    public static final int tv_normal = 2131362972;

    public static final int tv_pairing_code = 2131362974;

    public static final int tv_panorama_realtime = 2131362975;

    public static final int tv_panorama_realtime_desc = 2131362976;

    public static final int tv_panorama_realtime_status = 2131362977;

    public static final int tv_process_network_status = 2131362978;

    public static final int tv_process_status = 2131362979;

    public static final int tv_progress = 2131362980;

    public static final int tv_qrcode = 2131362981;

    public static final int tv_qrcode_desc = 2131362982;

    public static final int tv_record_status = 2131362983;

    public static final int tv_remain_time = 2131362985;

    public static final int tv_result = 2131362986;

    public static final int tv_selected_storage_normal_path = 2131362990;

    public static final int tv_selected_storage_reserved = 2131362991;

    public static final int tv_selected_storage_sentry_path = 2131362992;

    public static final int tv_self_startup_tips = 2131362993;

    public static final int tv_sentry = 2131362994;

    public static final int tv_sentry_alarm_selected_menu = 2131362995;

    public static final int tv_sentry_desc = 2131362996;

    public static final int tv_sentry_model_version = 2131362997;

    public static final int tv_sentry_status = 2131362998;

    public static final int tv_setting_loop_space = 2131362999;

    public static final int tv_speed = 2131363001;

    public static final int tv_storage = 2131363002;

    public static final int tv_storage_desc = 2131363003;

    /**
     * tv_storage_normal_info, tv_storage_path and tv_storage_sentry_info hold 2131363004,
     * 2131363005 and 2131363006. A name that sorts between two others gets a value between theirs.
     */
    public static final int tv_storage_normal_info = 2131363004;

    public static final int tv_storage_path = 2131363005;

    public static final int tv_storage_sentry_info = 2131363006;

    public static final int tv_subtitle = 2131363007;

    public static final int tv_text = 2131363008;

    public static final int tv_time = 2131363009;

    public static final int tv_tip = 2131363010;

    public static final int tv_tips = 2131363011;

    public static final int tv_title = 2131363012;

    public static final int tv_title_normal = 2131363013;

    public static final int tv_title_normal_path = 2131363014;

    public static final int tv_title_other = 2131363015;

    public static final int tv_title_record = 2131363016;

    public static final int tv_title_reserved = 2131363017;

    public static final int tv_title_self_startup = 2131363018;

    public static final int tv_title_sentry = 2131363019;

    public static final int tv_title_sentry_path = 2131363020;

    public static final int tv_title_wakeup = 2131363021;

    public static final int tv_title_white_manifest = 2131363022;

    public static final int tv_unbind_device_id = 2131363025;

    public static final int tv_used_capacity = 2131363028;

    public static final int tv_used_percent = 2131363029;

    public static final int tv_used_storage = 2131363030;

    public static final int tv_value = 2131363031;

    public static final int tv_value_normal = 2131363032;

    public static final int tv_value_sentry = 2131363033;

    public static final int tv_video_size = 2131363035;

    public static final int tv_weak_network = 2131363036;

    public static final int tv_white_manifest_tips = 2131363037;

    public static final int tv_write_count = 2131363038;

    public static final int tv_write_tips = 2131363039;

    public static final int up_down = 2131363044;

    public static final int v_freed = 2131363047;

    /**
     * The v_line numbers sort as text, like the line_ names. v_line1 is 2131363048, then v_line10
     * to v_line13 take 2131363049 to 2131363052, and v_line2 comes only after them at 2131363053.
     */
    public static final int v_line1 = 2131363048;

    public static final int v_line10 = 2131363049;

    public static final int v_line11 = 2131363050;

    public static final int v_line12 = 2131363051;

    public static final int v_line13 = 2131363052;

    public static final int v_line2 = 2131363053;

    /**
     * v_line7 (2131363054) follows v_line2 directly. Some numbers in the name pattern have no
     * field in this class, so do not build these names by counting.
     */
    public static final int v_line7 = 2131363054;

    public static final int v_line8 = 2131363055;

    public static final int v_line9 = 2131363056;

    public static final int v_low_power = 2131363057;

    public static final int v_night_mode = 2131363058;

    public static final int v_ph = 2131363059;

    public static final int v_sentry = 2131363060;

    public static final int v_usb_connecting = 2131363061;

    public static final int vertical_divider = 2131363063;

    public static final int videoPreviewFragment = 2131363065;

    public static final int videoRepairResultPreviewFragment = 2131363066;

    /**
     * view_empty, view_illegal, view_pager, view_pano, view_ph and view_record_storage run from
     * 2131363070 to 2131363076. The values are not consecutive here either: 2131363072 falls
     * between view_illegal and view_pager and belongs to no field.
     */
    public static final int view_empty = 2131363070;

    public static final int view_illegal = 2131363071;

    public static final int view_pager = 2131363073;

    public static final int view_pano = 2131363074;

    public static final int view_ph = 2131363075;

    public static final int view_record_storage = 2131363076;

    public static final int voiceHomeFragment = 2131363084;

    public static final int voiceWaveView = 2131363085;

    public static final int vwv_voice = 2131363089;

    /**
     * web_view (2131363090) sorts before wp_hour because 'e' comes before 'p'. Any new name
     * starting with w follows the same text-order rule.
     */
    public static final int web_view = 2131363090;

    public static final int wp_hour = 2131363103;

    /**
     * wp_min holds the largest value, 2131363104. That is 1312 above the first field's 2131361792,
     * so the 446 fields spread across 1313 possible values, and most numbers in that range belong
     * to no name here. The values are positive and below Integer.MAX_VALUE, and being constants
     * they can serve as switch case labels, where the rising values keep any two labels from
     * clashing.
     */
    public static final int wp_min = 2131363104;
}
