/*
 * Maps 355 names to int resource IDs for string resources, so code can name each entry through a
 * constant instead of a literal number. Every value shares the upper half 0x7f13. In Android's
 * standard ID layout, the top byte 0x7f marks the app's own package, the next byte marks the
 * resource type, and the low 16 bits are the entry index. The fields are listed in alphabetical
 * order, and their values rise with that order. Each field is a static final int set from a
 * literal, so it is a compile-time constant that javac copies into every class that reads it; a
 * changed value reaches those readers only after they are recompiled.
 */
package com.pelreza.escort_auto;

/** @noinspection ALL*/
public final class R$string {

	/**
	 * This is the lowest value in the class: the low half 0x001f is entry 31. Nothing in the class
	 * derives one ID from another, so an offset between two fields carries no meaning.
	 */
	public static final int app_name = 0x7f13001f;

	/**
	 * The value steps from 0x001f to 0x0021 and skips 0x0020, so two fields next to each other in
	 * the file do not always differ by one. The name begins with are_, so it sorts and numbers far
	 * from the str_laboratory_ fields (0x0021 against 0x01e5 and up); search by the full name when
	 * editing.
	 */
	public static final int are_laboratory_pano_no_camera = 0x7f130021;

	/**
	 * The value jumps from 0x0021 (33) to 0x0073 (115). No field of this class holds any value in
	 * between, so none of those numbers may be used as one of these IDs.
	 */
	public static final int desc_save_fixed_video_file = 0x7f130073;

	public static final int desc_sentry_detector_sensibility = 0x7f130074;

	/**
	 * The fmt_ group starts at 0x00b6 (182). Its first four names take 0x00b6 to 0x00b9, one apart
	 * each.
	 */
	public static final int fmt_seconds = 0x7f1300b6;

	public static final int fmt_speed_unit = 0x7f1300b7;

	public static final int fmt_str_veh_id = 0x7f1300b8;

	public static final int fmt_time_h_m_s = 0x7f1300b9;

	/**
	 * The value steps from 0x00b9 to 0x00bc, a gap of three, so the fmt_ group is not one unbroken
	 * range.
	 */
	public static final int fmt_total_available_storage_in_gb = 0x7f1300bc;

	/**
	 * The fmt_ group ends at 0x00bd (189). The hint_ group resumes at 0x00c2 (194), not at the
	 * next number.
	 */
	public static final int fmt_video_quality = 0x7f1300bd;

	/**
	 * The three hint_ fields take 0x00c2, 0x00c3 and 0x00c4 in the alphabetical order of their
	 * names.
	 */
	public static final int hint_feedback_contact = 0x7f1300c2;

	public static final int hint_feedback_content = 0x7f1300c3;

	public static final int hint_voice_not_enable = 0x7f1300c4;

	/**
	 * The str_ run starts here at 0x018f (399), which is 203 above the previous field 0x00c4. Its
	 * 320 fields span 0x018f through 0x02ce, exactly 320 values, so inside the run each field is
	 * one above the one before; for example str_agree is 0x0190.
	 */
	public static final int str_360_panorama_record = 0x7f13018f;

	public static final int str_agree = 0x7f130190;

	public static final int str_agreement_split_line = 0x7f130191;

	public static final int str_all = 0x7f130192;

	public static final int str_app_remote_server_connected_tips = 0x7f130193;

	public static final int str_app_remote_server_connected_title = 0x7f130194;

	public static final int str_app_task_list_hide = 0x7f130195;

	public static final int str_app_task_list_hide_desc = 0x7f130196;

	public static final int str_app_upgrade_progress = 0x7f130197;

	public static final int str_app_upgrade_text = 0x7f130198;

	public static final int str_backstage_permission_request_tips = 0x7f130199;

	public static final int str_backstage_window_camera_dormant_tips = 0x7f13019a;

	public static final int str_brightness = 0x7f13019b;

	public static final int str_broken_file = 0x7f13019c;

	public static final int str_camera_error = 0x7f13019d;

	public static final int str_camera_init = 0x7f13019e;

	public static final int str_camera_not_used = 0x7f13019f;

	public static final int str_camera_restore_tips = 0x7f1301a0;

	public static final int str_camera_rotation = 0x7f1301a1;

	public static final int str_camera_rotation_desc = 0x7f1301a2;

	/**
	 * Both cancel entries sit side by side at 0x01a3 and 0x01a4. They are separate IDs, and code
	 * must pick the one it means.
	 */
	public static final int str_cancel = 0x7f1301a3;

	public static final int str_cancel_repair = 0x7f1301a4;

	/**
	 * The three cdr status fields take 0x01a5, 0x01a6 and 0x01a7 in alphabetical order (disable,
	 * enable, fail). Their numeric order follows the names only and implies no ranking between the
	 * states.
	 */
	public static final int str_cdr_status_disable = 0x7f1301a5;

	public static final int str_cdr_status_enable = 0x7f1301a6;

	public static final int str_cdr_status_fail = 0x7f1301a7;

	public static final int str_checking_free_space = 0x7f1301a8;

	public static final int str_clear_all_data = 0x7f1301a9;

	public static final int str_clear_sd_card_data = 0x7f1301aa;

	public static final int str_clear_sd_card_data_tips = 0x7f1301ab;

	public static final int str_close = 0x7f1301ac;

	public static final int str_common_functions = 0x7f1301ad;

	public static final int str_config_other = 0x7f1301ae;

	public static final int str_config_video = 0x7f1301af;

	public static final int str_confirm = 0x7f1301b0;

	public static final int str_confirm_disconnect = 0x7f1301b1;

	public static final int str_connect = 0x7f1301b2;

	/**
	 * Position in the run gives the value. str_delete is 36 places after str_360_panorama_record,
	 * and 0x018f + 36 = 0x01b3.
	 */
	public static final int str_delete = 0x7f1301b3;

	public static final int str_delete_all = 0x7f1301b4;

	public static final int str_delete_manual = 0x7f1301b5;

	public static final int str_disabled = 0x7f1301b6;

	public static final int str_disconnect = 0x7f1301b7;

	public static final int str_done = 0x7f1301b8;

	public static final int str_edit = 0x7f1301b9;

	public static final int str_enable_auto_hide_float_window = 0x7f1301ba;

	public static final int str_enable_auto_record = 0x7f1301bb;

	public static final int str_enable_hit_check = 0x7f1301bc;

	public static final int str_enable_navigation = 0x7f1301bd;

	public static final int str_enable_vehicle_status = 0x7f1301be;

	public static final int str_enable_vehicle_status_tips = 0x7f1301bf;

	public static final int str_enable_watermark = 0x7f1301c0;

	public static final int str_escort_accessibility_desc = 0x7f1301c1;

	public static final int str_escort_accessibility_label = 0x7f1301c2;

	public static final int str_escort_auto_helper_name = 0x7f1301c3;

	public static final int str_escort_auto_miniapp_name = 0x7f1301c4;

	public static final int str_fixed_video_preview = 0x7f1301c5;

	public static final int str_flameout_wakeup_mode_save_tips = 0x7f1301c6;

	public static final int str_focus_mode_desc = 0x7f1301c7;

	public static final int str_go_open = 0x7f1301c8;

	public static final int str_go_setting = 0x7f1301c9;

	public static final int str_hide_backstage_window_desc = 0x7f1301ca;

	public static final int str_highest = 0x7f1301cb;

	public static final int str_hit_check_desc = 0x7f1301cc;

	public static final int str_home_service_feedback = 0x7f1301cd;

	public static final int str_home_service_kf = 0x7f1301ce;

	public static final int str_home_service_kf_title = 0x7f1301cf;

	public static final int str_home_service_lab = 0x7f1301d0;

	public static final int str_home_service_lab_desc = 0x7f1301d1;

	public static final int str_home_service_manual = 0x7f1301d2;

	public static final int str_home_service_miniapp = 0x7f1301d3;

	public static final int str_home_service_miniapp_desc = 0x7f1301d4;

	public static final int str_home_service_more = 0x7f1301d5;

	public static final int str_home_service_self_startup = 0x7f1301d6;

	public static final int str_home_service_self_startup_desc = 0x7f1301d7;

	public static final int str_home_service_upgrade = 0x7f1301d8;

	public static final int str_home_service_upgrade_version = 0x7f1301d9;

	public static final int str_home_service_voice_helper = 0x7f1301da;

	public static final int str_home_service_voice_helper_desc = 0x7f1301db;

	/**
	 * str_i_know_2, str_i_know_3 and str_i_known are three different IDs (0x01dc, 0x01dd, 0x01de).
	 * Matching on a name prefix would catch all three.
	 */
	public static final int str_i_know_2 = 0x7f1301dc;

	public static final int str_i_know_3 = 0x7f1301dd;

	public static final int str_i_known = 0x7f1301de;

	public static final int str_ignore = 0x7f1301df;

	public static final int str_illegal = 0x7f1301e0;

	public static final int str_illegal_un_enable = 0x7f1301e1;

	public static final int str_image = 0x7f1301e2;

	public static final int str_input_pairing_code_to_connect = 0x7f1301e3;

	public static final int str_is_enable_record_audio = 0x7f1301e4;

	/**
	 * Worked check inside the run: this field is 86 places after the run's first field, and 0x018f
	 * + 86 = 0x01e5.
	 */
	public static final int str_laboratory_about_text = 0x7f1301e5;

	public static final int str_laboratory_adb_authed = 0x7f1301e6;

	public static final int str_laboratory_adb_not_authed = 0x7f1301e7;

	public static final int str_laboratory_adb_open = 0x7f1301e8;

	public static final int str_laboratory_adb_open_desc = 0x7f1301e9;

	public static final int str_laboratory_adb_setting_route_fail = 0x7f1301ea;

	public static final int str_laboratory_adb_setting_route_success = 0x7f1301eb;

	public static final int str_laboratory_adb_tips_desc = 0x7f1301ec;

	public static final int str_laboratory_adb_tips_title = 0x7f1301ed;

	public static final int str_laboratory_adb_un_authed = 0x7f1301ee;

	public static final int str_laboratory_cdr_desc = 0x7f1301ef;

	public static final int str_laboratory_cdr_title = 0x7f1301f0;

	public static final int str_laboratory_compat_not_support_apa_model = 0x7f1301f1;

	public static final int str_laboratory_compat_shut_down_desc = 0x7f1301f2;

	public static final int str_laboratory_compat_shut_down_title = 0x7f1301f3;

	public static final int str_laboratory_compat_vehicle_status_desc = 0x7f1301f4;

	public static final int str_laboratory_compat_vehicle_status_title = 0x7f1301f5;

	public static final int str_laboratory_flameout_wakeup_mode = 0x7f1301f6;

	public static final int str_laboratory_flameout_wakeup_mode_desc = 0x7f1301f7;

	/**
	 * The three wakeup-mode variants v1, v2 and v3 take 0x01f8, 0x01f9 and 0x01fa, so their order
	 * by value matches their suffix order.
	 */
	public static final int str_laboratory_flameout_wakeup_mode_v1 = 0x7f1301f8;

	public static final int str_laboratory_flameout_wakeup_mode_v2 = 0x7f1301f9;

	public static final int str_laboratory_flameout_wakeup_mode_v3 = 0x7f1301fa;

	public static final int str_laboratory_low_power = 0x7f1301fb;

	public static final int str_laboratory_low_power_desc = 0x7f1301fc;

	public static final int str_laboratory_normal_record_mode = 0x7f1301fd;

	public static final int str_laboratory_normal_record_mode_desc = 0x7f1301fe;

	/**
	 * The value crosses from 0x01ff to 0x0200 into the next field with a step of one, like any
	 * other step in the run; the carry into the higher byte changes nothing about adjacency.
	 */
	public static final int str_laboratory_normal_record_mode_normal = 0x7f1301ff;

	public static final int str_laboratory_normal_record_mode_off = 0x7f130200;

	public static final int str_laboratory_normal_record_mode_support = 0x7f130201;

	public static final int str_laboratory_not_has_camera = 0x7f130202;

	public static final int str_laboratory_pano_adb_un_authed = 0x7f130203;

	public static final int str_laboratory_pano_realtime_record = 0x7f130204;

	public static final int str_laboratory_pano_realtime_record_desc = 0x7f130205;

	public static final int str_laboratory_pano_record = 0x7f130206;

	public static final int str_laboratory_pano_record_desc = 0x7f130207;

	public static final int str_laboratory_record_switch_desc = 0x7f130208;

	public static final int str_laboratory_record_switch_tips = 0x7f130209;

	public static final int str_laboratory_remote_monitor = 0x7f13020a;

	public static final int str_laboratory_remote_monitor_desc = 0x7f13020b;

	public static final int str_laboratory_sd_card_formatting = 0x7f13020c;

	public static final int str_laboratory_sd_card_formatting_fail = 0x7f13020d;

	public static final int str_laboratory_sd_card_formatting_success = 0x7f13020e;

	public static final int str_laboratory_sd_card_formatting_tips = 0x7f13020f;

	public static final int str_laboratory_sd_card_not_selected = 0x7f130210;

	public static final int str_laboratory_sd_card_update_storage_space_success = 0x7f130211;

	public static final int str_laboratory_select_save_mode = 0x7f130212;

	public static final int str_laboratory_sentry_record = 0x7f130213;

	public static final int str_laboratory_sentry_record_desc = 0x7f130214;

	/**
	 * storage_space and storage_space2 are separate entries (0x0215 and 0x0216), as is
	 * storage_space2_desc at 0x0217. The trailing digit is part of the name, not an index that can
	 * be added to the value.
	 */
	public static final int str_laboratory_setting_storage_space = 0x7f130215;

	public static final int str_laboratory_setting_storage_space2 = 0x7f130216;

	public static final int str_laboratory_setting_storage_space2_desc = 0x7f130217;

	public static final int str_laboratory_setting_storage_used_size1_normal = 0x7f130218;

	public static final int str_laboratory_setting_storage_used_size1_sentry = 0x7f130219;

	public static final int str_laboratory_setting_storage_used_size2 = 0x7f13021a;

	public static final int str_laboratory_storage_init_fail = 0x7f13021b;

	public static final int str_laboratory_storage_need_stop_recording = 0x7f13021c;

	public static final int str_laboratory_video_storage_location = 0x7f13021d;

	public static final int str_laboratory_video_storage_location_desc = 0x7f13021e;

	public static final int str_lock_file = 0x7f13021f;

	public static final int str_locked = 0x7f130220;

	public static final int str_low_power_settings_tips = 0x7f130221;

	public static final int str_lowest = 0x7f130222;

	public static final int str_manage = 0x7f130223;

	public static final int str_mini_app_connect = 0x7f130224;

	public static final int str_mini_app_welfare_carwifi_desc = 0x7f130225;

	public static final int str_mini_app_welfare_illegal_desc = 0x7f130226;

	public static final int str_mini_app_welfare_journey_desc = 0x7f130227;

	public static final int str_mini_app_welfare_points_desc = 0x7f130228;

	public static final int str_mini_app_welfare_video_desc = 0x7f130229;

	public static final int str_mini_app_welfare_wechat_desc = 0x7f13022a;

	public static final int str_miniapp_remote_server_connected_tips = 0x7f13022b;

	public static final int str_miniapp_remote_server_connected_title = 0x7f13022c;

	public static final int str_night_record_mode = 0x7f13022d;

	public static final int str_no_camera_available = 0x7f13022e;

	public static final int str_not_disabled = 0x7f13022f;

	public static final int str_not_enough_space_lock_tips = 0x7f130230;

	public static final int str_only_support_for_byd = 0x7f130231;

	public static final int str_open_byd_pano_real = 0x7f130232;

	public static final int str_open_sentry = 0x7f130233;

	public static final int str_orientation_mode = 0x7f130234;

	public static final int str_pano = 0x7f130235;

	public static final int str_pano_record_end = 0x7f130236;

	public static final int str_pano_record_start = 0x7f130237;

	public static final int str_pano_un_enable = 0x7f130238;

	public static final int str_panorama_360 = 0x7f130239;

	public static final int str_panorama_realtime = 0x7f13023a;

	public static final int str_panorama_sentry = 0x7f13023b;

	/**
	 * The four panorama status fields run failure 0x023c, idle 0x023d, recording 0x023e, starting
	 * 0x023f. That order is alphabetical, so comparing these values says nothing about the order
	 * in which states occur.
	 */
	public static final int str_panorama_status_failure = 0x7f13023c;

	public static final int str_panorama_status_idle = 0x7f13023d;

	public static final int str_panorama_status_recording = 0x7f13023e;

	public static final int str_panorama_status_starting = 0x7f13023f;

	public static final int str_permission_content = 0x7f130240;

	public static final int str_permission_request = 0x7f130241;

	public static final int str_permission_self_startup = 0x7f130242;

	public static final int str_permission_self_startup_desc = 0x7f130243;

	public static final int str_permission_white_manifest = 0x7f130244;

	public static final int str_permission_white_manifest_desc = 0x7f130245;

	public static final int str_placeholder_no_data = 0x7f130246;

	public static final int str_privacy_agreement = 0x7f130247;

	public static final int str_ps_overlay_permission_desc = 0x7f130248;

	public static final int str_ps_overlay_permission_title = 0x7f130249;

	public static final int str_record_camera_dormant_tips = 0x7f13024a;

	public static final int str_record_function_config = 0x7f13024b;

	public static final int str_record_function_file = 0x7f13024c;

	public static final int str_record_function_laboratory = 0x7f13024d;

	public static final int str_record_function_mini = 0x7f13024e;

	public static final int str_record_function_miniapp = 0x7f13024f;

	public static final int str_record_function_service = 0x7f130250;

	public static final int str_record_function_voice = 0x7f130251;

	public static final int str_record_number_icp = 0x7f130252;

	public static final int str_record_storage_invalid = 0x7f130253;

	public static final int str_record_storage_invalid_escort = 0x7f130254;

	public static final int str_refresh_pairing_code = 0x7f130255;

	public static final int str_reject = 0x7f130256;

	/**
	 * Worked check inside the run: this field is 200 places after the run's first field, and
	 * 0x018f + 200 = 599 = 0x0257.
	 */
	public static final int str_remain_storage_size_is_not_enough = 0x7f130257;

	public static final int str_remote_manage_file_immediately = 0x7f130258;

	public static final int str_remote_monitor_initializing = 0x7f130259;

	public static final int str_repair_now = 0x7f13025a;

	public static final int str_repairing = 0x7f13025b;

	public static final int str_reserve_storage_size_is_not_enough = 0x7f13025c;

	public static final int str_retry = 0x7f13025d;

	public static final int str_rom_total_and_remain_size_desc = 0x7f13025e;

	public static final int str_route_setting = 0x7f13025f;

	public static final int str_save = 0x7f130260;

	public static final int str_save_fixed_file = 0x7f130261;

	public static final int str_save_now = 0x7f130262;

	public static final int str_save_to_album = 0x7f130263;

	public static final int str_save_to_file = 0x7f130264;

	public static final int str_save_to_local = 0x7f130265;

	public static final int str_save_to_other = 0x7f130266;

	public static final int str_saved = 0x7f130267;

	public static final int str_scan_code_to_download_app_helper = 0x7f130268;

	public static final int str_sd_card_not_enough = 0x7f130269;

	public static final int str_second_confirmation_dialog_content_delete_file = 0x7f13026a;

	public static final int str_select_all = 0x7f13026b;

	public static final int str_select_all_count = 0x7f13026c;

	public static final int str_select_export_mode = 0x7f13026d;

	public static final int str_select_export_mode_local = 0x7f13026e;

	public static final int str_select_export_mode_sd_card = 0x7f13026f;

	public static final int str_select_export_mode_usb = 0x7f130270;

	public static final int str_self_startup_step_1 = 0x7f130271;

	public static final int str_self_startup_step_2 = 0x7f130272;

	/**
	 * The four sentry alarm fields (all, car, man, other) are consecutive at 0x0273 to 0x0276.
	 */
	public static final int str_sentry_alarm_all = 0x7f130273;

	public static final int str_sentry_alarm_car = 0x7f130274;

	public static final int str_sentry_alarm_man = 0x7f130275;

	public static final int str_sentry_alarm_other = 0x7f130276;

	public static final int str_sentry_back_cache_duration = 0x7f130277;

	public static final int str_sentry_camera_fps = 0x7f130278;

	public static final int str_sentry_cycle_storage = 0x7f130279;

	public static final int str_sentry_detect_fps = 0x7f13027a;

	public static final int str_sentry_detection = 0x7f13027b;

	public static final int str_sentry_detection_exit = 0x7f13027c;

	public static final int str_sentry_detection_mode_erase = 0x7f13027d;

	public static final int str_sentry_detection_mode_pen = 0x7f13027e;

	public static final int str_sentry_detection_model_version = 0x7f13027f;

	public static final int str_sentry_detection_reset = 0x7f130280;

	public static final int str_sentry_detection_save = 0x7f130281;

	public static final int str_sentry_detection_save_toast = 0x7f130282;

	public static final int str_sentry_detection_tips = 0x7f130283;

	public static final int str_sentry_forward_cache_duration = 0x7f130284;

	public static final int str_sentry_power_mode = 0x7f130285;

	public static final int str_sentry_power_mode_desc = 0x7f130286;

	public static final int str_sentry_sensibility = 0x7f130287;

	/**
	 * This name, str_video_quality (0x02be) and fmt_video_quality (0x00bd) are three distinct IDs.
	 * Use the exact name that the calling code needs.
	 */
	public static final int str_sentry_video_quaility = 0x7f130288;

	public static final int str_set_cycle_storage = 0x7f130289;

	public static final int str_setting = 0x7f13028a;

	public static final int str_show_watermark = 0x7f13028b;

	public static final int str_submit = 0x7f13028c;

	public static final int str_time_start = 0x7f13028d;

	public static final int str_time_stop = 0x7f13028e;

	/**
	 * The 15 str_title_device_storage_settings fields run without a gap from 0x028f (655) to
	 * 0x029d (669).
	 */
	public static final int str_title_device_storage_settings = 0x7f13028f;

	public static final int str_title_device_storage_settings_cancel = 0x7f130290;

	public static final int str_title_device_storage_settings_confirm = 0x7f130291;

	public static final int str_title_device_storage_settings_confirm_content = 0x7f130292;

	public static final int str_title_device_storage_settings_cycle = 0x7f130293;

	public static final int str_title_device_storage_settings_cycle_desc = 0x7f130294;

	public static final int str_title_device_storage_settings_normal = 0x7f130295;

	public static final int str_title_device_storage_settings_normal_path = 0x7f130296;

	public static final int str_title_device_storage_settings_normal_path_desc = 0x7f130297;

	public static final int str_title_device_storage_settings_reserved = 0x7f130298;

	public static final int str_title_device_storage_settings_reserved_desc = 0x7f130299;

	public static final int str_title_device_storage_settings_reserved_desc2 = 0x7f13029a;

	public static final int str_title_device_storage_settings_sentry = 0x7f13029b;

	public static final int str_title_device_storage_settings_sentry_path = 0x7f13029c;

	public static final int str_title_device_storage_settings_sentry_path_desc = 0x7f13029d;

	public static final int str_title_sentry_storage_settings_cycle_desc = 0x7f13029e;

	public static final int str_unbind = 0x7f13029f;

	public static final int str_unbind_confirm = 0x7f1302a0;

	public static final int str_unbind_content = 0x7f1302a1;

	public static final int str_unbind_title = 0x7f1302a2;

	public static final int str_unit_gb = 0x7f1302a3;

	public static final int str_unlock_file = 0x7f1302a4;

	public static final int str_update_now = 0x7f1302a5;

	public static final int str_update_progress_tips = 0x7f1302a6;

	public static final int str_update_tips = 0x7f1302a7;

	/**
	 * The eight str_usb_exception fields take 0x02a8 through 0x02af in alphabetical order of their
	 * suffixes.
	 */
	public static final int str_usb_exception_device_connect = 0x7f1302a8;

	public static final int str_usb_exception_device_manager_npe = 0x7f1302a9;

	public static final int str_usb_exception_device_not_found = 0x7f1302aa;

	public static final int str_usb_exception_device_not_open = 0x7f1302ab;

	public static final int str_usb_exception_device_storage_not_found = 0x7f1302ac;

	public static final int str_usb_exception_device_storage_space_not_enough = 0x7f1302ad;

	public static final int str_usb_exception_download_file_not_found = 0x7f1302ae;

	public static final int str_usb_exception_unknown = 0x7f1302af;

	public static final int str_usb_write_cancel = 0x7f1302b0;

	public static final int str_usb_write_connecting = 0x7f1302b1;

	public static final int str_usb_write_tips = 0x7f1302b2;

	/**
	 * str_user_agreement and its _1, _2, _3 and _title variants are five separate consecutive IDs,
	 * 0x02b3 to 0x02b7.
	 */
	public static final int str_user_agreement = 0x7f1302b3;

	public static final int str_user_agreement_1 = 0x7f1302b4;

	public static final int str_user_agreement_2 = 0x7f1302b5;

	public static final int str_user_agreement_3 = 0x7f1302b6;

	public static final int str_user_agreement_title = 0x7f1302b7;

	public static final int str_user_server_agreement = 0x7f1302b8;

	public static final int str_video = 0x7f1302b9;

	public static final int str_video_duration = 0x7f1302ba;

	public static final int str_video_enhanced = 0x7f1302bb;

	public static final int str_video_enhanced_desc = 0x7f1302bc;

	public static final int str_video_max_storage_size = 0x7f1302bd;

	public static final int str_video_quality = 0x7f1302be;

	public static final int str_video_resolution = 0x7f1302bf;

	public static final int str_video_storage_location = 0x7f1302c0;

	public static final int str_video_storage_location_desc = 0x7f1302c1;

	public static final int str_view_miniapp_qrcode = 0x7f1302c2;

	public static final int str_view_sample = 0x7f1302c3;

	public static final int str_voice_broadcast_desc = 0x7f1302c4;

	public static final int str_voice_broadcast_title = 0x7f1302c5;

	public static final int str_voice_desc = 0x7f1302c6;

	public static final int str_voice_tip = 0x7f1302c7;

	public static final int str_voice_title = 0x7f1302c8;

	public static final int str_voice_wakeup_desc = 0x7f1302c9;

	public static final int str_voice_wakeup_title = 0x7f1302ca;

	public static final int str_weak_network_state_connect_by_app = 0x7f1302cb;

	public static final int str_wechat_qcode_bind_car = 0x7f1302cc;

	public static final int str_wechat_scan_qrcode_for_miniapp = 0x7f1302cd;

	/**
	 * The str_ run ends here at 0x02ce (718). The tips_ group continues at the very next value,
	 * 0x02cf.
	 */
	public static final int str_wechat_scan_qrcode_free_welfare = 0x7f1302ce;

	/**
	 * The value 0x02cf is one above the last str_ field, but the next tips_ field is at 0x02d3, a
	 * gap of four.
	 */
	public static final int tips_feedback_img_select = 0x7f1302cf;

	public static final int tips_please_stop_record = 0x7f1302d3;

	public static final int tips_record_audio_with_support_mode = 0x7f1302d4;

	public static final int tips_record_permission_refused = 0x7f1302d5;

	public static final int tips_remote_manager_file = 0x7f1302d6;

	public static final int tips_wechat_qcode_bind_car = 0x7f1302d7;

	/**
	 * The 13 title_ fields take 0x02d8 (728) through 0x02e4 (740) without a gap.
	 */
	public static final int title_concat_us = 0x7f1302d8;

	public static final int title_important_notice = 0x7f1302d9;

	public static final int title_laboratory = 0x7f1302da;

	public static final int title_laboratory_other = 0x7f1302db;

	public static final int title_laboratory_record = 0x7f1302dc;

	public static final int title_laboratory_record_switch_tips = 0x7f1302dd;

	public static final int title_laboratory_sentry = 0x7f1302de;

	public static final int title_low_power_settings = 0x7f1302df;

	public static final int title_privacy_agreement = 0x7f1302e0;

	public static final int title_self_startup = 0x7f1302e1;

	public static final int title_user_agreement = 0x7f1302e2;

	public static final int title_voice = 0x7f1302e3;

	public static final int title_voice_wakeup = 0x7f1302e4;

	public static final int toast_adb_connect_error = 0x7f1302e5;

	public static final int toast_enter_app_fail = 0x7f1302e6;

	/**
	 * This is the highest value in the class: 0x02e7 is entry 743. The three toast_ fields fill
	 * 0x02e5 to 0x02e7.
	 */
	public static final int toast_twice_press_back = 0x7f1302e7;

	/**
	 * This is the only constructor, private with an empty body, so no code outside the class can
	 * create an instance. The class keeps no per-instance state in any case.
	 */
	private R$string() {}
}
