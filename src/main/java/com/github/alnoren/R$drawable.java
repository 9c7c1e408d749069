/*
 * Holds one int constant per drawable name, so other code can refer to an image or shape by a
 * named number instead of a literal. The values start at 0x7f070006 and rise by exactly one per
 * declaration, ending at 0x7f07017f, which gives 378 distinct constants. There are no methods, no
 * shared state and no call order. The class is final with a private constructor, and every member
 * is a static final compile-time constant read directly as R$drawable.name. Such constants are
 * inlined where they are used, so a caller keeps the number it was compiled with until it is
 * rebuilt.
 */
package com.github.alnoren;

/**
 * Declared final so no subclass can be made; together with the private constructor at the end, no
 * instance can exist outside the class itself.
 */
public final class R$drawable {
  /**
   * Lowest value in the table. Every later constant is this number plus its zero-based position,
   * so the n-th field below equals 0x7f070006 + n. The values 0x7f070000 to 0x7f070005 belong to
   * no field here.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;

  /**
   * Position 1 in the sequence: 0x7f070006 + 1 = 0x7f070007. The one-per-field step is what lets a
   * number seen at run time be matched back to a name by counting.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070007;

  /**
   * Being a static final int with a literal initializer, each field is a compile-time constant, so
   * it can serve as a switch case label. Because no two values here are equal, a switch over any
   * set of them compiles without duplicate labels.
   */
  public static final int abc_btn_borderless_material = 0x7f070008;

  public static final int abc_btn_check_material = 0x7f070009;

  /**
   * The _anim variant sits directly after its base name and takes the next number, 0x7f07000a
   * after 0x7f070009; the two values are related only by being adjacent.
   */
  public static final int abc_btn_check_material_anim = 0x7f07000a;

  /**
   * The digits in the suffix do not feed the value: _000 gets 0x7f07000b and _015 gets 0x7f07000c,
   * one apart like any other neighbours.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;

  public static final int abc_btn_colored_material = 0x7f07000d;

  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;

  public static final int abc_btn_radio_material = 0x7f07000f;

  public static final int abc_btn_radio_material_anim = 0x7f070010;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;

  /**
   * Same rule again: _00001 maps to 0x7f070013 and _00012 to 0x7f070014, so the number inside a
   * name never predicts the id.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;

  public static final int abc_cab_background_internal_bg = 0x7f070015;

  public static final int abc_cab_background_top_material = 0x7f070016;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;

  public static final int abc_control_background_material = 0x7f070018;

  public static final int abc_dialog_material_background = 0x7f070019;

  public static final int abc_edit_text_material = 0x7f07001a;

  public static final int abc_ic_ab_back_material = 0x7f07001b;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;

  public static final int abc_ic_clear_material = 0x7f07001d;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_go_search_api_material = 0x7f07001f;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;

  public static final int abc_ic_menu_overflow_material = 0x7f070022;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;

  public static final int abc_ic_search_api_material = 0x7f070026;

  public static final int abc_ic_voice_search_api_material = 0x7f070027;

  public static final int abc_item_background_holo_dark = 0x7f070028;

  public static final int abc_item_background_holo_light = 0x7f070029;

  public static final int abc_list_divider_material = 0x7f07002a;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;

  public static final int abc_list_focused_holo = 0x7f07002c;

  public static final int abc_list_longpressed_holo = 0x7f07002d;

  public static final int abc_list_pressed_holo_dark = 0x7f07002e;

  public static final int abc_list_pressed_holo_light = 0x7f07002f;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;

  public static final int abc_list_selector_holo_dark = 0x7f070034;

  /**
   * Worked position check: this is position 47, and 0x7f070006 + 47 = 0x7f070006 + 0x2f =
   * 0x7f070035.
   */
  public static final int abc_list_selector_holo_light = 0x7f070035;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;

  public static final int abc_popup_background_mtrl_mult = 0x7f070037;

  public static final int abc_ratingbar_indicator_material = 0x7f070038;

  public static final int abc_ratingbar_material = 0x7f070039;

  public static final int abc_ratingbar_small_material = 0x7f07003a;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;

  public static final int abc_seekbar_thumb_material = 0x7f070040;

  public static final int abc_seekbar_tick_mark_material = 0x7f070041;

  public static final int abc_seekbar_track_material = 0x7f070042;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;

  public static final int abc_spinner_textfield_background_material = 0x7f070044;

  public static final int abc_star_black_48dp = 0x7f070045;

  public static final int abc_star_half_black_48dp = 0x7f070046;

  public static final int abc_switch_thumb_material = 0x7f070047;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;

  public static final int abc_tab_indicator_material = 0x7f070049;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;

  /**
   * Tracing a logged number back to its name: this field is at position 69 = 0x45, and 0x7f070006
   * + 0x45 = 0x7f07004b.
   */
  public static final int abc_text_cursor_material = 0x7f07004b;

  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;

  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;

  public static final int abc_textfield_search_material = 0x7f070053;

  /**
   * Last name with the abc_ prefix. Since 0x7f070054 − 0x7f070006 = 0x4e = 78, exactly 79
   * constants form that prefix group, 0x7f070006 through 0x7f070054, with no gaps.
   */
  public static final int abc_vector_test = 0x7f070054;

  /**
   * The count continues with no gap: 0x7f070054 + 1 = 0x7f070055, even though this name starts a
   * new prefix.
   */
  public static final int add_mint = 0x7f070055;

  public static final int avd_hide_password = 0x7f070056;

  public static final int avd_show_password = 0x7f070057;

  public static final int back_to_top = 0x7f070058;

  /**
   * Start of the bg_ group at 0x7f070059. It runs to bg_window_normal at 0x7f070086, which is 0x86
   * − 0x59 = 0x2d = 45 steps, so 46 constants.
   */
  public static final int bg_adapter_item_sale_off = 0x7f070059;

  public static final int bg_astronaut = 0x7f07005a;

  public static final int bg_background = 0x7f07005b;

  public static final int bg_button_login_google = 0x7f07005c;

  public static final int bg_collection_detail_coins = 0x7f07005d;

  public static final int bg_collection_detail_hot = 0x7f07005e;

  public static final int bg_create_nft = 0x7f07005f;

  /**
   * Names ending in _easy_photos are spread over several prefixes (bg_, ic_, progress_bar_,
   * thumb_) rather than kept together. Finding them all therefore means searching by suffix, not
   * by a value range.
   */
  public static final int bg_dialog_album_items_background_easy_photos = 0x7f070060;

  public static final int bg_dialog_common_message = 0x7f070061;

  public static final int bg_dialog_input_address = 0x7f070062;

  public static final int bg_dialog_loading_easy_photos = 0x7f070063;

  public static final int bg_iap_diamond = 0x7f070064;

  public static final int bg_iap_item = 0x7f070065;

  public static final int bg_iap_item_normal = 0x7f070066;

  public static final int bg_iap_item_promot = 0x7f070067;

  public static final int bg_iap_item_sale = 0x7f070068;

  public static final int bg_iap_price = 0x7f070069;

  public static final int bg_iap_price_stroke = 0x7f07006a;

  public static final int bg_iap_top = 0x7f07006b;

  public static final int bg_iap_top_text = 0x7f07006c;

  public static final int bg_item_collection_category = 0x7f07006d;

  public static final int bg_item_collection_category_bottom = 0x7f07006e;

  public static final int bg_login_big = 0x7f07006f;

  public static final int bg_main_diamond = 0x7f070070;

  public static final int bg_main_nft_top = 0x7f070071;

  public static final int bg_menu_done_easy_photos = 0x7f070072;

  public static final int bg_nft_detial = 0x7f070073;

  public static final int bg_nft_editext = 0x7f070074;

  public static final int bg_nft_empty_placeholder = 0x7f070075;

  public static final int bg_nft_mint = 0x7f070076;

  public static final int bg_second_level_menu_easy_photos = 0x7f070077;

  public static final int bg_secret_check_layout = 0x7f070078;

  public static final int bg_seek_bar_alpha_easy_photos = 0x7f070079;

  public static final int bg_select_false_easy_photos = 0x7f07007a;

  public static final int bg_select_false_unable_easy_photos = 0x7f07007b;

  public static final int bg_select_true_easy_photos = 0x7f07007c;

  public static final int bg_selected_frame_easy_photos = 0x7f07007d;

  public static final int bg_selected_frame_puzzle_easy_photos = 0x7f07007e;

  /**
   * This field is 0x7f07007f and the next is 0x7f070080. The low byte rolling past 0x7f does not
   * change the sign, because the top byte 0x7f leaves the int sign bit clear; every value in the
   * table is a positive int.
   */
  public static final int bg_settings_item = 0x7f07007f;

  public static final int bg_text_debug = 0x7f070080;

  public static final int bg_text_main_wallet = 0x7f070081;

  public static final int bg_text_sticker_editor_easy_photos = 0x7f070082;

  public static final int bg_wallet_address = 0x7f070083;

  public static final int bg_wallet_info = 0x7f070084;

  public static final int bg_warning_text = 0x7f070085;

  public static final int bg_window_normal = 0x7f070086;

  public static final int bt_classic_rate_action = 0x7f070087;

  /**
   * btn_bg, btn_bg2, btn_bg3 and btn_bg_new take 0x7f070088 to 0x7f07008b in that order. The plain
   * name comes first, and the digit forms precede the _new form.
   */
  public static final int btn_bg = 0x7f070088;

  public static final int btn_bg2 = 0x7f070089;

  public static final int btn_bg3 = 0x7f07008a;

  public static final int btn_bg_new = 0x7f07008b;

  public static final int btn_checkbox_checked_mtrl = 0x7f07008c;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07008d;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f07008e;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07008f;

  public static final int btn_radio_off_mtrl = 0x7f070090;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070091;

  public static final int btn_radio_on_mtrl = 0x7f070092;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070093;

  public static final int button_eth_address_copy = 0x7f070094;

  public static final int button_eth_address_edit = 0x7f070095;

  public static final int button_gradient_stroke = 0x7f070096;

  public static final int button_normal = 0x7f070097;

  public static final int button_warning_disable = 0x7f070098;

  public static final int button_warning_enable = 0x7f070099;

  /**
   * Checkbox images appear under three prefixes, so related names are not numerically close.
   * btn_checkbox_ spans 0x7f07008c to 0x7f07008f, this field is 0x7f07009a, and
   * ic_checkbox_checked and ic_checkbox_uncheck are 0x7f0700de and 0x7f0700df.
   */
  public static final int checkbox_warning = 0x7f07009a;

  public static final int collection_sold_out = 0x7f07009b;

  /**
   * Start of the com_facebook_ group, running from 0x7f07009c to 0x7f0700b2: 0xb2 − 0x9c = 0x16 =
   * 22 steps, so 23 constants.
   */
  public static final int com_facebook_auth_dialog_background = 0x7f07009c;

  public static final int com_facebook_auth_dialog_cancel_background = 0x7f07009d;

  public static final int com_facebook_auth_dialog_header_background = 0x7f07009e;

  public static final int com_facebook_button_background = 0x7f07009f;

  public static final int com_facebook_button_icon = 0x7f0700a0;

  public static final int com_facebook_button_like_background = 0x7f0700a1;

  public static final int com_facebook_button_like_icon_selected = 0x7f0700a2;

  public static final int com_facebook_button_send_background = 0x7f0700a3;

  public static final int com_facebook_button_send_icon_blue = 0x7f0700a4;

  public static final int com_facebook_button_send_icon_white = 0x7f0700a5;

  public static final int com_facebook_close = 0x7f0700a6;

  public static final int com_facebook_favicon_blue = 0x7f0700a7;

  public static final int com_facebook_profile_picture_blank_portrait = 0x7f0700a8;

  public static final int com_facebook_profile_picture_blank_square = 0x7f0700a9;

  public static final int com_facebook_send_button_icon = 0x7f0700aa;

  public static final int com_facebook_tooltip_black_background = 0x7f0700ab;

  public static final int com_facebook_tooltip_black_bottomnub = 0x7f0700ac;

  public static final int com_facebook_tooltip_black_topnub = 0x7f0700ad;

  public static final int com_facebook_tooltip_black_xout = 0x7f0700ae;

  public static final int com_facebook_tooltip_blue_background = 0x7f0700af;

  public static final int com_facebook_tooltip_blue_bottomnub = 0x7f0700b0;

  public static final int com_facebook_tooltip_blue_topnub = 0x7f0700b1;

  public static final int com_facebook_tooltip_blue_xout = 0x7f0700b2;

  /**
   * This field shares the common_ prefix but precedes the common_google_signin_btn_ block, which
   * then fills 0x7f0700b4 to 0x7f0700c5, 18 constants.
   */
  public static final int common_full_open_on_phone = 0x7f0700b3;

  /**
   * The icon and text variants each come as a dark set of four, one disabled form and a light set
   * of four, and each form has its own id. Code choosing a state must therefore name the matching
   * constant rather than add an offset to a base value.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f0700b4;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0700b5;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0700b6;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0700b7;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0700b8;

  public static final int common_google_signin_btn_icon_light = 0x7f0700b9;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0700ba;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0700bb;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0700bc;

  public static final int common_google_signin_btn_text_dark = 0x7f0700bd;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0700be;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0700bf;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0700c0;

  public static final int common_google_signin_btn_text_disabled = 0x7f0700c1;

  public static final int common_google_signin_btn_text_light = 0x7f0700c2;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0700c3;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0700c4;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0700c5;

  public static final int customactivityoncrash_error_image = 0x7f0700c6;

  public static final int design_fab_background = 0x7f0700c7;

  /**
   * The design_ group is five constants, 0x7f0700c7 through 0x7f0700cb, and the googleg_ pair
   * follows at 0x7f0700cc.
   */
  public static final int design_ic_visibility = 0x7f0700c8;

  public static final int design_ic_visibility_off = 0x7f0700c9;

  public static final int design_password_eye = 0x7f0700ca;

  public static final int design_snackbar_background = 0x7f0700cb;

  public static final int googleg_disabled_color_18 = 0x7f0700cc;

  public static final int googleg_standard_color_18 = 0x7f0700cd;

  public static final int iab_result_no = 0x7f0700ce;

  public static final int iab_result_success = 0x7f0700cf;

  public static final int iap_available_bg = 0x7f0700d0;

  /**
   * Start of the ic_ group at 0x7f0700d1. It ends at ic_yelow_easy_photos, 0x7f070121, giving
   * 0x121 − 0xd1 = 0x50 = 80 steps, so 81 constants; the icon_ names after it form a separate run.
   */
  public static final int ic_accoun = 0x7f0700d1;

  public static final int ic_account = 0x7f0700d2;

  public static final int ic_account_fill = 0x7f0700d3;

  public static final int ic_address_unlock = 0x7f0700d4;

  public static final int ic_album_item_choose_easy_photos = 0x7f0700d5;

  public static final int ic_album_items_name_easy_photos = 0x7f0700d6;

  public static final int ic_apple_white = 0x7f0700d7;

  public static final int ic_arrow_back_easy_photos = 0x7f0700d8;

  public static final int ic_arrow_down_easy_photos = 0x7f0700d9;

  public static final int ic_arrow_up_easy_photos = 0x7f0700da;

  public static final int ic_black_easy_photos = 0x7f0700db;

  public static final int ic_blue_easy_photos = 0x7f0700dc;

  public static final int ic_camera_easy_photos = 0x7f0700dd;

  public static final int ic_checkbox_checked = 0x7f0700de;

  public static final int ic_checkbox_uncheck = 0x7f0700df;

  public static final int ic_clear_easy_photos = 0x7f0700e0;

  public static final int ic_clock_black_24dp = 0x7f0700e1;

  public static final int ic_close = 0x7f0700e2;

  public static final int ic_close_circle = 0x7f0700e3;

  public static final int ic_close_colored = 0x7f0700e4;

  public static final int ic_copy_address = 0x7f0700e5;

  public static final int ic_copy_white = 0x7f0700e6;

  public static final int ic_cyan_easy_photos = 0x7f0700e7;

  public static final int ic_delete_easyy_photos = 0x7f0700e8;

  public static final int ic_dialog_unlock = 0x7f0700e9;

  public static final int ic_dialog_warning = 0x7f0700ea;

  public static final int ic_diamond_iap = 0x7f0700eb;

  public static final int ic_diamond_shadow = 0x7f0700ec;

  public static final int ic_diamond_small = 0x7f0700ed;

  public static final int ic_download_icon = 0x7f0700ee;

  public static final int ic_edit_easy_photos = 0x7f0700ef;

  public static final int ic_edit_lock = 0x7f0700f0;

  public static final int ic_google = 0x7f0700f1;

  public static final int ic_gray_easy_photos = 0x7f0700f2;

  public static final int ic_green_easy_photos = 0x7f0700f3;

  public static final int ic_help = 0x7f0700f4;

  public static final int ic_home = 0x7f0700f5;

  public static final int ic_home_fill = 0x7f0700f6;

  public static final int ic_home_white = 0x7f0700f7;

  public static final int ic_iap_sale = 0x7f0700f8;

  public static final int ic_key_white = 0x7f0700f9;

  public static final int ic_keyboard_black_24dp = 0x7f0700fa;

  public static final int ic_launcher_background = 0x7f0700fb;

  public static final int ic_login_default = 0x7f0700fc;

  public static final int ic_mail_white = 0x7f0700fd;

  public static final int ic_main_text_start_icon = 0x7f0700fe;

  public static final int ic_menu = 0x7f0700ff;

  /**
   * Crossing into three hex digits is an ordinary int increment: ic_menu is 0x7f0700ff and this
   * constant is 0x7f070100, with no value skipped.
   */
  public static final int ic_mtrl_checked_circle = 0x7f070100;

  public static final int ic_mtrl_chip_checked_black = 0x7f070101;

  public static final int ic_mtrl_chip_checked_circle = 0x7f070102;

  public static final int ic_mtrl_chip_close_circle = 0x7f070103;

  public static final int ic_nft = 0x7f070104;

  public static final int ic_nft_fill = 0x7f070105;

  public static final int ic_notifications_easy_photos = 0x7f070106;

  public static final int ic_opensea = 0x7f070107;

  public static final int ic_orange_easy_photos = 0x7f070108;

  public static final int ic_play_easy_photos = 0x7f070109;

  public static final int ic_polygon = 0x7f07010a;

  public static final int ic_purple_easy_photos = 0x7f07010b;

  public static final int ic_puzzle_corner_easy_photos = 0x7f07010c;

  public static final int ic_puzzle_flip_easy_photos = 0x7f07010d;

  public static final int ic_puzzle_mirror_easy_photos = 0x7f07010e;

  public static final int ic_puzzle_padding_easy_photos = 0x7f07010f;

  public static final int ic_puzzle_replace_easy_photos = 0x7f070110;

  public static final int ic_puzzle_rotate_easy_photos = 0x7f070111;

  public static final int ic_red_easy_photos = 0x7f070112;

  public static final int ic_reset = 0x7f070113;

  public static final int ic_reset_white = 0x7f070114;

  public static final int ic_selector_easy_photos = 0x7f070115;

  public static final int ic_selector_true_easy_photos = 0x7f070116;

  public static final int ic_setting_help = 0x7f070117;

  public static final int ic_setting_like = 0x7f070118;

  public static final int ic_setting_logout = 0x7f070119;

  public static final int ic_setting_privacy = 0x7f07011a;

  public static final int ic_setting_term_of_use = 0x7f07011b;

  public static final int ic_settings_easy_photos = 0x7f07011c;

  public static final int ic_text_more = 0x7f07011d;

  public static final int ic_wallet_big = 0x7f07011e;

  public static final int ic_warning_big = 0x7f07011f;

  public static final int ic_white_easy_photos = 0x7f070120;

  public static final int ic_yelow_easy_photos = 0x7f070121;

  /**
   * icon_home, icon_nft, icon_splash and icon_user take 0x7f070122 to 0x7f070125, kept apart from
   * the ic_ run by their spelling.
   */
  public static final int icon_home = 0x7f070122;

  public static final int icon_nft = 0x7f070123;

  public static final int icon_splash = 0x7f070124;

  public static final int icon_user = 0x7f070125;

  public static final int image_loading = 0x7f070126;

  public static final int main_collection_big = 0x7f070127;

  public static final int main_my_nfts = 0x7f070128;

  /**
   * The material_ group holds ten constants, 0x7f070129 through 0x7f070132.
   */
  public static final int material_cursor_drawable = 0x7f070129;

  public static final int material_ic_calendar_black_24dp = 0x7f07012a;

  public static final int material_ic_clear_black_24dp = 0x7f07012b;

  public static final int material_ic_edit_black_24dp = 0x7f07012c;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f07012d;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f07012e;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f07012f;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070130;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070131;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070132;

  /**
   * The messenger_ group runs from 0x7f070133 to 0x7f07013b: 8 steps, so 9 constants.
   */
  public static final int messenger_bubble_large_blue = 0x7f070133;

  public static final int messenger_bubble_large_white = 0x7f070134;

  public static final int messenger_bubble_small_blue = 0x7f070135;

  public static final int messenger_bubble_small_white = 0x7f070136;

  public static final int messenger_button_blue_bg_round = 0x7f070137;

  public static final int messenger_button_blue_bg_selector = 0x7f070138;

  public static final int messenger_button_send_round_shadow = 0x7f070139;

  public static final int messenger_button_white_bg_round = 0x7f07013a;

  public static final int messenger_button_white_bg_selector = 0x7f07013b;

  public static final int mint_waiting = 0x7f07013c;

  public static final int model = 0x7f07013d;

  /**
   * The mtrl_ prefix group spans 0x7f07013e to 0x7f070147, ten constants. Other names containing
   * mtrl, such as the ic_mtrl_ and btn_ ones, sit elsewhere according to their own leading
   * letters.
   */
  public static final int mtrl_dialog_background = 0x7f07013e;

  public static final int mtrl_dropdown_arrow = 0x7f07013f;

  public static final int mtrl_ic_arrow_drop_down = 0x7f070140;

  public static final int mtrl_ic_arrow_drop_up = 0x7f070141;

  public static final int mtrl_ic_cancel = 0x7f070142;

  public static final int mtrl_ic_error = 0x7f070143;

  public static final int mtrl_navigation_bar_item_background = 0x7f070144;

  public static final int mtrl_popupmenu_background = 0x7f070145;

  public static final int mtrl_popupmenu_background_dark = 0x7f070146;

  public static final int mtrl_tabs_default_indicator = 0x7f070147;

  public static final int navigation_empty_icon = 0x7f070148;

  public static final int nft_box = 0x7f070149;

  public static final int nft_dialog_title = 0x7f07014a;

  public static final int nft_show = 0x7f07014b;

  public static final int nft_splash = 0x7f07014c;

  /**
   * The notification_ group runs from 0x7f07014d to 0x7f070157, 11 constants.
   * notify_panel_notification_icon_bg follows at 0x7f070158 under a different prefix.
   */
  public static final int notification_action_background = 0x7f07014d;

  public static final int notification_bg = 0x7f07014e;

  public static final int notification_bg_low = 0x7f07014f;

  public static final int notification_bg_low_normal = 0x7f070150;

  public static final int notification_bg_low_pressed = 0x7f070151;

  public static final int notification_bg_normal = 0x7f070152;

  public static final int notification_bg_normal_pressed = 0x7f070153;

  public static final int notification_icon_background = 0x7f070154;

  public static final int notification_template_icon_bg = 0x7f070155;

  public static final int notification_template_icon_low_bg = 0x7f070156;

  public static final int notification_tile_bg = 0x7f070157;

  public static final int notify_panel_notification_icon_bg = 0x7f070158;

  public static final int ntfs_show = 0x7f070159;

  public static final int previous_btn = 0x7f07015a;

  public static final int progress_bar_easy_photos = 0x7f07015b;

  public static final int rate_star = 0x7f07015c;

  public static final int rate_star_selected = 0x7f07015d;

  public static final int rate_thumbs_up = 0x7f07015e;

  /**
   * This field, 0x7f07015f, is distinct from ic_reset 0x7f070113, ic_reset_white 0x7f070114 and
   * ucrop_ic_reset 0x7f070173; similar names never share a value.
   */
  public static final int reset = 0x7f07015f;

  public static final int sold_big = 0x7f070160;

  public static final int sold_out = 0x7f070161;

  /**
   * The tab_ names come in plain and selected pairs with adjacent values, plain first. tab_home2
   * is 0x7f070162 and its partner 0x7f070163, and likewise for nft2 and user2 up to 0x7f070167.
   */
  public static final int tab_home2 = 0x7f070162;

  public static final int tab_home2_select = 0x7f070163;

  public static final int tab_nft2 = 0x7f070164;

  public static final int tab_nft2_selected = 0x7f070165;

  public static final int tab_user2 = 0x7f070166;

  public static final int tab_user2_selected = 0x7f070167;

  public static final int test_custom_background = 0x7f070168;

  public static final int thumb_seek_bar_alpha_easy_photos = 0x7f070169;

  public static final int tooltip_frame_dark = 0x7f07016a;

  public static final int tooltip_frame_light = 0x7f07016b;

  /**
   * Start of the ucrop_ group, running from 0x7f07016c to 0x7f07017e: 0x12 = 18 steps, so 19
   * constants.
   */
  public static final int ucrop_crop = 0x7f07016c;

  public static final int ucrop_ic_angle = 0x7f07016d;

  public static final int ucrop_ic_crop = 0x7f07016e;

  public static final int ucrop_ic_crop_unselected = 0x7f07016f;

  public static final int ucrop_ic_cross = 0x7f070170;

  public static final int ucrop_ic_done = 0x7f070171;

  public static final int ucrop_ic_next = 0x7f070172;

  public static final int ucrop_ic_reset = 0x7f070173;

  public static final int ucrop_ic_rotate = 0x7f070174;

  public static final int ucrop_ic_rotate_unselected = 0x7f070175;

  public static final int ucrop_ic_scale = 0x7f070176;

  public static final int ucrop_ic_scale_unselected = 0x7f070177;

  public static final int ucrop_rotate = 0x7f070178;

  public static final int ucrop_scale = 0x7f070179;

  public static final int ucrop_shadow_upside = 0x7f07017a;

  public static final int ucrop_vector_ic_crop = 0x7f07017b;

  public static final int ucrop_vector_loader = 0x7f07017c;

  public static final int ucrop_vector_loader_animated = 0x7f07017d;

  public static final int ucrop_wrapper_controls_shape = 0x7f07017e;

  /**
   * Highest value in the table. Since 0x7f07017f − 0x7f070006 = 0x179 = 377, this confirms 378
   * consecutive constants from the first field to this one.
   */
  public static final int warning_nft_result = 0x7f07017f;

  /**
   * Private and empty, so the class cannot be instantiated from outside; all access goes through
   * the static fields, which need no instance.
   */
  private R$drawable() {
  }
}
