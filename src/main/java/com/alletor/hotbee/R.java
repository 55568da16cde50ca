package com.alletor.hotbee;

public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static final int black = 2131034145;

    public static final int blue = 2131034146;

    public static final int green = 2131034167;

    public static final int ic_launcher_background = 2131034170;

    public static final int purple_200 = 2131034194;

    public static final int purple_500 = 2131034195;

    public static final int purple_700 = 2131034196;

    public static final int red = 2131034197;

    public static final int teal_200 = 2131034210;

    public static final int teal_700 = 2131034211;

    public static final int white = 2131034216;

    public static final int yellow = 2131034217;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int arrow_back_icon = 2131165263;

    public static final int back = 2131165337;

    public static final int btn_take_photo = 2131165272;

    public static final int camera = 2131165273;

    public static final int camera_bg_icon = 2131165274;

    public static final int camera_dummy = 2131165338;

    public static final int camera_icon = 2131165275;

    public static final int camera_preview_mask = 2131165276;

    public static final int date_icon = 2131165277;

    public static final int delete = 2131165339;

    public static final int distri_box = 2131165278;

    public static final int download = 2131165340;

    public static final int first_distri_box = 2131165279;

    public static final int gallery_icon = 2131165280;

    public static final int home_bg = 2131165281;

    public static final int home_icon = 2131165282;

    public static final int hotbee = 2131165283;

    public static final int hotbee_banner = 2131165284;

    public static final int hotbee_bg = 2131165285;

    public static final int hotbee_logo = 2131165286;

    public static final int ic_inspect_distri_box = 2131165289;

    public static final int ic_launcher_background = 2131165290;

    public static final int ic_logout = 2131165291;

    public static final int ic_sync = 2131165292;

    public static final int ida_logo = 2131165293;

    public static final int ida_logo_color = 2131165294;

    public static final int ida_logo_text = 2131165295;

    public static final int ida_logo_text_black = 2131165296;

    public static final int inspect_distri_box_icon = 2131165297;

    public static final int login_bg = 2131165298;

    public static final int login_icon = 2131165299;

    public static final int logo = 2131165300;

    public static final int logo_hotbee = 2131165301;

    public static final int news_icon = 2131165302;

    public static final int operation_mode_bg = 2131165315;

    public static final int pb_project_icon = 2131165316;

    public static final int pb_upload_icon = 2131165317;

    public static final int polibee_back = 2131165318;

    public static final int polibee_back_2 = 2131165319;

    public static final int polibee_banner = 2131165320;

    public static final int polibee_bg = 2131165321;

    public static final int polibee_bg_2 = 2131165322;

    public static final int polibee_logo = 2131165323;

    public static final int reload_icon = 2131165325;

    public static final int second_distri_box = 2131165326;

    public static final int selected_date_background = 2131165327;

    public static final int temp_off = 2131165328;

    public static final int temp_on = 2131165329;

    public static final int upload = 2131165341;

    public static final int upload_icon = 2131165333;

    public static final int user_icon = 2131165334;

    public static final int wbb_logo = 2131165335;

    public static final int wbb_text_logo = 2131165336;
  }

  public static final class font {
    private font() {
    }

    public static final int yupearl_extralight = 2131230720;

    public static final int yupearl_light = 2131230721;

    public static final int yupearl_medium = 2131230722;

    public static final int yupearl_regular = 2131230723;

    public static final int yupearl_semibold = 2131230724;
  }

  public static final class id {
    private id() {
    }

    public static final int btn_send = 2131296356;

    public static final int btn_take_photo = 2131296357;

    public static final int calendarView = 2131296360;

    public static final int camera_canvas = 2131296362;

    public static final int isotherm_text = 2131296451;

    public static final int seekbar_blending = 2131296531;

    public static final int send_canvas = 2131296534;

    public static final int swt_blending = 2131296567;
  }

  public static final class layout {
    private layout() {
    }

    public static final int activity_snapshot = 2131492892;

    public static final int activity_take_photo = 2131492893;

    public static final int calendar_view = 2131492896;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static final int ic_launcher = 2131558400;

    public static final int ic_launcher_foreground = 2131558401;

    public static final int ic_launcher_round = 2131558402;
  }

  public static final class string {
    private string() {
    }

    public static final int account = 2131623963;

    public static final int add_distribution_box = 2131623964;

    public static final int app_name = 2131623966;

    public static final int blending_mode = 2131623967;

    public static final int box = 2131623972;

    public static final int box_completed = 2131624163;

    public static final int box_main_photo_upload_failed = 2131623973;

    public static final int box_name = 2131623974;

    public static final int box_name_cannot_be_empty = 2131623975;

    public static final int box_upload_failed_please_retry = 2131623976;

    public static final int box_upload_success = 2131623977;

    public static final int cancel = 2131623978;

    public static final int cancel_take_photo = 2131623979;

    public static final int cannot_delete_main_photo = 2131623980;

    public static final int check_distri_box = 2131623981;

    public static final int check_login_status = 2131623982;

    public static final int choose = 2131623983;

    public static final int choose_box = 2131623984;

    public static final int choose_project = 2131623985;

    public static final int choose_section = 2131623986;

    public static final int choose_two_word = 2131623987;

    public static final int choose_work = 2131623988;

    public static final int close_status = 2131623991;

    public static final int confirm_continue_to_use = 2131623993;

    public static final int confirm_delete_distri_box = 2131623994;

    public static final int confirm_delete_distri_box_photo = 2131623995;

    public static final int confirm_logout = 2131623996;

    public static final int confirm_missing_take_partial_photo = 2131623997;

    public static final int confirm_select_date = 2131623998;

    public static final int continue_to_use = 2131623999;

    public static final int create = 2131624002;

    public static final int create_box_code = 2131624164;

    public static final int customize = 2131624003;

    public static final int date = 2131624004;

    public static final int dialog_message_account_expired = 2131624165;

    public static final int distri_box_list = 2131624039;

    public static final int distri_box_name = 2131624040;

    public static final int distri_box_photo = 2131624041;

    public static final int distri_box_photo_overheat = 2131624042;

    public static final int distri_box_photo_preview = 2131624043;

    public static final int distri_box_photo_whole = 2131624044;

    public static final int distri_box_take_photo = 2131624045;

    public static final int distribution_box_review = 2131624046;

    public static final int enlarge_image = 2131624048;

    public static final int entities = 2131624166;

    public static final int factory_name = 2131624051;

    public static final int first_status = 2131624055;

    public static final int first_survey = 2131624056;

    public static final int forgot_password = 2131624057;

    public static final int hottest_temperature = 2131624058;

    public static final int idle_for_too_long = 2131624059;

    public static final int inspect_distribution_box = 2131624062;

    public static final int item = 2131624063;

    public static final int job_selection = 2131624064;

    public static final int login = 2131624065;

    public static final int login_failure = 2131624066;

    public static final int logout = 2131624067;

    public static final int manage_parts = 2131624167;

    public static final int network_error = 2131624070;

    public static final int network_unavailable = 2131624071;

    public static final int no_data = 2131624072;

    public static final int no_distri_box_info = 2131624073;

    public static final int no_overheat_region = 2131624074;

    public static final int no_selected_upload_box = 2131624075;

    public static final int no_take_any_photo = 2131624076;

    public static final int not_uploaded = 2131624079;

    public static final int number = 2131624080;

    public static final int ok = 2131624082;

    public static final int operation_mode = 2131624084;

    public static final int overheat_region = 2131624085;

    public static final int overheat_region_num = 2131624086;

    public static final int overheat_region_take_photo = 2131624087;

    public static final int partial = 2131624088;

    public static final int partial_list = 2131624089;

    public static final int partial_take_photo = 2131624090;

    public static final int partial_upload_failed_please_retry = 2131624091;

    public static final int password = 2131624092;

    public static final int pending_status = 2131624093;

    public static final int photo_list = 2131624094;

    public static final int photo_type_no_assign = 2131624095;

    public static final int photo_unit = 2131624096;

    public static final int photos = 2131624168;

    public static final int piece = 2131624097;

    public static final int pieces = 2131624169;

    public static final int plan_upload_limit_reached = 2131624098;

    public static final int please_do_not_upload_non_ir_photo = 2131624099;

    public static final int please_enter_box_name = 2131624100;

    public static final int please_enter_box_name_you_want = 2131624101;

    public static final int processing_please_wait = 2131624103;

    public static final int project = 2131624104;

    public static final int project_execution_status = 2131624105;

    public static final int project_job = 2131624106;

    public static final int project_name = 2131624107;

    public static final int reading_please_wait = 2131624110;

    public static final int remark = 2131624111;

    public static final int routine_job = 2131624112;

    public static final int second_status = 2131624115;

    public static final int second_survey = 2131624116;

    public static final int section = 2131624117;

    public static final int section_name = 2131624118;

    public static final int select_all = 2131624119;

    public static final int select_date = 2131624120;

    public static final int select_photo_angle = 2131624121;

    public static final int select_photo_type = 2131624122;

    public static final int selected_box_have_not_take_finish_then_skip = 2131624124;

    public static final int selected_date = 2131624125;

    public static final int server_request_timeout = 2131624126;

    public static final int shoot_warnings = 2131624127;

    public static final int solved_status = 2131624129;

    public static final int still_have = 2131624131;

    public static final int take_partial_photo = 2131624136;

    public static final int taken = 2131624137;

    public static final int toast_fail_message = 2131624170;

    public static final int toast_fail_network_disconnected = 2131624171;

    public static final int toast_fail_timeout = 2131624172;

    public static final int toast_fail_unknown = 2131624173;

    public static final int today_execution_status = 2131624151;

    public static final int total = 2131624154;

    public static final int turn_off_blending_mode = 2131624155;

    public static final int turn_on_blending_mode = 2131624156;

    public static final int uncompleted = 2131624174;

    public static final int upload_inspect_data = 2131624157;

    public static final int uploaded = 2131624158;

    public static final int user_login = 2131624159;

    public static final int wait = 2131624162;
  }

  public static final class style {
    private style() {
    }

    public static final int CalenderViewCustom = 2131689634;

    public static final int CalenderViewDateCustomText = 2131689635;

    public static final int CalenderViewWeekCustomText = 2131689636;

    public static final int Theme_IrDistriBoxCheck = 2131689777;
  }

  public static final class xml {
    private xml() {
    }

    public static final int backup_rules = 2131820544;

    public static final int data_extraction_rules = 2131820545;

    public static final int polibee_path = 2131820547;
  }
}
