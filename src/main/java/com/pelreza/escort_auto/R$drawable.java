/*
 * Maps drawable names to int IDs. The names are mostly grouped by the prefixes bg_, ic_, img_,
 * selector_ and shape_, which cover background images, icons, selectors and shapes. Each field is
 * a static final int, so its value is copied into any class that reads it, and a change here takes
 * effect there only after recompiling. Values rise in declaration order and none repeats, so each
 * name resolves to one ID. The private constructor leaves the class as a table of constants that
 * cannot be instantiated from outside.
 */
package com.pelreza.escort_auto;

public final class R$drawable {
  /**
   * The paired _step_1 and _step_2 entries for camera reduction and camera restore sit next to
   * each other with consecutive IDs.
   */
  public static final int bg_camera_reduction_step_1 = 0x7f08005d;

  public static final int bg_camera_reduction_step_2 = 0x7f08005e;

  public static final int bg_camera_restore_step_1 = 0x7f08005f;

  public static final int bg_camera_restore_step_2 = 0x7f080060;

  public static final int bg_file_manage_illegal_cover = 0x7f080061;

  public static final int bg_fm_bottom_control_button_del = 0x7f080062;

  public static final int bg_fm_bottom_control_button_nor = 0x7f080063;

  public static final int bg_no_data_list = 0x7f080064;

  /**
   * The landscape and portrait splash backgrounds are two separate IDs; this class does not choose
   * between them.
   */
  public static final int bg_splash_landscape = 0x7f080065;

  public static final int bg_splash_portrait = 0x7f080066;

  /**
   * drawable_baseline_arrow_drop_down_24 and drawable_fm_root_tab_indicator share the drawable_
   * prefix and take consecutive IDs after a jump from the splash backgrounds.
   */
  public static final int drawable_baseline_arrow_drop_down_24 = 0x7f0800c4;

  public static final int drawable_fm_root_tab_indicator = 0x7f0800c5;

  /**
   * The 66 ic_ IDs, from ic_add_img through ic_voice_cmd, form the largest group. Their values
   * skip in places, for example between ic_add_img and ic_backstage_working.
   */
  public static final int ic_add_img = 0x7f080118;

  public static final int ic_backstage_working = 0x7f080121;

  public static final int ic_camera = 0x7f080123;

  public static final int ic_file_address = 0x7f08012c;

  public static final int ic_file_locked = 0x7f08012d;

  public static final int ic_file_manage_illegal = 0x7f08012e;

  public static final int ic_file_manage_pano = 0x7f08012f;

  public static final int ic_file_manage_share = 0x7f080130;

  /**
   * The four ic_float_window_ctrl_ IDs are consecutive and cover enter app, exit, maximize and
   * minimize.
   */
  public static final int ic_float_window_ctrl_enter_app = 0x7f080131;

  public static final int ic_float_window_ctrl_exit = 0x7f080132;

  public static final int ic_float_window_ctrl_maximize = 0x7f080133;

  public static final int ic_float_window_ctrl_minimize = 0x7f080134;

  public static final int ic_fm_manager = 0x7f080135;

  /**
   * ic_fm_nor and ic_fm_sel are separate IDs with ic_fm_remote_manager between them, so being
   * adjacent in this list does not mean two entries are paired.
   */
  public static final int ic_fm_nor = 0x7f080136;

  public static final int ic_fm_remote_manager = 0x7f080137;

  public static final int ic_fm_sel = 0x7f080138;

  public static final int ic_img_close = 0x7f08015c;

  public static final int ic_img_delete = 0x7f08015d;

  public static final int ic_laboratory_adb_tips = 0x7f08015f;

  /**
   * ic_launcher, ic_launcher_background and ic_launcher_foreground take three consecutive IDs.
   */
  public static final int ic_launcher = 0x7f080160;

  public static final int ic_launcher_background = 0x7f080161;

  public static final int ic_launcher_foreground = 0x7f080162;

  public static final int ic_light_grey_right_arrow = 0x7f080163;

  /**
   * The nine ic_mine_ entries and the six ic_mini_app_welfare_ entries that follow them form one
   * unbroken run of IDs.
   */
  public static final int ic_mine_function_customer_service_icon = 0x7f08016a;

  public static final int ic_mine_service_feedback = 0x7f08016b;

  public static final int ic_mine_service_kf = 0x7f08016c;

  public static final int ic_mine_service_laboratory = 0x7f08016d;

  public static final int ic_mine_service_manual = 0x7f08016e;

  public static final int ic_mine_service_miniapp = 0x7f08016f;

  public static final int ic_mine_service_self_startup = 0x7f080170;

  public static final int ic_mine_service_upgrade = 0x7f080171;

  public static final int ic_mine_service_voice = 0x7f080172;

  public static final int ic_mini_app_welfare_carwifi = 0x7f080173;

  public static final int ic_mini_app_welfare_illegal = 0x7f080174;

  public static final int ic_mini_app_welfare_points = 0x7f080175;

  public static final int ic_mini_app_welfare_service = 0x7f080176;

  public static final int ic_mini_app_welfare_video = 0x7f080177;

  public static final int ic_mini_app_welfare_wechat = 0x7f080178;

  /**
   * After the ic_mini_app_welfare_ run, the values jump ahead to the panorama filter icons for
   * bike, car and man.
   */
  public static final int ic_panorama_filter_type_bike = 0x7f0801ff;

  public static final int ic_panorama_filter_type_car = 0x7f080200;

  public static final int ic_panorama_filter_type_man = 0x7f080201;

  public static final int ic_panorama_record_status = 0x7f080202;

  /**
   * No name in this class takes the value between ic_panorama_record_status and ic_power_limit.
   */
  public static final int ic_power_limit = 0x7f080204;

  /**
   * The nine ic_record_function_ IDs are consecutive, from capture through voice.
   */
  public static final int ic_record_function_capture = 0x7f080205;

  public static final int ic_record_function_file_manage = 0x7f080206;

  public static final int ic_record_function_laboratory = 0x7f080207;

  public static final int ic_record_function_lock = 0x7f080208;

  public static final int ic_record_function_mini = 0x7f080209;

  public static final int ic_record_function_miniapp = 0x7f08020a;

  public static final int ic_record_function_service = 0x7f08020b;

  public static final int ic_record_function_settings = 0x7f08020c;

  public static final int ic_record_function_voice = 0x7f08020d;

  public static final int ic_refresh = 0x7f08020e;

  public static final int ic_right_arrow_dark_gray = 0x7f08020f;

  public static final int ic_splash_car = 0x7f080210;

  public static final int ic_splash_icon = 0x7f080211;

  public static final int ic_splash_text = 0x7f080212;

  /**
   * ic_switch_close, ic_switch_mode and ic_switch_open are three distinct, consecutive IDs.
   */
  public static final int ic_switch_close = 0x7f080213;

  public static final int ic_switch_mode = 0x7f080214;

  public static final int ic_switch_open = 0x7f080215;

  public static final int ic_take_photo = 0x7f080216;

  public static final int ic_toolbar_back_light = 0x7f080217;

  public static final int ic_toolbar_back_light_grey = 0x7f080218;

  /**
   * The success icon and the failure icon for USB device writes are separate IDs.
   */
  public static final int ic_usb_device_write_fail = 0x7f08021c;

  public static final int ic_usb_device_write_success = 0x7f08021d;

  public static final int ic_voice_cmd = 0x7f08021f;

  /**
   * image_sentry_detection_area_sample and the eight img_ entries after it take consecutive IDs,
   * including the three-step self startup and white manifest sequences.
   */
  public static final int image_sentry_detection_area_sample = 0x7f080229;

  public static final int img_app_new_version_logo = 0x7f08022a;

  public static final int img_escort_auto_helper_download_qrcode = 0x7f08022b;

  public static final int img_self_startup_step_1 = 0x7f08022c;

  public static final int img_self_startup_step_2 = 0x7f08022d;

  public static final int img_self_startup_step_3 = 0x7f08022e;

  public static final int img_white_manifest_step_1 = 0x7f08022f;

  public static final int img_white_manifest_step_2 = 0x7f080230;

  public static final int img_white_manifest_step_3 = 0x7f080231;

  /**
   * placeholder and progress_style carry no group prefix and sit alone between the img_ run and
   * the selector_ run.
   */
  public static final int placeholder = 0x7f08028c;

  public static final int progress_style = 0x7f08028d;

  /**
   * The 16 selector_ IDs run without gaps from selector_background_fm_date_item to
   * selector_video_manage_radio_group, and the shape_ block continues straight on from them.
   */
  public static final int selector_background_fm_date_item = 0x7f0802f6;

  public static final int selector_bg_camera_setting_switcher = 0x7f0802f7;

  public static final int selector_bg_record_config_check_item = 0x7f0802f8;

  public static final int selector_bg_record_config_radio_item = 0x7f0802f9;

  public static final int selector_bg_sentry_detection_button = 0x7f0802fa;

  public static final int selector_bg_sentry_detection_mode_button = 0x7f0802fb;

  /**
   * selector_button_b1 through selector_button_b6 are six consecutive IDs. Their suffixes are only
   * names, and no value is derived from them.
   */
  public static final int selector_button_b1 = 0x7f0802fc;

  public static final int selector_button_b2 = 0x7f0802fd;

  public static final int selector_button_b3 = 0x7f0802fe;

  public static final int selector_button_b4 = 0x7f0802ff;

  public static final int selector_button_b5 = 0x7f080300;

  public static final int selector_button_b6 = 0x7f080301;

  public static final int selector_fm_sel_status = 0x7f080302;

  public static final int selector_panorama_record_status = 0x7f080303;

  public static final int selector_video_manage_radio_button = 0x7f080304;

  public static final int selector_video_manage_radio_group = 0x7f080305;

  /**
   * The 32 shape_ IDs close the class. They are also consecutive and end with
   * shape_stroke_white_solid_white_round_corner.
   */
  public static final int shape_bg_dark_black_corner_10 = 0x7f080306;

  public static final int shape_bg_file_manager_tab_item = 0x7f080307;

  public static final int shape_bg_fm_media_resolution = 0x7f080308;

  public static final int shape_bg_fm_video_bottom = 0x7f080309;

  public static final int shape_bg_fm_video_top = 0x7f08030a;

  public static final int shape_bg_laboratory_adb_tips = 0x7f08030b;

  public static final int shape_bg_media_retry = 0x7f08030c;

  public static final int shape_bg_mine_service = 0x7f08030d;

  public static final int shape_bg_mini_app_welfare_activity_carwifi = 0x7f08030e;

  public static final int shape_bg_mini_app_welfare_illegal = 0x7f08030f;

  public static final int shape_bg_mini_app_welfare_service = 0x7f080310;

  public static final int shape_bg_mini_app_welfare_video = 0x7f080311;

  public static final int shape_bg_mini_app_welfare_wechat = 0x7f080312;

  public static final int shape_bg_panorama_record_status = 0x7f080313;

  public static final int shape_bg_primary_round_corner = 0x7f080314;

  public static final int shape_bg_white_end_top_bottom_corner_25 = 0x7f080315;

  public static final int shape_seekbar_solid_6964ff_round_corner = 0x7f080316;

  public static final int shape_seekbar_thumb = 0x7f080317;

  public static final int shape_solid_6964ff_round_corner = 0x7f080318;

  public static final int shape_solid_80000000_round_corner = 0x7f080319;

  public static final int shape_solid_black_corner_15 = 0x7f08031a;

  public static final int shape_solid_f2f2f2_corner_40 = 0x7f08031b;

  public static final int shape_solid_f6f6f7_corner_10 = 0x7f08031c;

  public static final int shape_solid_white_corner_10 = 0x7f08031d;

  public static final int shape_solid_white_corner_15 = 0x7f08031e;

  public static final int shape_solid_white_corner_3 = 0x7f08031f;

  public static final int shape_stroke_6964ff_rect_3 = 0x7f080320;

  public static final int shape_stroke_707070_solid_white_corner_8 = 0x7f080321;

  public static final int shape_stroke_efefef_solid_white_corner_50 = 0x7f080322;

  public static final int shape_stroke_f74c4c_solid_white_round_corner = 0x7f080323;

  public static final int shape_stroke_primary_color_solid_white_round_corner = 0x7f080324;

  public static final int shape_stroke_white_solid_white_round_corner = 0x7f080325;

  /**
   * Private and empty, so the class serves only as a table of static constants.
   */
  private R$drawable() {}
}
