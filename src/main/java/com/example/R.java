package com.example;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050002;

    public static int purple_200 = 0x7f050012;

    public static int purple_500 = 0x7f050013;

    public static int purple_700 = 0x7f050014;

    public static int teal_200 = 0x7f050015;

    public static int teal_700 = 0x7f050016;

    public static int white = 0x7f050019;
  }

  public static final class drawable {
    private drawable() {}

    public static int ai_vector = 0x7f070024;

    public static int banner_report_question_reward = 0x7f070025;

    public static int banner_report_steps_1_2_transparent = 0x7f070026;

    public static int banner_special_counselor_gift = 0x7f070027;

    public static int coin = 0x7f070028;

    public static int communication = 0x7f07003c;

    public static int enb_sina = 0x7f07003d;

    public static int exam = 0x7f07003e;

    public static int home_chat_bubbles = 0x7f070041;

    public static int home_exam_sheet = 0x7f070042;

    public static int home_plan_dart = 0x7f070043;

    public static int home_study_group_illustration = 0x7f070044;

    public static int ic_badge_star = 0x7f070045;

    public static int ic_chat_ai = 0x7f07004c;

    public static int ic_clipboard_check = 0x7f07004d;

    public static int ic_clock_blue = 0x7f07004e;

    public static int ic_coffee_cup = 0x7f07004f;

    public static int ic_crown = 0x7f070050;

    public static int ic_exam_celebration_paper = 0x7f070051;

    public static int ic_feature_clock = 0x7f070052;

    public static int ic_feature_down = 0x7f070053;

    public static int ic_feature_exam = 0x7f070054;

    public static int ic_feature_flash_card = 0x7f070055;

    public static int ic_feature_schedule = 0x7f070056;

    public static int ic_feature_troubleshoot = 0x7f070057;

    public static int ic_feature_up = 0x7f070058;

    public static int ic_flag_iran = 0x7f070059;

    public static int ic_launcher_background = 0x7f07005a;

    public static int ic_launcher_foreground = 0x7f07005b;

    public static int ic_league_badge_small = 0x7f07005c;

    public static int ic_league_homepage_vector = 0x7f07005d;

    public static int ic_nav_more_original = 0x7f070094;

    public static int ic_nav_schedule_original = 0x7f070095;

    public static int ic_notification_logo = 0x7f07005e;

    public static int ic_personal_development = 0x7f07005f;

    public static int ic_podcast_mic_3d = 0x7f070060;

    public static int ic_subject_atom = 0x7f070061;

    public static int ic_subject_calc = 0x7f070062;

    public static int ic_subject_chemistry = 0x7f070063;

    public static int ic_subject_dna = 0x7f070064;

    public static int ic_subject_flask = 0x7f070065;

    public static int ic_subject_leaf = 0x7f070066;

    public static int ic_subject_mosque = 0x7f070067;

    public static int ic_subject_open_book = 0x7f070068;

    public static int ic_subject_physics = 0x7f070069;

    public static int ic_subject_radical = 0x7f07006a;

    public static int ic_subject_test_review = 0x7f07006b;

    public static int ic_system_pencil = 0x7f070096;

    public static int ic_system_trash = 0x7f070097;

    public static int ic_task_completed_artwork = 0x7f07006c;

    public static int ic_trophy_gold = 0x7f07006d;

    public static int img_flashcard_giah = 0x7f07006e;

    public static int img_flashcard_hero = 0x7f07006f;

    public static int league = 0x7f070070;

    public static int logo = 0x7f070071;

    public static int logo_blue = 0x7f070072;

    public static int medal = 0x7f070073;

    public static int mountain = 0x7f070074;

    public static int no_group_vector = 0x7f070075;

    public static int onboarding_1 = 0x7f070083;

    public static int onboarding_2 = 0x7f070084;

    public static int onboarding_3 = 0x7f070085;

    public static int onboarding_4 = 0x7f070086;

    public static int onboarding_page_1_vector = 0x7f070087;

    public static int onboarding_page_2_vector = 0x7f070088;

    public static int pattern = 0x7f070089;

    public static int phone = 0x7f07008a;

    public static int plan = 0x7f07008b;

    public static int raya = 0x7f07008c;

    public static int raya_pan = 0x7f07008d;

    public static int study_group = 0x7f07008e;

    public static int vector_planning_style_1 = 0x7f07008f;

    public static int vector_planning_style_2 = 0x7f070090;

    public static int vector_study_hours_books = 0x7f070091;

    public static int verify = 0x7f070092;

    public static int verify_otp_vector = 0x7f070093;
  }

  public static final class font {
    private font() {}

    public static int iransans_black = 0x7f080000;

    public static int iransans_bold = 0x7f080001;

    public static int iransans_demibold = 0x7f080002;

    public static int iransans_extrabold = 0x7f080003;

    public static int iransans_light = 0x7f080004;

    public static int iransans_medium = 0x7f080005;

    public static int iransans_regular = 0x7f080006;

    public static int iransans_thin = 0x7f080007;

    public static int iransans_ultralight = 0x7f080008;

    public static int peyda_black = 0x7f080009;

    public static int peyda_bold = 0x7f08000a;

    public static int peyda_extra_bold = 0x7f08000b;

    public static int peyda_extra_light = 0x7f08000c;

    public static int peyda_fanum_black = 0x7f08000d;

    public static int peyda_fanum_bold = 0x7f08000e;

    public static int peyda_fanum_extra_bold = 0x7f08000f;

    public static int peyda_fanum_extra_light = 0x7f080010;

    public static int peyda_fanum_light = 0x7f080011;

    public static int peyda_fanum_medium = 0x7f080012;

    public static int peyda_fanum_regular = 0x7f080013;

    public static int peyda_fanum_semi_bold = 0x7f080014;

    public static int peyda_fanum_thin = 0x7f080015;

    public static int peyda_light = 0x7f080016;

    public static int peyda_medium = 0x7f080017;

    public static int peyda_regular = 0x7f080018;

    public static int peyda_semi_bold = 0x7f080019;

    public static int peyda_thin = 0x7f08001a;

    public static int vazirmatn = 0x7f08001b;

    public static int vazirmatn_black = 0x7f08001c;

    public static int vazirmatn_bold = 0x7f08001d;

    public static int vazirmatn_extra_bold = 0x7f08001e;

    public static int vazirmatn_extra_light = 0x7f08001f;

    public static int vazirmatn_light = 0x7f080020;

    public static int vazirmatn_medium = 0x7f080021;

    public static int vazirmatn_regular = 0x7f080022;

    public static int vazirmatn_semi_bold = 0x7f080023;

    public static int vazirmatn_thin = 0x7f080024;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;
  }

  public static final class raw {
    private raw() {}

    public static int alert = 0x7f0d0000;

    public static int banner_report_question_reward = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static int action_retry = 0x7f0e0000;

    public static int active_timer_conflict_alert = 0x7f0e0001;

    public static int add_session_accordion_base_title = 0x7f0e0002;

    public static int add_session_accordion_topics_title = 0x7f0e0003;

    public static int add_session_add_another_chapter = 0x7f0e0004;

    public static int add_session_book_label = 0x7f0e0005;

    public static int add_session_break_duration_label = 0x7f0e0006;

    public static int add_session_default_topics_fallback = 0x7f0e0007;

    public static int add_session_dialog_cancel = 0x7f0e0008;

    public static int add_session_dialog_confirm = 0x7f0e0009;

    public static int add_session_error_select_book = 0x7f0e000a;

    public static int add_session_error_select_type = 0x7f0e000b;

    public static int add_session_grade_eleventh = 0x7f0e000c;

    public static int add_session_grade_label = 0x7f0e000d;

    public static int add_session_grade_tenth = 0x7f0e000e;

    public static int add_session_grade_twelfth = 0x7f0e000f;

    public static int add_session_manual_duration_dialog_title = 0x7f0e0010;

    public static int add_session_minutes_format = 0x7f0e0011;

    public static int add_session_planned_test_count = 0x7f0e0012;

    public static int add_session_planned_test_count_placeholder = 0x7f0e0013;

    public static int add_session_remove_chapter_block = 0x7f0e0014;

    public static int add_session_save_and_continue = 0x7f0e0015;

    public static int add_session_save_button = 0x7f0e040b;

    public static int add_session_section_book = 0x7f0e0016;

    public static int add_session_section_timing = 0x7f0e0017;

    public static int add_session_section_topics = 0x7f0e0018;

    public static int add_session_section_type = 0x7f0e0019;

    public static int add_session_select_chapter_hint = 0x7f0e001a;

    public static int add_session_study_duration_label = 0x7f0e001b;

    public static int add_session_subtitle = 0x7f0e001c;

    public static int add_session_task_name_label = 0x7f0e001d;

    public static int add_session_task_name_modal_cancel = 0x7f0e001e;

    public static int add_session_task_name_modal_confirm = 0x7f0e001f;

    public static int add_session_task_name_modal_description = 0x7f0e0020;

    public static int add_session_task_name_modal_placeholder = 0x7f0e040c;

    public static int add_session_task_name_modal_title = 0x7f0e0021;

    public static int add_session_task_name_placeholder = 0x7f0e0022;

    public static int add_session_title = 0x7f0e0023;

    public static int add_session_type_exam = 0x7f0e0024;

    public static int add_session_type_learn = 0x7f0e0025;

    public static int add_session_type_other = 0x7f0e0026;

    public static int add_session_type_review = 0x7f0e0027;

    public static int add_study_session_add_chapter_action = 0x7f0e0028;

    public static int add_study_session_back_to_plan = 0x7f0e0029;

    public static int add_study_session_book_prefix = 0x7f0e002a;

    public static int add_study_session_cancel_action = 0x7f0e002b;

    public static int add_study_session_chapter_number_only = 0x7f0e002c;

    public static int add_study_session_chapter_prefix = 0x7f0e002d;

    public static int add_study_session_chapters_label = 0x7f0e002e;

    public static int add_study_session_chapters_locked_hint = 0x7f0e002f;

    public static int add_study_session_chapters_selected_count = 0x7f0e0030;

    public static int add_study_session_confirm_continue = 0x7f0e0031;

    public static int add_study_session_cycle_unit = 0x7f0e0032;

    public static int add_study_session_cycles_count = 0x7f0e0033;

    public static int add_study_session_goal_locked_hint = 0x7f0e0034;

    public static int add_study_session_goal_select_prompt = 0x7f0e0035;

    public static int add_study_session_goal_title = 0x7f0e0036;

    public static int add_study_session_info_note = 0x7f0e0037;

    public static int add_study_session_live_summary_each_period = 0x7f0e0038;

    public static int add_study_session_live_summary_rest = 0x7f0e0039;

    public static int add_study_session_minute_unit = 0x7f0e003a;

    public static int add_study_session_not_selected_yet = 0x7f0e003b;

    public static int add_study_session_rest_time = 0x7f0e003c;

    public static int add_study_session_rest_time_label = 0x7f0e003d;

    public static int add_study_session_save_session_action = 0x7f0e003e;

    public static int add_study_session_saved_success_subtitle = 0x7f0e003f;

    public static int add_study_session_saved_success_title = 0x7f0e0040;

    public static int add_study_session_section_book = 0x7f0e0041;

    public static int add_study_session_section_chapters = 0x7f0e0042;

    public static int add_study_session_section_topics = 0x7f0e0043;

    public static int add_study_session_select_action = 0x7f0e0044;

    public static int add_study_session_select_chapters_prompt = 0x7f0e0045;

    public static int add_study_session_select_grade = 0x7f0e0046;

    public static int add_study_session_select_subject = 0x7f0e0047;

    public static int add_study_session_select_topics_prompt = 0x7f0e0048;

    public static int add_study_session_start_study_cta = 0x7f0e0049;

    public static int add_study_session_study_time = 0x7f0e004a;

    public static int add_study_session_study_time_label = 0x7f0e004b;

    public static int add_study_session_submit_action = 0x7f0e004c;

    public static int add_study_session_subtitle = 0x7f0e004d;

    public static int add_study_session_summary_title = 0x7f0e004e;

    public static int add_study_session_timing_label = 0x7f0e004f;

    public static int add_study_session_timing_locked_hint = 0x7f0e0050;

    public static int add_study_session_timing_title = 0x7f0e0051;

    public static int add_study_session_title = 0x7f0e0052;

    public static int add_study_session_topics_label = 0x7f0e0053;

    public static int add_study_session_topics_locked_hint = 0x7f0e0054;

    public static int add_study_session_topics_prefix = 0x7f0e0055;

    public static int add_study_session_topics_selected_count = 0x7f0e0056;

    public static int add_study_session_total_prefix = 0x7f0e0057;

    public static int add_study_session_total_time_prefix = 0x7f0e0058;

    public static int ai_study_plan_banner_btn = 0x7f0e0059;

    public static int ai_study_plan_banner_desc = 0x7f0e005a;

    public static int ai_study_plan_banner_title = 0x7f0e005b;

    public static int ai_study_plan_chip_title = 0x7f0e005c;

    public static int analyzer_action_analyze = 0x7f0e005d;

    public static int analyzer_action_request_analysis = 0x7f0e005e;

    public static int analyzer_ai_badge = 0x7f0e005f;

    public static int analyzer_ai_card_title = 0x7f0e0060;

    public static int analyzer_engagement_title = 0x7f0e0061;

    public static int analyzer_failed_retry = 0x7f0e0062;

    public static int analyzer_failed_title = 0x7f0e0063;

    public static int analyzer_frozen_cta = 0x7f0e0064;

    public static int analyzer_frozen_default_msg = 0x7f0e0065;

    public static int analyzer_frozen_title = 0x7f0e0066;

    public static int analyzer_insight_peak_focus = 0x7f0e0067;

    public static int analyzer_insight_recommendation = 0x7f0e0068;

    public static int analyzer_insight_strength = 0x7f0e0069;

    public static int analyzer_insight_weakness = 0x7f0e006a;

    public static int analyzer_loading_insight = 0x7f0e006b;

    public static int analyzer_not_generated_msg = 0x7f0e006c;

    public static int analyzer_not_generated_title = 0x7f0e006d;

    public static int analyzer_plan_adherence_title = 0x7f0e006e;

    public static int analyzer_reason_label = 0x7f0e006f;

    public static int analyzer_recommendations_title = 0x7f0e0070;

    public static int analyzer_suggested_action_label = 0x7f0e0071;

    public static int app_name = 0x7f0e0073;

    public static int assistant_chip_exercise = 0x7f0e0074;

    public static int assistant_chip_explain = 0x7f0e0075;

    public static int assistant_chip_ideas = 0x7f0e0076;

    public static int assistant_chip_qna = 0x7f0e0077;

    public static int assistant_chip_study_plan = 0x7f0e0078;

    public static int assistant_chip_summary = 0x7f0e0079;

    public static int assistant_drawer_history_list = 0x7f0e007a;

    public static int assistant_drawer_new_chat = 0x7f0e007b;

    public static int assistant_drawer_title = 0x7f0e007c;

    public static int assistant_empty_subtitle = 0x7f0e007d;

    public static int assistant_empty_title = 0x7f0e007e;

    public static int assistant_input_placeholder = 0x7f0e007f;

    public static int assistant_welcome_body = 0x7f0e0080;

    public static int assistant_welcome_compact_title = 0x7f0e0081;

    public static int assistant_welcome_title = 0x7f0e0082;

    public static int battery_opt_dialog_cancel_and_back = 0x7f0e0083;

    public static int battery_opt_dialog_confirm = 0x7f0e0084;

    public static int battery_opt_dialog_desc_mandatory = 0x7f0e0085;

    public static int battery_opt_dialog_title = 0x7f0e0086;

    public static int battery_opt_permission_denied_warning = 0x7f0e0087;

    public static int calendar_next_days = 0x7f0e0088;

    public static int calendar_previous_days = 0x7f0e0089;

    public static int calendar_today = 0x7f0e008a;

    public static int capacity_deficit_ai_suggestions_title = 0x7f0e0092;

    public static int capacity_deficit_default_message = 0x7f0e0093;

    public static int capacity_deficit_dialog_title = 0x7f0e0094;

    public static int capacity_deficit_drop_topic_action = 0x7f0e0095;

    public static int capacity_deficit_duration_minutes = 0x7f0e0096;

    public static int capacity_deficit_manual_review_action = 0x7f0e0097;

    public static int capacity_deficit_minimum_shortfall = 0x7f0e0098;

    public static int chat_action_copy = 0x7f0e0099;

    public static int chat_action_retry = 0x7f0e009a;

    public static int chat_message_copied_toast = 0x7f0e009b;

    public static int competition_hub_tab_group = 0x7f0e00b0;

    public static int competition_hub_tab_league = 0x7f0e00b1;

    public static int competition_hub_title = 0x7f0e00b2;

    public static int create_group_cancel_button = 0x7f0e00b3;

    public static int create_group_desc_label = 0x7f0e00b4;

    public static int create_group_desc_placeholder = 0x7f0e00b5;

    public static int create_group_error_create_failed = 0x7f0e00b6;

    public static int create_group_error_name_short = 0x7f0e00b7;

    public static int create_group_invite_link_desc = 0x7f0e00b8;

    public static int create_group_invite_link_label = 0x7f0e00b9;

    public static int create_group_name_label = 0x7f0e00ba;

    public static int create_group_name_placeholder = 0x7f0e00bb;

    public static int create_group_photo_subtitle = 0x7f0e00bc;

    public static int create_group_photo_title = 0x7f0e00bd;

    public static int create_group_submit_button = 0x7f0e00be;

    public static int create_group_subtitle = 0x7f0e00bf;

    public static int create_group_success = 0x7f0e00c0;

    public static int create_group_title = 0x7f0e00c1;

    public static int create_group_type_label = 0x7f0e00c2;

    public static int create_group_type_private = 0x7f0e00c3;

    public static int create_group_type_public = 0x7f0e00c4;

    public static int create_group_uploading_photo = 0x7f0e00c5;

    public static int create_plan_add_book_action = 0x7f0e00c6;

    public static int create_plan_add_chapter_action = 0x7f0e00c7;

    public static int create_plan_approx_label = 0x7f0e00c8;

    public static int create_plan_approx_total_time = 0x7f0e00c9;

    public static int create_plan_break_duration = 0x7f0e00ca;

    public static int create_plan_copy_previous_day_action = 0x7f0e00cb;

    public static int create_plan_date_title = 0x7f0e00cc;

    public static int create_plan_delete_session = 0x7f0e00cd;

    public static int create_plan_edit_session = 0x7f0e00ce;

    public static int create_plan_hour_unit = 0x7f0e00cf;

    public static int create_plan_manual_timing = 0x7f0e00d0;

    public static int create_plan_minute_badge_unit = 0x7f0e00d1;

    public static int create_plan_minute_unit = 0x7f0e00d2;

    public static int create_plan_period_hint = 0x7f0e00d3;

    public static int create_plan_period_unit = 0x7f0e00d4;

    public static int create_plan_remove_book = 0x7f0e00d5;

    public static int create_plan_save_button = 0x7f0e00d6;

    public static int create_plan_save_day_action = 0x7f0e00d7;

    public static int create_plan_section_chapter_topics = 0x7f0e00d8;

    public static int create_plan_section_grade_book = 0x7f0e00d9;

    public static int create_plan_section_periods = 0x7f0e00da;

    public static int create_plan_section_summary = 0x7f0e00db;

    public static int create_plan_section_timing = 0x7f0e00dc;

    public static int create_plan_select_book_hint = 0x7f0e00dd;

    public static int create_plan_selected_items_count = 0x7f0e00de;

    public static int create_plan_session_unit = 0x7f0e00df;

    public static int create_plan_sessions_count = 0x7f0e00e0;

    public static int create_plan_study_duration = 0x7f0e00e1;

    public static int create_plan_subtitle = 0x7f0e00e2;

    public static int create_plan_title = 0x7f0e00e3;

    public static int create_plan_total_study_time = 0x7f0e00e4;

    public static int create_plan_use_default_timing = 0x7f0e00e5;

    public static int create_plan_weekly_title = 0x7f0e00e6;

    public static int curriculum_picker_add_action = 0x7f0e00e7;

    public static int curriculum_picker_add_help = 0x7f0e00e8;

    public static int curriculum_picker_add_title = 0x7f0e00e9;

    public static int curriculum_picker_ambiguous_hint = 0x7f0e00ea;

    public static int curriculum_picker_book_prefix = 0x7f0e00eb;

    public static int curriculum_picker_change_action = 0x7f0e00ec;

    public static int curriculum_picker_chapter_order = 0x7f0e00ed;

    public static int curriculum_picker_chapter_prefix = 0x7f0e00ee;

    public static int curriculum_picker_clear_desc = 0x7f0e00ef;

    public static int curriculum_picker_close_desc = 0x7f0e00f0;

    public static int curriculum_picker_filter_all = 0x7f0e040d;

    public static int curriculum_picker_filter_book = 0x7f0e040e;

    public static int curriculum_picker_filter_chapter = 0x7f0e040f;

    public static int curriculum_picker_filter_topic = 0x7f0e0410;

    public static int curriculum_picker_placeholder = 0x7f0e0411;

    public static int curriculum_picker_remove_action = 0x7f0e00f1;

    public static int curriculum_picker_remove_help = 0x7f0e00f2;

    public static int curriculum_picker_remove_title = 0x7f0e00f3;

    public static int curriculum_picker_resolve_action = 0x7f0e00f4;

    public static int curriculum_picker_search_desc = 0x7f0e00f5;

    public static int curriculum_picker_search_hint = 0x7f0e00f6;

    public static int curriculum_picker_selected_desc = 0x7f0e00f7;

    public static int curriculum_picker_topic_order = 0x7f0e00f8;

    public static int curriculum_picker_type_all = 0x7f0e00f9;

    public static int curriculum_picker_type_book = 0x7f0e00fa;

    public static int curriculum_picker_type_chapter = 0x7f0e00fb;

    public static int curriculum_picker_type_topic = 0x7f0e00fc;

    public static int date_picker_confirm = 0x7f0e00fd;

    public static int date_picker_dialog_title = 0x7f0e00fe;

    public static int edit_group_description_hint = 0x7f0e0412;

    public static int edit_group_name_hint = 0x7f0e0413;

    public static int edit_group_subtitle = 0x7f0e0102;

    public static int edit_group_title = 0x7f0e0103;

    public static int error_network_desc = 0x7f0e0104;

    public static int error_network_title = 0x7f0e0105;

    public static int error_server_unavailable = 0x7f0e0106;

    public static int error_session_expired = 0x7f0e0107;

    public static int focus_timer_alert_break_body = 0x7f0e0109;

    public static int focus_timer_alert_break_title = 0x7f0e010a;

    public static int focus_timer_alert_channel_desc = 0x7f0e010b;

    public static int focus_timer_alert_channel_name = 0x7f0e010c;

    public static int focus_timer_alert_study_body = 0x7f0e010d;

    public static int focus_timer_alert_study_title = 0x7f0e010e;

    public static int focus_timer_already_completed = 0x7f0e010f;

    public static int focus_timer_completed_action = 0x7f0e0110;

    public static int focus_timer_finish_break = 0x7f0e0111;

    public static int focus_timer_finish_run = 0x7f0e0112;

    public static int focus_timer_finish_task = 0x7f0e0113;

    public static int focus_timer_overtime_badge = 0x7f0e0114;

    public static int focus_timer_skip_break = 0x7f0e0115;

    public static int focus_timer_skip_round = 0x7f0e0116;

    public static int focus_timer_target_time_format = 0x7f0e0117;

    public static int focus_timer_target_time_minutes = 0x7f0e0118;

    public static int group_battle_time_remaining = 0x7f0e0119;

    public static int group_battle_title = 0x7f0e011a;

    public static int group_battle_week = 0x7f0e011b;

    public static int group_column_member = 0x7f0e011c;

    public static int group_column_points = 0x7f0e011d;

    public static int group_column_rank = 0x7f0e011e;

    public static int group_column_study_time = 0x7f0e011f;

    public static int group_column_tasks = 0x7f0e0120;

    public static int group_create_new = 0x7f0e0121;

    public static int group_empty_subtitle = 0x7f0e0122;

    public static int group_empty_title = 0x7f0e0123;

    public static int group_filter_best = 0x7f0e0124;

    public static int group_filter_id = 0x7f0e0125;

    public static int group_filter_medals = 0x7f0e0126;

    public static int group_filter_name = 0x7f0e0127;

    public static int group_filter_newest = 0x7f0e0128;

    public static int group_hour_unit = 0x7f0e0129;

    public static int group_leave_action = 0x7f0e012a;

    public static int group_leave_cancel = 0x7f0e012b;

    public static int group_leave_confirm_message = 0x7f0e012c;

    public static int group_leave_success = 0x7f0e012d;

    public static int group_leave_title = 0x7f0e012e;

    public static int group_manage_approve_request = 0x7f0e012f;

    public static int group_manage_badge_admin = 0x7f0e0130;

    public static int group_manage_badge_assistant = 0x7f0e0131;

    public static int group_manage_badge_member = 0x7f0e0132;

    public static int group_manage_btn_cancel = 0x7f0e0133;

    public static int group_manage_btn_delete_member = 0x7f0e0134;

    public static int group_manage_btn_demote = 0x7f0e0135;

    public static int group_manage_btn_promote = 0x7f0e0136;

    public static int group_manage_btn_save = 0x7f0e0137;

    public static int group_manage_change_photo = 0x7f0e0138;

    public static int group_manage_close = 0x7f0e0139;

    public static int group_manage_confirm_remove_btn = 0x7f0e013a;

    public static int group_manage_confirm_remove_member = 0x7f0e013b;

    public static int group_manage_danger_tab = 0x7f0e013c;

    public static int group_manage_delete_card_subtitle = 0x7f0e013d;

    public static int group_manage_delete_card_title = 0x7f0e013e;

    public static int group_manage_delete_group_button = 0x7f0e013f;

    public static int group_manage_delete_group_confirm_btn = 0x7f0e0140;

    public static int group_manage_delete_group_confirm_msg = 0x7f0e0141;

    public static int group_manage_delete_group_success = 0x7f0e0142;

    public static int group_manage_delete_group_title = 0x7f0e0143;

    public static int group_manage_demote_to_member = 0x7f0e0144;

    public static int group_manage_desc_label = 0x7f0e0145;

    public static int group_manage_draft_local_notice = 0x7f0e0414;

    public static int group_manage_draft_notice = 0x7f0e0146;

    public static int group_manage_empty_members = 0x7f0e0147;

    public static int group_manage_filter_all = 0x7f0e0148;

    public static int group_manage_filter_assistant = 0x7f0e0149;

    public static int group_manage_filter_members = 0x7f0e014a;

    public static int group_manage_group_desc = 0x7f0e014b;

    public static int group_manage_group_name = 0x7f0e014c;

    public static int group_manage_group_type = 0x7f0e014d;

    public static int group_manage_info_title = 0x7f0e014e;

    public static int group_manage_invite_code_title = 0x7f0e014f;

    public static int group_manage_invite_copied = 0x7f0e0150;

    public static int group_manage_member_removed = 0x7f0e0151;

    public static int group_manage_members_count_format = 0x7f0e0152;

    public static int group_manage_members_tab = 0x7f0e0153;

    public static int group_manage_members_title = 0x7f0e0154;

    public static int group_manage_name_label = 0x7f0e0155;

    public static int group_manage_no_requests = 0x7f0e0156;

    public static int group_manage_photo_updated = 0x7f0e0157;

    public static int group_manage_privacy_desc = 0x7f0e0158;

    public static int group_manage_privacy_title = 0x7f0e0159;

    public static int group_manage_private = 0x7f0e015a;

    public static int group_manage_private_group_label = 0x7f0e015b;

    public static int group_manage_promote_to_coadmin = 0x7f0e015c;

    public static int group_manage_public = 0x7f0e015d;

    public static int group_manage_public_group_label = 0x7f0e015e;

    public static int group_manage_reject_request = 0x7f0e015f;

    public static int group_manage_request_approved = 0x7f0e0160;

    public static int group_manage_request_rejected = 0x7f0e0161;

    public static int group_manage_request_user_prefix = 0x7f0e0162;

    public static int group_manage_requests_tab = 0x7f0e0163;

    public static int group_manage_role_admin_title = 0x7f0e0164;

    public static int group_manage_role_assistant_title = 0x7f0e0165;

    public static int group_manage_role_member_title = 0x7f0e0166;

    public static int group_manage_role_updated = 0x7f0e0167;

    public static int group_manage_save_settings = 0x7f0e0168;

    public static int group_manage_search_placeholder = 0x7f0e0169;

    public static int group_manage_settings_saved = 0x7f0e016a;

    public static int group_manage_settings_tab = 0x7f0e016b;

    public static int group_manage_title = 0x7f0e016c;

    public static int group_my_points = 0x7f0e016d;

    public static int group_my_rank = 0x7f0e016e;

    public static int group_my_study_hours = 0x7f0e016f;

    public static int group_my_tasks = 0x7f0e0170;

    public static int group_offline_cached_data_notice = 0x7f0e0171;

    public static int group_role_co_admin = 0x7f0e0172;

    public static int group_role_member = 0x7f0e0173;

    public static int group_role_owner = 0x7f0e0174;

    public static int group_search_action = 0x7f0e0175;

    public static int group_search_no_results = 0x7f0e0176;

    public static int group_search_placeholder = 0x7f0e0177;

    public static int group_stat_members = 0x7f0e0178;

    public static int group_stat_points = 0x7f0e0179;

    public static int group_stat_rank = 0x7f0e017a;

    public static int group_status_member = 0x7f0e017b;

    public static int group_tab_medals = 0x7f0e017c;

    public static int group_tab_members = 0x7f0e017d;

    public static int group_task_unit = 0x7f0e017e;

    public static int group_view_all = 0x7f0e017f;

    public static int group_you_badge = 0x7f0e0180;

    public static int home_chart_empty_data = 0x7f0e0181;

    public static int home_chart_retry = 0x7f0e0182;

    public static int home_chart_server_error = 0x7f0e0183;

    public static int home_chat_ai_subtitle = 0x7f0e0184;

    public static int home_chat_ai_title = 0x7f0e0185;

    public static int home_competition_subtitle = 0x7f0e0186;

    public static int home_competition_title = 0x7f0e0187;

    public static int home_exams_subtitle = 0x7f0e0188;

    public static int home_exams_title = 0x7f0e0189;

    public static int home_league_subtitle = 0x7f0e018a;

    public static int home_league_title = 0x7f0e018b;

    public static int home_peer_trouble_subtitle = 0x7f0e018c;

    public static int home_peer_trouble_title = 0x7f0e018d;

    public static int home_personal_dev_subtitle = 0x7f0e018e;

    public static int home_personal_dev_subtitle_part1 = 0x7f0e018f;

    public static int home_personal_dev_subtitle_part2 = 0x7f0e0190;

    public static int home_personal_dev_subtitle_part3 = 0x7f0e0191;

    public static int home_personal_dev_title = 0x7f0e0192;

    public static int home_study_groups_subtitle = 0x7f0e0193;

    public static int home_study_groups_title = 0x7f0e0194;

    public static int league_back_content_description = 0x7f0e0197;

    public static int league_countdown_calculating = 0x7f0e0198;

    public static int league_countdown_days_hours = 0x7f0e0199;

    public static int league_countdown_hours_mins = 0x7f0e019a;

    public static int league_countdown_mins = 0x7f0e019b;

    public static int league_cycle_cohort_format = 0x7f0e019c;

    public static int league_empty_members_message = 0x7f0e019d;

    public static int league_fb_champion_sub = 0x7f0e019e;

    public static int league_fb_champion_title = 0x7f0e019f;

    public static int league_fb_clap_sub = 0x7f0e01a0;

    public static int league_fb_clap_title = 0x7f0e01a1;

    public static int league_fb_crown_sub = 0x7f0e01a2;

    public static int league_fb_crown_title = 0x7f0e01a3;

    public static int league_fb_keep_going_sub = 0x7f0e01a4;

    public static int league_fb_keep_going_title = 0x7f0e01a5;

    public static int league_fb_lightning_sub = 0x7f0e01a6;

    public static int league_fb_lightning_title = 0x7f0e01a7;

    public static int league_fb_star_sub = 0x7f0e01a8;

    public static int league_fb_star_title = 0x7f0e01a9;

    public static int league_fb_stay_strong_sub = 0x7f0e01aa;

    public static int league_fb_stay_strong_title = 0x7f0e01ab;

    public static int league_fb_target_sub = 0x7f0e01ac;

    public static int league_fb_target_title = 0x7f0e01ad;

    public static int league_feature_disabled_msg = 0x7f0e01ae;

    public static int league_feedback_champion = 0x7f0e01af;

    public static int league_feedback_clap = 0x7f0e01b0;

    public static int league_feedback_close = 0x7f0e01b1;

    public static int league_feedback_close_desc = 0x7f0e01b2;

    public static int league_feedback_dialog_subtitle = 0x7f0e01b3;

    public static int league_feedback_dialog_title = 0x7f0e01b4;

    public static int league_feedback_fire = 0x7f0e01b5;

    public static int league_feedback_keep_going = 0x7f0e01b6;

    public static int league_feedback_level_format = 0x7f0e01b7;

    public static int league_feedback_modal_subtitle = 0x7f0e01b8;

    public static int league_feedback_modal_title = 0x7f0e01b9;

    public static int league_feedback_send_button = 0x7f0e01ba;

    public static int league_feedback_special_section_subtitle = 0x7f0e01bb;

    public static int league_feedback_special_section_title = 0x7f0e01bc;

    public static int league_feedback_stay_strong = 0x7f0e01bd;

    public static int league_feedback_success = 0x7f0e01be;

    public static int league_filter_all = 0x7f0e01bf;

    public static int league_filter_around_me = 0x7f0e01c0;

    public static int league_filter_friends = 0x7f0e01c1;

    public static int league_filter_rules = 0x7f0e01c2;

    public static int league_gift_content_description = 0x7f0e01c3;

    public static int league_gold_title = 0x7f0e01c4;

    public static int league_load_error = 0x7f0e01c5;

    public static int league_loading = 0x7f0e01c6;

    public static int league_offline_cached_data_notice = 0x7f0e01c7;

    public static int league_path_to_diamond = 0x7f0e01c8;

    public static int league_prizes_dialog_close = 0x7f0e01c9;

    public static int league_prizes_dialog_title = 0x7f0e01ca;

    public static int league_promote_review = 0x7f0e0415;

    public static int league_promotion_notice = 0x7f0e01cb;

    public static int league_promotion_promote_text = 0x7f0e0416;

    public static int league_retry = 0x7f0e01cc;

    public static int league_rewards_action = 0x7f0e01cd;

    public static int league_rewards_prompt = 0x7f0e01ce;

    public static int league_rules_dialog_close = 0x7f0e01cf;

    public static int league_rules_dialog_title = 0x7f0e01d0;

    public static int league_screen_subtitle = 0x7f0e01d1;

    public static int league_screen_title = 0x7f0e01d2;

    public static int league_season_shahrivar = 0x7f0e01d3;

    public static int league_stat_score_suffix = 0x7f0e01d4;

    public static int league_stat_status = 0x7f0e01d5;

    public static int league_stat_to_next_rank = 0x7f0e01d6;

    public static int league_stat_your_rank = 0x7f0e01d7;

    public static int league_stat_your_score = 0x7f0e01d8;

    public static int league_table_title = 0x7f0e01d9;

    public static int league_tag_current_user = 0x7f0e0417;

    public static int league_time_remaining_label = 0x7f0e01da;

    public static int league_you_badge = 0x7f0e01db;

    public static int league_zone_bottom = 0x7f0e01dc;

    public static int league_zone_demotion = 0x7f0e01dd;

    public static int league_zone_demotion_banner = 0x7f0e01de;

    public static int league_zone_promotion = 0x7f0e01df;

    public static int league_zone_promotion_banner = 0x7f0e01e0;

    public static int league_zone_safe = 0x7f0e01e1;

    public static int league_zone_safe_banner = 0x7f0e01e2;

    public static int league_zone_top = 0x7f0e01e3;

    public static int learning_commitment_anchor_label = 0x7f0e01e4;

    public static int learning_commitment_cancelled_label = 0x7f0e01e5;

    public static int learning_commitment_cancelled_prefix = 0x7f0e01e6;

    public static int learning_commitment_completed_label = 0x7f0e01e7;

    public static int learning_commitment_completed_prefix = 0x7f0e01e8;

    public static int learning_commitment_due_due = 0x7f0e01e9;

    public static int learning_commitment_due_label = 0x7f0e01ea;

    public static int learning_commitment_due_overdue = 0x7f0e01eb;

    public static int learning_commitment_due_prefix = 0x7f0e01ec;

    public static int learning_commitment_due_upcoming = 0x7f0e01ed;

    public static int learning_commitment_semantic_due_today = 0x7f0e01ee;

    public static int learning_commitment_semantic_overdue = 0x7f0e01ef;

    public static int learning_commitment_semantic_upcoming = 0x7f0e01f0;

    public static int learning_commitment_status_cancelled = 0x7f0e01f1;

    public static int learning_commitment_status_completed = 0x7f0e01f2;

    public static int learning_commitment_status_open = 0x7f0e01f3;

    public static int learning_commitment_status_prefix = 0x7f0e01f4;

    public static int learning_commitment_type_assessment = 0x7f0e01f5;

    public static int learning_commitment_type_review = 0x7f0e01f6;

    public static int learning_cycle_badge_label = 0x7f0e01f7;

    public static int learning_cycle_cancel_action = 0x7f0e01f8;

    public static int learning_cycle_cancel_dialog_confirm = 0x7f0e01f9;

    public static int learning_cycle_cancel_dialog_confirm_desc = 0x7f0e01fa;

    public static int learning_cycle_cancel_dialog_desc = 0x7f0e0418;

    public static int learning_cycle_cancel_dialog_dismiss = 0x7f0e01fb;

    public static int learning_cycle_cancel_dialog_message = 0x7f0e01fc;

    public static int learning_cycle_cancel_dialog_title = 0x7f0e01fd;

    public static int learning_cycle_cancel_error_message = 0x7f0e01fe;

    public static int learning_cycle_cancel_error_title = 0x7f0e0419;

    public static int learning_cycle_cancel_success_message = 0x7f0e01ff;

    public static int learning_cycle_cancelled = 0x7f0e0200;

    public static int learning_cycle_completed = 0x7f0e0201;

    public static int learning_cycle_conflict_dialog_confirm = 0x7f0e0202;

    public static int learning_cycle_conflict_dialog_message = 0x7f0e0203;

    public static int learning_cycle_conflict_dialog_title = 0x7f0e0204;

    public static int learning_cycle_default_topic_title = 0x7f0e0205;

    public static int learning_cycle_detail_cancel_cycle = 0x7f0e041a;

    public static int learning_cycle_detail_close = 0x7f0e0206;

    public static int learning_cycle_detail_title = 0x7f0e0207;

    public static int learning_cycle_has_active_commitments = 0x7f0e0208;

    public static int learning_cycle_not_found = 0x7f0e0209;

    public static int learning_cycle_schedule_conflict_desc = 0x7f0e041b;

    public static int learning_cycle_schedule_conflict_dismiss = 0x7f0e041c;

    public static int learning_cycle_schedule_conflict_title = 0x7f0e041d;

    public static int learning_cycle_tab_selected = 0x7f0e020a;

    public static int learning_cycle_tab_unselected = 0x7f0e020b;

    public static int learning_cycles_back_btn_desc = 0x7f0e020c;

    public static int learning_cycles_empty_active = 0x7f0e020d;

    public static int learning_cycles_empty_all = 0x7f0e020e;

    public static int learning_cycles_error_title = 0x7f0e020f;

    public static int learning_cycles_filter_active = 0x7f0e0210;

    public static int learning_cycles_filter_all = 0x7f0e0211;

    public static int learning_cycles_refresh_desc = 0x7f0e0212;

    public static int learning_cycles_retry_button = 0x7f0e0213;

    public static int learning_cycles_subtitle = 0x7f0e0214;

    public static int learning_cycles_title = 0x7f0e0215;

    public static int login_error_invalid_phone = 0x7f0e0216;

    public static int login_phone_label = 0x7f0e0217;

    public static int login_phone_placeholder = 0x7f0e0218;

    public static int login_submit_button = 0x7f0e0219;

    public static int login_subtitle = 0x7f0e021a;

    public static int login_terms_link = 0x7f0e021b;

    public static int login_terms_prefix = 0x7f0e021c;

    public static int login_terms_suffix = 0x7f0e021d;

    public static int login_title = 0x7f0e021e;

    public static int manual_study_time_failed_default = 0x7f0e041e;

    public static int manual_study_time_success = 0x7f0e041f;

    public static int my_groups_title = 0x7f0e0258;

    public static int nav_analyzer = 0x7f0e0259;

    public static int nav_exam_builder = 0x7f0e025a;

    public static int nav_flashcards = 0x7f0e025b;

    public static int nav_home = 0x7f0e025c;

    public static int nav_profile = 0x7f0e025d;

    public static int nav_study_plan = 0x7f0e025e;

    public static int notif_sample_1_desc = 0x7f0e0261;

    public static int notif_sample_1_time = 0x7f0e0262;

    public static int notif_sample_1_title = 0x7f0e0263;

    public static int notif_sample_2_desc = 0x7f0e0264;

    public static int notif_sample_2_time = 0x7f0e0265;

    public static int notif_sample_2_title = 0x7f0e0266;

    public static int notif_sample_3_desc = 0x7f0e0267;

    public static int notif_sample_3_time = 0x7f0e0268;

    public static int notif_sample_3_title = 0x7f0e0269;

    public static int notif_sample_4_desc = 0x7f0e026a;

    public static int notif_sample_4_time = 0x7f0e026b;

    public static int notif_sample_4_title = 0x7f0e026c;

    public static int notif_sample_5_desc = 0x7f0e026d;

    public static int notif_sample_5_time = 0x7f0e026e;

    public static int notif_sample_5_title = 0x7f0e026f;

    public static int notif_sample_6_desc = 0x7f0e0270;

    public static int notif_sample_6_time = 0x7f0e0271;

    public static int notif_sample_6_title = 0x7f0e0272;

    public static int notif_sample_7_desc = 0x7f0e0273;

    public static int notif_sample_7_time = 0x7f0e0274;

    public static int notif_sample_7_title = 0x7f0e0275;

    public static int notif_sample_8_desc = 0x7f0e0276;

    public static int notif_sample_8_time = 0x7f0e0277;

    public static int notif_sample_8_title = 0x7f0e0278;

    public static int notifications_back = 0x7f0e0279;

    public static int notifications_bell = 0x7f0e027a;

    public static int notifications_empty_all = 0x7f0e027b;

    public static int notifications_empty_read = 0x7f0e027c;

    public static int notifications_empty_unread = 0x7f0e027d;

    public static int notifications_error = 0x7f0e027e;

    public static int notifications_filter_all = 0x7f0e027f;

    public static int notifications_filter_read = 0x7f0e0280;

    public static int notifications_filter_unread = 0x7f0e0281;

    public static int notifications_mark_all_read = 0x7f0e0282;

    public static int notifications_retry = 0x7f0e0283;

    public static int notifications_title = 0x7f0e0284;

    public static int otp_error_invalid_code = 0x7f0e0285;

    public static int otp_resend_code = 0x7f0e0286;

    public static int otp_resend_cooldown = 0x7f0e0287;

    public static int otp_resend_success = 0x7f0e0288;

    public static int otp_submit_button = 0x7f0e0289;

    public static int otp_subtitle_prefix = 0x7f0e028a;

    public static int otp_subtitle_suffix = 0x7f0e028b;

    public static int otp_timer_label = 0x7f0e028c;

    public static int otp_title = 0x7f0e028d;

    public static int personal_dev_all_categories = 0x7f0e028e;

    public static int personal_dev_back = 0x7f0e028f;

    public static int personal_dev_badge_article = 0x7f0e0290;

    public static int personal_dev_badge_podcast = 0x7f0e0291;

    public static int personal_dev_badge_video = 0x7f0e0292;

    public static int personal_dev_bookmark = 0x7f0e0293;

    public static int personal_dev_card_1_title = 0x7f0e0294;

    public static int personal_dev_card_2_title = 0x7f0e0295;

    public static int personal_dev_card_3_title = 0x7f0e0296;

    public static int personal_dev_card_4_title = 0x7f0e0297;

    public static int personal_dev_card_5_title = 0x7f0e0298;

    public static int personal_dev_card_6_title = 0x7f0e0299;

    public static int personal_dev_cat_consultation = 0x7f0e029a;

    public static int personal_dev_cat_podcast = 0x7f0e029b;

    public static int personal_dev_cat_study_tips = 0x7f0e029c;

    public static int personal_dev_cat_video = 0x7f0e029d;

    public static int personal_dev_categories_title = 0x7f0e029e;

    public static int personal_dev_empty = 0x7f0e029f;

    public static int personal_dev_featured_badge = 0x7f0e02a0;

    public static int personal_dev_featured_desc = 0x7f0e02a1;

    public static int personal_dev_featured_duration = 0x7f0e02a2;

    public static int personal_dev_featured_title = 0x7f0e02a3;

    public static int personal_dev_filtered_results = 0x7f0e02a4;

    public static int personal_dev_loading = 0x7f0e02a5;

    public static int personal_dev_most_popular = 0x7f0e02a6;

    public static int personal_dev_retry = 0x7f0e02a7;

    public static int personal_dev_search = 0x7f0e02a8;

    public static int personal_dev_subtitle = 0x7f0e02a9;

    public static int personal_dev_title = 0x7f0e02aa;

    public static int personal_dev_today_suggestions = 0x7f0e02ab;

    public static int personal_dev_view_all = 0x7f0e02ac;

    public static int plan_confirm_dialog_dismiss = 0x7f0e0420;

    public static int planning_action_refresh = 0x7f0e02ad;

    public static int planning_action_retry = 0x7f0e02ae;

    public static int planning_confidence_label = 0x7f0e02af;

    public static int planning_duplicate_operation_blocked = 0x7f0e02b0;

    public static int planning_error_authentication = 0x7f0e02b1;

    public static int planning_error_edit_revision_stale = 0x7f0e02b2;

    public static int planning_error_fingerprint_mismatch = 0x7f0e02b3;

    public static int planning_error_lifecycle_active_plan_conflict = 0x7f0e02b4;

    public static int planning_error_network_unavailable = 0x7f0e02b5;

    public static int planning_error_not_found = 0x7f0e02b6;

    public static int planning_error_proposal_stale = 0x7f0e02b7;

    public static int planning_error_publication_validation = 0x7f0e02b8;

    public static int planning_error_selection_stale = 0x7f0e02b9;

    public static int planning_error_server = 0x7f0e02ba;

    public static int planning_error_timeout_or_unknown = 0x7f0e02bb;

    public static int planning_error_unknown = 0x7f0e02bc;

    public static int planning_fallback_chapter_title = 0x7f0e02bd;

    public static int planning_fallback_commitment_topic_title = 0x7f0e02be;

    public static int planning_fallback_prerequisite_title = 0x7f0e02bf;

    public static int planning_fallback_required_for_unknown = 0x7f0e02c0;

    public static int planning_fallback_topic_title = 0x7f0e02c1;

    public static int planning_future_cycle_minutes = 0x7f0e02c2;

    public static int planning_minutes_suffix = 0x7f0e02c3;

    public static int planning_prerequisite_accepted_badge = 0x7f0e02c4;

    public static int planning_prerequisite_rejected_badge = 0x7f0e02c5;

    public static int planning_prerequisite_required_for_prefix = 0x7f0e02c6;

    public static int planning_reason_active_goal_relevance = 0x7f0e02c7;

    public static int planning_reason_exam_high_weight = 0x7f0e02c8;

    public static int planning_reason_exam_near = 0x7f0e02c9;

    public static int planning_reason_exam_scope = 0x7f0e02ca;

    public static int planning_reason_good_workload_fit = 0x7f0e02cb;

    public static int planning_reason_konkur_relevance = 0x7f0e02cc;

    public static int planning_reason_limited_evidence = 0x7f0e02cd;

    public static int planning_reason_low_mastery = 0x7f0e02ce;

    public static int planning_reason_not_studied = 0x7f0e02cf;

    public static int planning_reason_partially_studied = 0x7f0e02d0;

    public static int planning_reason_prerequisite_risk = 0x7f0e02d1;

    public static int planning_reason_review_due = 0x7f0e02d2;

    public static int planning_reason_school_relevance = 0x7f0e02d3;

    public static int planning_recommendations_count = 0x7f0e02d4;

    public static int planning_selected_content_desc = 0x7f0e02d5;

    public static int planning_target_type_chapter = 0x7f0e02d6;

    public static int planning_target_type_topic = 0x7f0e02d7;

    public static int podcast_player_article_title = 0x7f0e02d8;

    public static int podcast_player_back = 0x7f0e02d9;

    public static int podcast_player_category_default = 0x7f0e02da;

    public static int podcast_player_empty_summary = 0x7f0e02db;

    public static int podcast_player_error_loading = 0x7f0e02dc;

    public static int podcast_player_forward_10 = 0x7f0e02dd;

    public static int podcast_player_forward_10_short = 0x7f0e02de;

    public static int podcast_player_key_takeaway_title = 0x7f0e02df;

    public static int podcast_player_like = 0x7f0e02e0;

    public static int podcast_player_like_action = 0x7f0e02e1;

    public static int podcast_player_like_error = 0x7f0e02e2;

    public static int podcast_player_liked_action = 0x7f0e02e3;

    public static int podcast_player_likes_count = 0x7f0e02e4;

    public static int podcast_player_minutes_suffix = 0x7f0e02e5;

    public static int podcast_player_more = 0x7f0e02e6;

    public static int podcast_player_pause = 0x7f0e02e7;

    public static int podcast_player_play = 0x7f0e02e8;

    public static int podcast_player_queue = 0x7f0e02e9;

    public static int podcast_player_retry = 0x7f0e02ea;

    public static int podcast_player_rewind_10 = 0x7f0e02eb;

    public static int podcast_player_rewind_10_short = 0x7f0e02ec;

    public static int podcast_player_speed = 0x7f0e02ed;

    public static int podcast_player_stream_error = 0x7f0e02ee;

    public static int podcast_player_summary_title = 0x7f0e02ef;

    public static int podcast_player_title = 0x7f0e02f0;

    public static int podcast_player_views_count = 0x7f0e02f1;

    public static int profile_cancel = 0x7f0e02f2;

    public static int profile_edit_academic_title = 0x7f0e02f3;

    public static int profile_edit_name_hint = 0x7f0e02f4;

    public static int profile_edit_name_title = 0x7f0e02f5;

    public static int profile_name_min_length_error = 0x7f0e02f6;

    public static int profile_save_changes = 0x7f0e02f7;

    public static int profile_select_grade = 0x7f0e02f8;

    public static int profile_select_major = 0x7f0e02f9;

    public static int profile_update_success = 0x7f0e02fa;

    public static int register_error_field_empty = 0x7f0e02fd;

    public static int register_error_grade_empty = 0x7f0e02fe;

    public static int register_error_name_empty = 0x7f0e02ff;

    public static int register_error_name_short = 0x7f0e0300;

    public static int register_field_label = 0x7f0e0301;

    public static int register_grade_label = 0x7f0e0302;

    public static int register_loading_error = 0x7f0e0303;

    public static int register_name_label = 0x7f0e0304;

    public static int register_name_placeholder = 0x7f0e0305;

    public static int register_submit_button = 0x7f0e0306;

    public static int register_subtitle = 0x7f0e0307;

    public static int register_title = 0x7f0e0308;

    public static int smart_planning_activity_breakdown_label = 0x7f0e030a;

    public static int smart_planning_activity_exam = 0x7f0e030b;

    public static int smart_planning_activity_learning = 0x7f0e030c;

    public static int smart_planning_activity_practice = 0x7f0e030d;

    public static int smart_planning_activity_review = 0x7f0e030e;

    public static int smart_planning_add_chapter_action = 0x7f0e030f;

    public static int smart_planning_add_chapter_dialog_title = 0x7f0e0310;

    public static int smart_planning_add_chapter_inline_add_button = 0x7f0e0421;

    public static int smart_planning_add_chapter_inline_title = 0x7f0e0311;

    public static int smart_planning_add_chapter_to_book = 0x7f0e0312;

    public static int smart_planning_cancel_action = 0x7f0e0313;

    public static int smart_planning_chapter_title_label = 0x7f0e0314;

    public static int smart_planning_chapter_title_placeholder = 0x7f0e0315;

    public static int smart_planning_close_accordion = 0x7f0e0316;

    public static int smart_planning_edit_chapter_dialog_title = 0x7f0e0317;

    public static int smart_planning_manual_cancel_button = 0x7f0e0422;

    public static int smart_planning_mode_selection_title = 0x7f0e0318;

    public static int smart_planning_no_chapters_found = 0x7f0e0423;

    public static int smart_planning_previous_step = 0x7f0e0319;

    public static int smart_planning_save_chapter_inline = 0x7f0e031a;

    public static int smart_planning_save_plan = 0x7f0e031b;

    public static int smart_planning_select_chapter_hint = 0x7f0e031c;

    public static int smart_planning_selected_time_total = 0x7f0e031d;

    public static int smart_planning_selected_topics_badge = 0x7f0e031e;

    public static int smart_planning_selected_topics_subtitle = 0x7f0e031f;

    public static int smart_planning_title = 0x7f0e0320;

    public static int smart_planning_total_time = 0x7f0e0321;

    public static int study_plan_action_continue = 0x7f0e0326;

    public static int study_plan_action_done = 0x7f0e0327;

    public static int study_plan_action_start = 0x7f0e0328;

    public static int study_plan_add_new_task = 0x7f0e0329;

    public static int study_plan_add_task = 0x7f0e032a;

    public static int study_plan_back = 0x7f0e032b;

    public static int study_plan_completed_tasks_title = 0x7f0e032c;

    public static int study_plan_empty_subtitle = 0x7f0e032d;

    public static int study_plan_empty_title = 0x7f0e032e;

    public static int study_plan_error_retry = 0x7f0e032f;

    public static int study_plan_filter_all = 0x7f0e0330;

    public static int study_plan_filter_completed = 0x7f0e0331;

    public static int study_plan_filter_empty_state = 0x7f0e0332;

    public static int study_plan_filter_in_progress = 0x7f0e0333;

    public static int study_plan_filter_pending = 0x7f0e0334;

    public static int study_plan_hours_suffix = 0x7f0e0335;

    public static int study_plan_minutes_suffix = 0x7f0e0336;

    public static int study_plan_offline_refresh_msg = 0x7f0e0337;

    public static int study_plan_offline_warning_badge = 0x7f0e0338;

    public static int study_plan_progress_summary = 0x7f0e0339;

    public static int study_plan_refresh_error = 0x7f0e033a;

    public static int study_plan_refresh_success = 0x7f0e033b;

    public static int study_plan_remaining_tasks_title = 0x7f0e033c;

    public static int study_plan_run_format = 0x7f0e033d;

    public static int study_plan_see_all = 0x7f0e033e;

    public static int study_plan_server_error_desc = 0x7f0e033f;

    public static int study_plan_server_error_title = 0x7f0e0340;

    public static int study_plan_sort_button = 0x7f0e0341;

    public static int study_plan_stat_completed = 0x7f0e0342;

    public static int study_plan_stat_duration = 0x7f0e0343;

    public static int study_plan_stat_remaining = 0x7f0e0344;

    public static int study_plan_stat_task_count = 0x7f0e0345;

    public static int study_plan_stat_tests_completed = 0x7f0e0346;

    public static int study_plan_stat_timer_time = 0x7f0e0347;

    public static int study_plan_stat_total = 0x7f0e0348;

    public static int study_plan_stat_total_duration = 0x7f0e0349;

    public static int study_plan_subtitle = 0x7f0e034a;

    public static int study_plan_title = 0x7f0e034b;

    public static int study_plan_topics_prefix_label = 0x7f0e034c;

    public static int study_task_action_continue = 0x7f0e034d;

    public static int study_task_action_continue_study = 0x7f0e034e;

    public static int study_task_action_continue_timer = 0x7f0e034f;

    public static int study_task_action_delete = 0x7f0e0350;

    public static int study_task_action_edit = 0x7f0e0351;

    public static int study_task_action_go_to_plans = 0x7f0e0352;

    public static int study_task_action_log_time = 0x7f0e0353;

    public static int study_task_action_menu = 0x7f0e0354;

    public static int study_task_action_return_to_plan = 0x7f0e0355;

    public static int study_task_action_start_study = 0x7f0e0356;

    public static int study_task_cancel_action = 0x7f0e0357;

    public static int study_task_completed_desc = 0x7f0e0358;

    public static int study_task_completed_title = 0x7f0e0359;

    public static int study_task_correct_tests_label = 0x7f0e035a;

    public static int study_task_correct_tests_sub = 0x7f0e035b;

    public static int study_task_counselor_plan_badge = 0x7f0e035c;

    public static int study_task_go_to_plans = 0x7f0e0424;

    public static int study_task_incorrect_tests_label = 0x7f0e035d;

    public static int study_task_incorrect_tests_sub = 0x7f0e035e;

    public static int study_task_period_badge_format = 0x7f0e035f;

    public static int study_task_points_badge_format = 0x7f0e0360;

    public static int study_task_points_earned = 0x7f0e0361;

    public static int study_task_points_value = 0x7f0e0362;

    public static int study_task_retry_action = 0x7f0e0363;

    public static int study_task_scheduled_time_range = 0x7f0e0364;

    public static int study_task_stamp_completed = 0x7f0e0365;

    public static int study_task_stamp_overtime = 0x7f0e0366;

    public static int study_task_stamp_partial = 0x7f0e0367;

    public static int study_task_stamp_points = 0x7f0e0368;

    public static int study_task_stat_focus = 0x7f0e0369;

    public static int study_task_stat_rounds = 0x7f0e036a;

    public static int study_task_stat_time = 0x7f0e036b;

    public static int study_task_status_studying = 0x7f0e036c;

    public static int study_task_submit_and_complete = 0x7f0e036d;

    public static int study_task_summary_title = 0x7f0e036e;

    public static int study_task_sync_blocked = 0x7f0e036f;

    public static int study_task_sync_failed = 0x7f0e0370;

    public static int study_task_sync_failed_banner = 0x7f0e0371;

    public static int study_task_sync_failed_msg = 0x7f0e0372;

    public static int study_task_sync_pending = 0x7f0e0373;

    public static int study_task_sync_pending_desc = 0x7f0e0374;

    public static int study_task_sync_retry_wait = 0x7f0e0375;

    public static int study_task_target_test_badge = 0x7f0e0376;

    public static int study_task_test_count_badge = 0x7f0e0377;

    public static int study_task_test_results_error_invalid = 0x7f0e0378;

    public static int study_task_test_results_error_sum = 0x7f0e0379;

    public static int study_task_test_results_subtitle = 0x7f0e037a;

    public static int study_task_test_results_title = 0x7f0e037b;

    public static int study_task_total_tests_label = 0x7f0e037c;

    public static int study_task_total_tests_sub = 0x7f0e037d;

    public static int study_task_type_exam = 0x7f0e037e;

    public static int study_task_type_film = 0x7f0e037f;

    public static int study_task_type_lesson = 0x7f0e0380;

    public static int study_task_type_review = 0x7f0e0381;

    public static int study_task_type_training = 0x7f0e0382;

    public static int task_confirm_complete_message = 0x7f0e0385;

    public static int task_confirm_complete_negative = 0x7f0e0386;

    public static int task_confirm_complete_positive = 0x7f0e0387;

    public static int task_confirm_complete_title = 0x7f0e0388;

    public static int try_again = 0x7f0e0425;

    public static int weekly_planner_add_new_topic_btn = 0x7f0e038c;

    public static int weekly_planner_ai_applying_badge = 0x7f0e038d;

    public static int weekly_planner_assistant_btn_desc = 0x7f0e038e;

    public static int weekly_planner_back_btn_desc = 0x7f0e038f;

    public static int weekly_planner_building_loading_message = 0x7f0e0390;

    public static int weekly_planner_calendar_btn_desc = 0x7f0e0391;

    public static int weekly_planner_cancel_btn = 0x7f0e0392;

    public static int weekly_planner_chat_ai_avatar_desc = 0x7f0e0393;

    public static int weekly_planner_chat_ai_badge = 0x7f0e0394;

    public static int weekly_planner_chat_close_desc = 0x7f0e0395;

    public static int weekly_planner_chat_composer_placeholder = 0x7f0e0396;

    public static int weekly_planner_chat_dock_example = 0x7f0e0397;

    public static int weekly_planner_chat_dock_title = 0x7f0e0398;

    public static int weekly_planner_chat_empty_hint = 0x7f0e0399;

    public static int weekly_planner_chat_expand_desc = 0x7f0e039a;

    public static int weekly_planner_chat_send_desc = 0x7f0e039b;

    public static int weekly_planner_chat_subtitle = 0x7f0e039c;

    public static int weekly_planner_chat_title = 0x7f0e039d;

    public static int weekly_planner_chat_typing_hint = 0x7f0e039e;

    public static int weekly_planner_chat_user_avatar_desc = 0x7f0e039f;

    public static int weekly_planner_chip_add_topic = 0x7f0e03a0;

    public static int weekly_planner_chip_change_time = 0x7f0e03a1;

    public static int weekly_planner_chip_delete_task = 0x7f0e03a2;

    public static int weekly_planner_dirty_required_error = 0x7f0e03a3;

    public static int weekly_planner_drag_handle_desc = 0x7f0e03a4;

    public static int weekly_planner_drag_hint = 0x7f0e03a5;

    public static int weekly_planner_drop_target = 0x7f0e03a6;

    public static int weekly_planner_edit_btn_desc = 0x7f0e03a7;

    public static int weekly_planner_edit_dialog_title = 0x7f0e03a8;

    public static int weekly_planner_edit_mode_pill = 0x7f0e03a9;

    public static int weekly_planner_edit_saving = 0x7f0e03aa;

    public static int weekly_planner_empty_subtitle = 0x7f0e03ab;

    public static int weekly_planner_empty_title = 0x7f0e03ac;

    public static int weekly_planner_execution_locked_error = 0x7f0e03ad;

    public static int weekly_planner_exit_draft_continue = 0x7f0e03ae;

    public static int weekly_planner_exit_draft_discard = 0x7f0e03af;

    public static int weekly_planner_exit_draft_keep = 0x7f0e03b0;

    public static int weekly_planner_exit_draft_message = 0x7f0e03b1;

    public static int weekly_planner_exit_draft_title = 0x7f0e03b2;

    public static int weekly_planner_finalize_dialog_cancel = 0x7f0e03b3;

    public static int weekly_planner_finalize_dialog_clean_message = 0x7f0e03b4;

    public static int weekly_planner_finalize_dialog_confirm = 0x7f0e03b5;

    public static int weekly_planner_finalize_dialog_confirm_clean = 0x7f0e03b6;

    public static int weekly_planner_finalize_dialog_dirty_message = 0x7f0e03b7;

    public static int weekly_planner_finalize_dialog_title = 0x7f0e03b8;

    public static int weekly_planner_finalize_in_progress = 0x7f0e03b9;

    public static int weekly_planner_finalize_retry = 0x7f0e03ba;

    public static int weekly_planner_finish_edit_mode_pill = 0x7f0e03bb;

    public static int weekly_planner_free_slot = 0x7f0e03bc;

    public static int weekly_planner_full_week_btn = 0x7f0e03bd;

    public static int weekly_planner_get_plan_btn = 0x7f0e03be;

    public static int weekly_planner_history_empty = 0x7f0e03bf;

    public static int weekly_planner_history_title = 0x7f0e03c0;

    public static int weekly_planner_hour_unit = 0x7f0e03c1;

    public static int weekly_planner_minute_unit = 0x7f0e03c2;

    public static int weekly_planner_minutes_unit = 0x7f0e03c3;

    public static int weekly_planner_offline_mode = 0x7f0e03c4;

    public static int weekly_planner_past_date_error = 0x7f0e03c5;

    public static int weekly_planner_replan_btn = 0x7f0e03c6;

    public static int weekly_planner_rest_badge = 0x7f0e03c7;

    public static int weekly_planner_rest_badge_with_time = 0x7f0e03c8;

    public static int weekly_planner_rest_interval_simple = 0x7f0e03c9;

    public static int weekly_planner_rest_interval_title = 0x7f0e03ca;

    public static int weekly_planner_restore_action = 0x7f0e03cb;

    public static int weekly_planner_revert_success = 0x7f0e03cc;

    public static int weekly_planner_save_btn = 0x7f0e03cd;

    public static int weekly_planner_save_mode_pill = 0x7f0e03ce;

    public static int weekly_planner_session_unit = 0x7f0e03cf;

    public static int weekly_planner_smart_plan_btn = 0x7f0e03d0;

    public static int weekly_planner_stale_head_error = 0x7f0e03d1;

    public static int weekly_planner_subtitle = 0x7f0e03d2;

    public static int weekly_planner_task_chapter_label = 0x7f0e03d3;

    public static int weekly_planner_task_completed = 0x7f0e03d4;

    public static int weekly_planner_task_delete_desc = 0x7f0e03d5;

    public static int weekly_planner_task_done_desc = 0x7f0e03d6;

    public static int weekly_planner_task_edit_desc = 0x7f0e03d7;

    public static int weekly_planner_task_title_label = 0x7f0e03d8;

    public static int weekly_planner_task_undone_desc = 0x7f0e03d9;

    public static int weekly_planner_time_range_badge = 0x7f0e03da;

    public static int weekly_planner_title = 0x7f0e03db;

    public static int weekly_planner_total_time_label = 0x7f0e03dc;

    public static int weekly_planner_undo_action = 0x7f0e03dd;

    public static int weekly_slots_generating_plan_tags = 0x7f0e0426;

    public static int wizard_action_back_to_selection = 0x7f0e03de;

    public static int wizard_action_check_preview = 0x7f0e03df;

    public static int wizard_action_close = 0x7f0e03e0;

    public static int wizard_action_confirm_and_generate = 0x7f0e03e1;

    public static int wizard_action_create_final_plan = 0x7f0e03e2;

    public static int wizard_action_fetch_recommendations_retry = 0x7f0e03e3;

    public static int wizard_active_commitments_title = 0x7f0e03e4;

    public static int wizard_empty_recommendations = 0x7f0e03e5;

    public static int wizard_feasibility_disclaimer = 0x7f0e03e6;

    public static int wizard_future_commitments_title = 0x7f0e03e7;

    public static int wizard_hard_prereq_dialog_cancel = 0x7f0e0427;

    public static int wizard_hard_prereq_dialog_confirm = 0x7f0e0428;

    public static int wizard_hard_prereq_dialog_text = 0x7f0e0429;

    public static int wizard_hard_prereq_dialog_title = 0x7f0e042a;

    public static int wizard_hard_reject_dialog_cancel = 0x7f0e03e8;

    public static int wizard_hard_reject_dialog_confirm = 0x7f0e03e9;

    public static int wizard_hard_reject_dialog_message = 0x7f0e03ea;

    public static int wizard_hard_reject_dialog_title = 0x7f0e03eb;

    public static int wizard_next = 0x7f0e042b;

    public static int wizard_prerequisite_accept_btn = 0x7f0e03ec;

    public static int wizard_prerequisite_hard_label = 0x7f0e03ed;

    public static int wizard_prerequisite_reject_btn = 0x7f0e03ee;

    public static int wizard_prerequisite_satisfied_title = 0x7f0e03ef;

    public static int wizard_prerequisite_section_desc = 0x7f0e03f0;

    public static int wizard_prerequisite_section_title = 0x7f0e03f1;

    public static int wizard_prerequisite_soft_label = 0x7f0e03f2;

    public static int wizard_preview_capacity_title = 0x7f0e03f3;

    public static int wizard_preview_commitment_due_prefix = 0x7f0e03f4;

    public static int wizard_preview_estimated_workload = 0x7f0e03f5;

    public static int wizard_preview_exam_coverage_title = 0x7f0e03f6;

    public static int wizard_preview_future_commitments_detail = 0x7f0e03f7;

    public static int wizard_preview_future_nearest_due = 0x7f0e03f8;

    public static int wizard_preview_hours_unit = 0x7f0e03f9;

    public static int wizard_preview_percent_format = 0x7f0e03fa;

    public static int wizard_preview_risk_hard_title = 0x7f0e03fb;

    public static int wizard_preview_risk_soft_title = 0x7f0e03fc;

    public static int wizard_preview_risks_title = 0x7f0e03fd;

    public static int wizard_preview_shortfall_message = 0x7f0e03fe;

    public static int wizard_preview_shortfall_warning = 0x7f0e03ff;

    public static int wizard_preview_stat_estimated_time = 0x7f0e0400;

    public static int wizard_preview_stat_total_available = 0x7f0e0401;

    public static int wizard_preview_subtitle = 0x7f0e0402;

    public static int wizard_preview_title = 0x7f0e0403;

    public static int wizard_preview_total_available = 0x7f0e0404;

    public static int wizard_publication_validation_failed = 0x7f0e0405;

    public static int wizard_remaining_capacity_approx = 0x7f0e0406;

    public static int wizard_stale_update_banner = 0x7f0e0407;

    public static int wizard_step_indicator = 0x7f0e0408;

    public static int wizard_step_topics_subtitle = 0x7f0e0409;

    public static int wizard_step_topics_title = 0x7f0e040a;
  }

  public static final class style {
    private style() {}

    public static int Theme_MyApplication = 0x7f0f000a;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    public static int network_security_config = 0x7f110002;
  }
}
