/*
 * Holds one named int constant for each color resource. Each value is an Android resource ID that
 * callers pass to the platform's resource lookup to get the actual color. The class has no methods
 * and no mutable state, and every member is a public static final int, so no call order or setup
 * is needed before reading them. Every ID shares the high bytes 0x7f0a. The low 16 bits, the entry
 * index, run without a gap from 0x0000 to 0x01e0, with each index used exactly once across the 481
 * fields. Declaration order is not ID order: most names are sorted with rising indexes, while a
 * smaller set of entries near the top, one in the middle and eight at the bottom takes the indexes
 * above 0x01cd.
 */
package com.brivezo.tangge;

/**
 * Marked final, so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would hold nothing because every field is static. Each field is
 * a constant variable under Java rules, so the compiler copies its literal value into any class
 * that reads it. A value changed here only reaches callers that are recompiled with it. Because
 * the values are compile-time constants, they can also serve as case labels in a switch within
 * code built alongside this class.
 */
public final class R$color {
	/**
	 * This entry opens the eleven out-of-order IDs, indexes 0x01ce through 0x01d8. Besides this
	 * one they are the next two lines, the four primary_text lines, abc_search_url_text, the two
	 * secondary_text lines and dtp_primary_text_holo_dark further down. Worked split: 0x7f0a01ce
	 * is package byte 0x7f, type byte 0x0a and entry index 0x01ce, which is 462. That is one past
	 * yellow at 0x01cd, 461, where the sorted run ends.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f0a01ce;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f0a01cf;
	public static final int abc_color_highlight_material = 0x7f0a01d0;
	/**
	 * Index 0x0000 starts the sorted run, so the smallest value in the class is 0x7f0a0000. No
	 * field holds zero, and every value is positive because the top byte 0x7f leaves the int's
	 * sign bit clear.
	 */
	public static final int abc_input_method_navigation_guard = 0x7f0a0000;
	public static final int abc_primary_text_disable_only_material_dark = 0x7f0a01d1;
	public static final int abc_primary_text_disable_only_material_light = 0x7f0a01d2;
	public static final int abc_primary_text_material_dark = 0x7f0a01d3;
	public static final int abc_primary_text_material_light = 0x7f0a01d4;
	/**
	 * The unsuffixed abc_search_url_text sits at 0x01d5, while its three suffixed siblings just
	 * below keep 0x0001 to 0x0003. Related names therefore need not have neighbouring IDs. Code
	 * must name each constant directly rather than reach one entry by adding an offset to another.
	 */
	public static final int abc_search_url_text = 0x7f0a01d5;
	public static final int abc_search_url_text_normal = 0x7f0a0001;
	public static final int abc_search_url_text_pressed = 0x7f0a0002;
	public static final int abc_search_url_text_selected = 0x7f0a0003;
	public static final int abc_secondary_text_material_dark = 0x7f0a01d6;
	public static final int abc_secondary_text_material_light = 0x7f0a01d7;
	/**
	 * From this line the sorted run resumes with one index per field, each one above the field
	 * before. It climbs steadily to yellow at 0x01cd, and the only entry that breaks the rise is
	 * dtp_primary_text_holo_dark.
	 */
	public static final int accent_material_dark = 0x7f0a0004;
	public static final int accent_material_light = 0x7f0a0005;
	/**
	 * Each constant identifies a resource, not a color. Turning it into an ARGB value goes through
	 * the platform's Resources lookup, which throws Resources.NotFoundException when the ID is
	 * absent from the resource table packaged with the app.
	 */
	public static final int amap_info_window_text_color = 0x7f0a0006;
	/**
	 * The app_ entries take 0x0007 through 0x0009, in plain text order. app_color and
	 * app_color_dark are separate resources, so switching a caller from one to the other changes
	 * which value is loaded, not just a shade of the same one.
	 */
	public static final int app_color = 0x7f0a0007;
	public static final int app_color_dark = 0x7f0a0008;
	public static final int app_loading_dark = 0x7f0a0009;
	public static final int aqua = 0x7f0a000a;
	public static final int arrow_more_color = 0x7f0a000b;
	public static final int background_floating_material_dark = 0x7f0a000c;
	public static final int background_floating_material_light = 0x7f0a000d;
	public static final int background_holo_dark = 0x7f0a000e;
	public static final int background_holo_light = 0x7f0a000f;
	public static final int background_material_dark = 0x7f0a0010;
	public static final int background_material_light = 0x7f0a0011;
	/**
	 * The bg_ entries run 0x0012 to 0x0016. bg_list_item_normal and bg_list_item_pressed are
	 * adjacent at 0x0013 and 0x0014 only because their names sort next to each other, and nothing
	 * here ties the two together.
	 */
	public static final int bg_application = 0x7f0a0012;
	public static final int bg_list_item_normal = 0x7f0a0013;
	public static final int bg_list_item_pressed = 0x7f0a0014;
	public static final int bg_pay_order_payment = 0x7f0a0015;
	public static final int bg_title_bar = 0x7f0a0016;
	public static final int black = 0x7f0a0017;
	public static final int blue = 0x7f0a0018;
	public static final int blue_holo_light = 0x7f0a0019;
	public static final int bright_foreground_disabled_holo_dark = 0x7f0a001a;
	public static final int bright_foreground_disabled_holo_light = 0x7f0a001b;
	public static final int bright_foreground_disabled_material_dark = 0x7f0a001c;
	public static final int bright_foreground_disabled_material_light = 0x7f0a001d;
	public static final int bright_foreground_holo_dark = 0x7f0a001e;
	public static final int bright_foreground_holo_light = 0x7f0a001f;
	public static final int bright_foreground_inverse_holo_dark = 0x7f0a0020;
	public static final int bright_foreground_inverse_holo_light = 0x7f0a0021;
	public static final int bright_foreground_inverse_material_dark = 0x7f0a0022;
	public static final int bright_foreground_inverse_material_light = 0x7f0a0023;
	public static final int bright_foreground_material_dark = 0x7f0a0024;
	public static final int bright_foreground_material_light = 0x7f0a0025;
	/**
	 * The btn_logout trio runs 0x0026 to 0x0028. btn_logout_tcolor and btn_logout_text_color
	 * differ only in spelling, yet they are distinct resources with distinct IDs, so replacing one
	 * with the other changes the value loaded.
	 */
	public static final int btn_logout = 0x7f0a0026;
	public static final int btn_logout_tcolor = 0x7f0a0027;
	public static final int btn_logout_text_color = 0x7f0a0028;
	/**
	 * The btn_major group takes 19 consecutive indexes, 0x0029 through 0x003b. The btn_minor group
	 * below takes the next 19, 0x003c through 0x004e, with the same suffixes in the same order.
	 * The n-th major entry and the n-th minor entry are therefore always 0x13 apart. Worked
	 * example: btn_major_color_normal 0x0029 plus 0x13 gives btn_minor_color_normal 0x003c, and
	 * btn_major_unabled 0x003b plus 0x13 gives btn_minor_unabled 0x004e.
	 */
	public static final int btn_major_color_normal = 0x7f0a0029;
	public static final int btn_major_color_pressed = 0x7f0a002a;
	public static final int btn_major_color_unabled = 0x7f0a002b;
	public static final int btn_major_end_normal = 0x7f0a002c;
	public static final int btn_major_end_pressed = 0x7f0a002d;
	public static final int btn_major_start_normal = 0x7f0a002e;
	public static final int btn_major_start_pressed = 0x7f0a002f;
	public static final int btn_major_stroke_color_normal = 0x7f0a0030;
	public static final int btn_major_stroke_color_pressed = 0x7f0a0031;
	public static final int btn_major_tcolor_normal = 0x7f0a0032;
	public static final int btn_major_tcolor_normal_stroke = 0x7f0a0033;
	public static final int btn_major_tcolor_pressed = 0x7f0a0034;
	public static final int btn_major_tcolor_pressed_stroke = 0x7f0a0035;
	public static final int btn_major_tcolor_unabled = 0x7f0a0036;
	public static final int btn_major_tcolor_unabled_stroke = 0x7f0a0037;
	public static final int btn_major_text_color_normal = 0x7f0a0038;
	public static final int btn_major_text_color_pressed = 0x7f0a0039;
	public static final int btn_major_text_color_unabled = 0x7f0a003a;
	public static final int btn_major_unabled = 0x7f0a003b;
	public static final int btn_minor_color_normal = 0x7f0a003c;
	public static final int btn_minor_color_pressed = 0x7f0a003d;
	public static final int btn_minor_color_unabled = 0x7f0a003e;
	public static final int btn_minor_end_normal = 0x7f0a003f;
	public static final int btn_minor_end_pressed = 0x7f0a0040;
	public static final int btn_minor_start_normal = 0x7f0a0041;
	public static final int btn_minor_start_pressed = 0x7f0a0042;
	public static final int btn_minor_stroke_color_normal = 0x7f0a0043;
	public static final int btn_minor_stroke_color_pressed = 0x7f0a0044;
	public static final int btn_minor_tcolor_normal = 0x7f0a0045;
	public static final int btn_minor_tcolor_normal_stroke = 0x7f0a0046;
	public static final int btn_minor_tcolor_pressed = 0x7f0a0047;
	public static final int btn_minor_tcolor_pressed_stroke = 0x7f0a0048;
	public static final int btn_minor_tcolor_unabled = 0x7f0a0049;
	public static final int btn_minor_tcolor_unabled_stroke = 0x7f0a004a;
	public static final int btn_minor_text_color_normal = 0x7f0a004b;
	public static final int btn_minor_text_color_pressed = 0x7f0a004c;
	public static final int btn_minor_text_color_unabled = 0x7f0a004d;
	public static final int btn_minor_unabled = 0x7f0a004e;
	/**
	 * Comes straight after the minor group, at 0x004f. The two material button entries follow at
	 * 0x0050 and 0x0051, so the run stays gap-free across the change of prefix.
	 */
	public static final int btn_pressed_default = 0x7f0a004f;
	public static final int button_material_dark = 0x7f0a0050;
	public static final int button_material_light = 0x7f0a0051;
	public static final int common_title_bar_text_color = 0x7f0a0052;
	public static final int dim_foreground_disabled_material_dark = 0x7f0a0053;
	public static final int dim_foreground_disabled_material_light = 0x7f0a0054;
	public static final int dim_foreground_material_dark = 0x7f0a0055;
	public static final int dim_foreground_material_light = 0x7f0a0056;
	public static final int divider_default = 0x7f0a0057;
	public static final int dtp_number_text_color = 0x7f0a0058;
	/**
	 * Breaks into the sorted run with index 0x01d8, the last of the eleven high out-of-order
	 * entries. Its neighbours, dtp_number_text_color at 0x0058 and foreground_material_dark at
	 * 0x0059, stay consecutive as if this line were not between them.
	 */
	public static final int dtp_primary_text_holo_dark = 0x7f0a01d8;
	public static final int foreground_material_dark = 0x7f0a0059;
	public static final int foreground_material_light = 0x7f0a005a;
	public static final int gray = 0x7f0a005b;
	public static final int green = 0x7f0a005c;
	public static final int green_500 = 0x7f0a005d;
	/**
	 * A single entry at 0x005e, between green_500 at 0x005d and the highlighted_text entries
	 * starting at 0x005f. Adding or removing a name in this run would shift the index of every
	 * sorted entry after it.
	 */
	public static final int header_movie_poster_border = 0x7f0a005e;
	public static final int highlighted_text_holo_dark = 0x7f0a005f;
	public static final int highlighted_text_material_dark = 0x7f0a0060;
	public static final int highlighted_text_material_light = 0x7f0a0061;
	public static final int hint_foreground_holo_dark = 0x7f0a0062;
	public static final int hint_foreground_material_dark = 0x7f0a0063;
	public static final int hint_foreground_material_light = 0x7f0a0064;
	public static final int holo_blue_light = 0x7f0a0065;
	/**
	 * The homepager entries fill 0x0066 through 0x006c. Five _tcolor names come first in text
	 * order, then tab_text_checked at 0x006b and tab_text_normal at 0x006c, because "checked"
	 * sorts before "normal".
	 */
	public static final int homepager_account_tcolor = 0x7f0a0066;
	public static final int homepager_buy_tcolor = 0x7f0a0067;
	public static final int homepager_cinema_tcolor = 0x7f0a0068;
	public static final int homepager_order_tcolor = 0x7f0a0069;
	public static final int homepager_prepare_tcolor = 0x7f0a006a;
	public static final int homepager_tab_text_checked = 0x7f0a006b;
	public static final int homepager_tab_text_normal = 0x7f0a006c;
	/**
	 * The image_loading and input_edittext entries take 0x006d to 0x006f.
	 * input_edittext_background and input_edittext_border are separate IDs, 0x006e and 0x006f, so
	 * a view's fill and outline can be looked up independently.
	 */
	public static final int image_loading_background_default = 0x7f0a006d;
	public static final int input_edittext_background = 0x7f0a006e;
	public static final int input_edittext_border = 0x7f0a006f;
	/**
	 * The lay_payment trio spans 0x0070 to 0x0072, ordered divider, primary, second by text order
	 * rather than by any visual rank.
	 */
	public static final int lay_payment_divider_color = 0x7f0a0070;
	public static final int lay_payment_primary_text_color = 0x7f0a0071;
	public static final int lay_payment_second_text_color = 0x7f0a0072;
	/**
	 * The lib_ entries span 0x0073 to 0x0079 and sort by their full names. The four lib_cias_
	 * entries therefore come before lib_core_ at 0x0077 and 0x0078, and lib_prl_ ends the group at
	 * 0x0079.
	 */
	public static final int lib_cias_alert_dialog_divider = 0x7f0a0073;
	public static final int lib_cias_alert_dialog_negative_btn_tcolor = 0x7f0a0074;
	public static final int lib_cias_alert_dialog_positive_btn_tcolor = 0x7f0a0075;
	public static final int lib_cias_material_progress_color = 0x7f0a0076;
	public static final int lib_core_alert_dialog_message_color = 0x7f0a0077;
	public static final int lib_core_toast_tcolor = 0x7f0a0078;
	public static final int lib_prl_header_footer_text_color = 0x7f0a0079;
	/**
	 * The mark_ entries take 0x007a to 0x007c. mark_3d sorts first because a digit orders before a
	 * letter in plain text order.
	 */
	public static final int mark_3d = 0x7f0a007a;
	public static final int mark_imax = 0x7f0a007b;
	public static final int mark_new = 0x7f0a007c;
	/**
	 * Names sort as text, not as numbers, so material_grey_50 at 0x0084 falls after grey_300 at
	 * 0x0083 and before grey_600 at 0x0085. The same text order shapes every md_ family below.
	 */
	public static final int material_blue_grey_800 = 0x7f0a007d;
	public static final int material_blue_grey_900 = 0x7f0a007e;
	public static final int material_blue_grey_950 = 0x7f0a007f;
	public static final int material_deep_teal_200 = 0x7f0a0080;
	public static final int material_deep_teal_500 = 0x7f0a0081;
	public static final int material_grey_100 = 0x7f0a0082;
	public static final int material_grey_300 = 0x7f0a0083;
	public static final int material_grey_50 = 0x7f0a0084;
	public static final int material_grey_600 = 0x7f0a0085;
	public static final int material_grey_800 = 0x7f0a0086;
	public static final int material_grey_850 = 0x7f0a0087;
	public static final int material_grey_900 = 0x7f0a0088;
	/**
	 * Most md_ families have fourteen entries, in this order: 100, 200, 300, 400, 50, 500, 600,
	 * 700, 800, 900, A100, A200, A400, A700. Here amber_50 gets 0x008d, between amber_400 at
	 * 0x008c and amber_500 at 0x008e, so an entry's position in the family is not its shade
	 * number.
	 */
	public static final int md_amber_100 = 0x7f0a0089;
	public static final int md_amber_200 = 0x7f0a008a;
	public static final int md_amber_300 = 0x7f0a008b;
	public static final int md_amber_400 = 0x7f0a008c;
	public static final int md_amber_50 = 0x7f0a008d;
	public static final int md_amber_500 = 0x7f0a008e;
	public static final int md_amber_600 = 0x7f0a008f;
	public static final int md_amber_700 = 0x7f0a0090;
	public static final int md_amber_800 = 0x7f0a0091;
	public static final int md_amber_900 = 0x7f0a0092;
	public static final int md_amber_A100 = 0x7f0a0093;
	public static final int md_amber_A200 = 0x7f0a0094;
	public static final int md_amber_A400 = 0x7f0a0095;
	public static final int md_amber_A700 = 0x7f0a0096;
	/**
	 * Lands at 0x0097, exactly 0x0089 plus fourteen amber entries. It is a single entry with a
	 * 1000 suffix and no other shades, as is md_white_1000 further down.
	 */
	public static final int md_black_1000 = 0x7f0a0097;
	public static final int md_blue_100 = 0x7f0a0098;
	public static final int md_blue_200 = 0x7f0a0099;
	public static final int md_blue_300 = 0x7f0a009a;
	public static final int md_blue_400 = 0x7f0a009b;
	public static final int md_blue_50 = 0x7f0a009c;
	public static final int md_blue_500 = 0x7f0a009d;
	public static final int md_blue_600 = 0x7f0a009e;
	public static final int md_blue_700 = 0x7f0a009f;
	public static final int md_blue_800 = 0x7f0a00a0;
	public static final int md_blue_900 = 0x7f0a00a1;
	public static final int md_blue_A100 = 0x7f0a00a2;
	public static final int md_blue_A200 = 0x7f0a00a3;
	public static final int md_blue_A400 = 0x7f0a00a4;
	public static final int md_blue_A700 = 0x7f0a00a5;
	/**
	 * The blue_grey family, like brown and grey further down, has ten entries and no A-suffixed
	 * ones. Families are not all the same width, so an entry's ID cannot be found by adding a
	 * fixed step to its family's first ID: blue_grey runs 0x00a6 to 0x00af and brown starts at
	 * 0x00b0.
	 */
	public static final int md_blue_grey_100 = 0x7f0a00a6;
	public static final int md_blue_grey_200 = 0x7f0a00a7;
	public static final int md_blue_grey_300 = 0x7f0a00a8;
	public static final int md_blue_grey_400 = 0x7f0a00a9;
	public static final int md_blue_grey_50 = 0x7f0a00aa;
	public static final int md_blue_grey_500 = 0x7f0a00ab;
	public static final int md_blue_grey_600 = 0x7f0a00ac;
	public static final int md_blue_grey_700 = 0x7f0a00ad;
	public static final int md_blue_grey_800 = 0x7f0a00ae;
	public static final int md_blue_grey_900 = 0x7f0a00af;
	public static final int md_brown_100 = 0x7f0a00b0;
	public static final int md_brown_200 = 0x7f0a00b1;
	public static final int md_brown_300 = 0x7f0a00b2;
	public static final int md_brown_400 = 0x7f0a00b3;
	public static final int md_brown_50 = 0x7f0a00b4;
	public static final int md_brown_500 = 0x7f0a00b5;
	public static final int md_brown_600 = 0x7f0a00b6;
	public static final int md_brown_700 = 0x7f0a00b7;
	public static final int md_brown_800 = 0x7f0a00b8;
	public static final int md_brown_900 = 0x7f0a00b9;
	public static final int md_cyan_100 = 0x7f0a00ba;
	public static final int md_cyan_200 = 0x7f0a00bb;
	public static final int md_cyan_300 = 0x7f0a00bc;
	public static final int md_cyan_400 = 0x7f0a00bd;
	public static final int md_cyan_50 = 0x7f0a00be;
	public static final int md_cyan_500 = 0x7f0a00bf;
	public static final int md_cyan_600 = 0x7f0a00c0;
	public static final int md_cyan_700 = 0x7f0a00c1;
	public static final int md_cyan_800 = 0x7f0a00c2;
	public static final int md_cyan_900 = 0x7f0a00c3;
	public static final int md_cyan_A100 = 0x7f0a00c4;
	public static final int md_cyan_A200 = 0x7f0a00c5;
	public static final int md_cyan_A400 = 0x7f0a00c6;
	public static final int md_cyan_A700 = 0x7f0a00c7;
	public static final int md_deep_orange_100 = 0x7f0a00c8;
	public static final int md_deep_orange_200 = 0x7f0a00c9;
	public static final int md_deep_orange_300 = 0x7f0a00ca;
	public static final int md_deep_orange_400 = 0x7f0a00cb;
	public static final int md_deep_orange_50 = 0x7f0a00cc;
	public static final int md_deep_orange_500 = 0x7f0a00cd;
	public static final int md_deep_orange_600 = 0x7f0a00ce;
	public static final int md_deep_orange_700 = 0x7f0a00cf;
	public static final int md_deep_orange_800 = 0x7f0a00d0;
	public static final int md_deep_orange_900 = 0x7f0a00d1;
	public static final int md_deep_orange_A100 = 0x7f0a00d2;
	public static final int md_deep_orange_A200 = 0x7f0a00d3;
	public static final int md_deep_orange_A400 = 0x7f0a00d4;
	public static final int md_deep_orange_A700 = 0x7f0a00d5;
	public static final int md_deep_purple_100 = 0x7f0a00d6;
	public static final int md_deep_purple_200 = 0x7f0a00d7;
	public static final int md_deep_purple_300 = 0x7f0a00d8;
	public static final int md_deep_purple_400 = 0x7f0a00d9;
	public static final int md_deep_purple_50 = 0x7f0a00da;
	public static final int md_deep_purple_500 = 0x7f0a00db;
	public static final int md_deep_purple_600 = 0x7f0a00dc;
	public static final int md_deep_purple_700 = 0x7f0a00dd;
	public static final int md_deep_purple_800 = 0x7f0a00de;
	public static final int md_deep_purple_900 = 0x7f0a00df;
	public static final int md_deep_purple_A100 = 0x7f0a00e0;
	public static final int md_deep_purple_A200 = 0x7f0a00e1;
	public static final int md_deep_purple_A400 = 0x7f0a00e2;
	public static final int md_deep_purple_A700 = 0x7f0a00e3;
	public static final int md_green_100 = 0x7f0a00e4;
	public static final int md_green_200 = 0x7f0a00e5;
	public static final int md_green_300 = 0x7f0a00e6;
	public static final int md_green_400 = 0x7f0a00e7;
	public static final int md_green_50 = 0x7f0a00e8;
	public static final int md_green_500 = 0x7f0a00e9;
	public static final int md_green_600 = 0x7f0a00ea;
	public static final int md_green_700 = 0x7f0a00eb;
	public static final int md_green_800 = 0x7f0a00ec;
	public static final int md_green_900 = 0x7f0a00ed;
	public static final int md_green_A100 = 0x7f0a00ee;
	public static final int md_green_A200 = 0x7f0a00ef;
	public static final int md_green_A400 = 0x7f0a00f0;
	public static final int md_green_A700 = 0x7f0a00f1;
	/**
	 * The grey family, ten entries from 0x00f2 to 0x00fb, is the last of the narrow families.
	 * Every family from indigo onward through yellow has fourteen entries again.
	 */
	public static final int md_grey_100 = 0x7f0a00f2;
	public static final int md_grey_200 = 0x7f0a00f3;
	public static final int md_grey_300 = 0x7f0a00f4;
	public static final int md_grey_400 = 0x7f0a00f5;
	public static final int md_grey_50 = 0x7f0a00f6;
	public static final int md_grey_500 = 0x7f0a00f7;
	public static final int md_grey_600 = 0x7f0a00f8;
	public static final int md_grey_700 = 0x7f0a00f9;
	public static final int md_grey_800 = 0x7f0a00fa;
	public static final int md_grey_900 = 0x7f0a00fb;
	public static final int md_indigo_100 = 0x7f0a00fc;
	public static final int md_indigo_200 = 0x7f0a00fd;
	public static final int md_indigo_300 = 0x7f0a00fe;
	public static final int md_indigo_400 = 0x7f0a00ff;
	public static final int md_indigo_50 = 0x7f0a0100;
	public static final int md_indigo_500 = 0x7f0a0101;
	public static final int md_indigo_600 = 0x7f0a0102;
	public static final int md_indigo_700 = 0x7f0a0103;
	public static final int md_indigo_800 = 0x7f0a0104;
	public static final int md_indigo_900 = 0x7f0a0105;
	public static final int md_indigo_A100 = 0x7f0a0106;
	public static final int md_indigo_A200 = 0x7f0a0107;
	public static final int md_indigo_A400 = 0x7f0a0108;
	public static final int md_indigo_A700 = 0x7f0a0109;
	public static final int md_light_blue_100 = 0x7f0a010a;
	public static final int md_light_blue_200 = 0x7f0a010b;
	public static final int md_light_blue_300 = 0x7f0a010c;
	public static final int md_light_blue_400 = 0x7f0a010d;
	public static final int md_light_blue_50 = 0x7f0a010e;
	public static final int md_light_blue_500 = 0x7f0a010f;
	public static final int md_light_blue_600 = 0x7f0a0110;
	public static final int md_light_blue_700 = 0x7f0a0111;
	public static final int md_light_blue_800 = 0x7f0a0112;
	public static final int md_light_blue_900 = 0x7f0a0113;
	public static final int md_light_blue_A100 = 0x7f0a0114;
	public static final int md_light_blue_A200 = 0x7f0a0115;
	public static final int md_light_blue_A400 = 0x7f0a0116;
	public static final int md_light_blue_A700 = 0x7f0a0117;
	public static final int md_light_green_100 = 0x7f0a0118;
	public static final int md_light_green_200 = 0x7f0a0119;
	public static final int md_light_green_300 = 0x7f0a011a;
	public static final int md_light_green_400 = 0x7f0a011b;
	public static final int md_light_green_50 = 0x7f0a011c;
	public static final int md_light_green_500 = 0x7f0a011d;
	public static final int md_light_green_600 = 0x7f0a011e;
	public static final int md_light_green_700 = 0x7f0a011f;
	public static final int md_light_green_800 = 0x7f0a0120;
	public static final int md_light_green_900 = 0x7f0a0121;
	public static final int md_light_green_A100 = 0x7f0a0122;
	public static final int md_light_green_A200 = 0x7f0a0123;
	public static final int md_light_green_A400 = 0x7f0a0124;
	public static final int md_light_green_A700 = 0x7f0a0125;
	public static final int md_lime_100 = 0x7f0a0126;
	public static final int md_lime_200 = 0x7f0a0127;
	public static final int md_lime_300 = 0x7f0a0128;
	public static final int md_lime_400 = 0x7f0a0129;
	public static final int md_lime_50 = 0x7f0a012a;
	public static final int md_lime_500 = 0x7f0a012b;
	public static final int md_lime_600 = 0x7f0a012c;
	public static final int md_lime_700 = 0x7f0a012d;
	public static final int md_lime_800 = 0x7f0a012e;
	public static final int md_lime_900 = 0x7f0a012f;
	public static final int md_lime_A100 = 0x7f0a0130;
	public static final int md_lime_A200 = 0x7f0a0131;
	public static final int md_lime_A400 = 0x7f0a0132;
	public static final int md_lime_A700 = 0x7f0a0133;
	public static final int md_orange_100 = 0x7f0a0134;
	public static final int md_orange_200 = 0x7f0a0135;
	public static final int md_orange_300 = 0x7f0a0136;
	public static final int md_orange_400 = 0x7f0a0137;
	public static final int md_orange_50 = 0x7f0a0138;
	public static final int md_orange_500 = 0x7f0a0139;
	public static final int md_orange_600 = 0x7f0a013a;
	public static final int md_orange_700 = 0x7f0a013b;
	public static final int md_orange_800 = 0x7f0a013c;
	public static final int md_orange_900 = 0x7f0a013d;
	public static final int md_orange_A100 = 0x7f0a013e;
	public static final int md_orange_A200 = 0x7f0a013f;
	public static final int md_orange_A400 = 0x7f0a0140;
	public static final int md_orange_A700 = 0x7f0a0141;
	public static final int md_pink_100 = 0x7f0a0142;
	public static final int md_pink_200 = 0x7f0a0143;
	public static final int md_pink_300 = 0x7f0a0144;
	public static final int md_pink_400 = 0x7f0a0145;
	public static final int md_pink_50 = 0x7f0a0146;
	public static final int md_pink_500 = 0x7f0a0147;
	public static final int md_pink_600 = 0x7f0a0148;
	public static final int md_pink_700 = 0x7f0a0149;
	public static final int md_pink_800 = 0x7f0a014a;
	public static final int md_pink_900 = 0x7f0a014b;
	public static final int md_pink_A100 = 0x7f0a014c;
	public static final int md_pink_A200 = 0x7f0a014d;
	public static final int md_pink_A400 = 0x7f0a014e;
	public static final int md_pink_A700 = 0x7f0a014f;
	public static final int md_purple_100 = 0x7f0a0150;
	public static final int md_purple_200 = 0x7f0a0151;
	public static final int md_purple_300 = 0x7f0a0152;
	public static final int md_purple_400 = 0x7f0a0153;
	public static final int md_purple_50 = 0x7f0a0154;
	public static final int md_purple_500 = 0x7f0a0155;
	public static final int md_purple_600 = 0x7f0a0156;
	public static final int md_purple_700 = 0x7f0a0157;
	public static final int md_purple_800 = 0x7f0a0158;
	public static final int md_purple_900 = 0x7f0a0159;
	public static final int md_purple_A100 = 0x7f0a015a;
	public static final int md_purple_A200 = 0x7f0a015b;
	public static final int md_purple_A400 = 0x7f0a015c;
	public static final int md_purple_A700 = 0x7f0a015d;
	public static final int md_red_100 = 0x7f0a015e;
	public static final int md_red_200 = 0x7f0a015f;
	public static final int md_red_300 = 0x7f0a0160;
	public static final int md_red_400 = 0x7f0a0161;
	public static final int md_red_50 = 0x7f0a0162;
	public static final int md_red_500 = 0x7f0a0163;
	public static final int md_red_600 = 0x7f0a0164;
	public static final int md_red_700 = 0x7f0a0165;
	public static final int md_red_800 = 0x7f0a0166;
	public static final int md_red_900 = 0x7f0a0167;
	public static final int md_red_A100 = 0x7f0a0168;
	public static final int md_red_A200 = 0x7f0a0169;
	public static final int md_red_A400 = 0x7f0a016a;
	public static final int md_red_A700 = 0x7f0a016b;
	public static final int md_teal_100 = 0x7f0a016c;
	public static final int md_teal_200 = 0x7f0a016d;
	public static final int md_teal_300 = 0x7f0a016e;
	public static final int md_teal_400 = 0x7f0a016f;
	public static final int md_teal_50 = 0x7f0a0170;
	public static final int md_teal_500 = 0x7f0a0171;
	public static final int md_teal_600 = 0x7f0a0172;
	public static final int md_teal_700 = 0x7f0a0173;
	public static final int md_teal_800 = 0x7f0a0174;
	public static final int md_teal_900 = 0x7f0a0175;
	public static final int md_teal_A100 = 0x7f0a0176;
	public static final int md_teal_A200 = 0x7f0a0177;
	public static final int md_teal_A400 = 0x7f0a0178;
	public static final int md_teal_A700 = 0x7f0a0179;
	/**
	 * Sits at 0x017a, between teal_A700 at 0x0179 and yellow_100 at 0x017b, because white sorts
	 * after teal and before yellow.
	 */
	public static final int md_white_1000 = 0x7f0a017a;
	public static final int md_yellow_100 = 0x7f0a017b;
	public static final int md_yellow_200 = 0x7f0a017c;
	public static final int md_yellow_300 = 0x7f0a017d;
	public static final int md_yellow_400 = 0x7f0a017e;
	public static final int md_yellow_50 = 0x7f0a017f;
	public static final int md_yellow_500 = 0x7f0a0180;
	public static final int md_yellow_600 = 0x7f0a0181;
	public static final int md_yellow_700 = 0x7f0a0182;
	public static final int md_yellow_800 = 0x7f0a0183;
	public static final int md_yellow_900 = 0x7f0a0184;
	public static final int md_yellow_A100 = 0x7f0a0185;
	public static final int md_yellow_A200 = 0x7f0a0186;
	public static final int md_yellow_A400 = 0x7f0a0187;
	/**
	 * The last md_ entry, at 0x0188. The yellow family spans 0x017b to 0x0188, fourteen indexes.
	 */
	public static final int md_yellow_A700 = 0x7f0a0188;
	/**
	 * Follows the md_ block at 0x0189 and precedes the five plan_header entries at 0x018a to
	 * 0x018e.
	 */
	public static final int navpage = 0x7f0a0189;
	public static final int plan_header_cinema_name_background = 0x7f0a018a;
	public static final int plan_header_cinema_name_tcolor = 0x7f0a018b;
	public static final int plan_header_movie_detail_tcolor = 0x7f0a018c;
	public static final int plan_header_tab_indicator_color = 0x7f0a018d;
	public static final int plan_header_tab_selected_tcolor = 0x7f0a018e;
	/**
	 * The primary_ entries take 0x018f to 0x0196 in text order: each dark variant sorts before its
	 * light variant, and primary_dark_ sorts before primary_material_.
	 */
	public static final int primary_dark_material_dark = 0x7f0a018f;
	public static final int primary_dark_material_light = 0x7f0a0190;
	public static final int primary_material_dark = 0x7f0a0191;
	public static final int primary_material_light = 0x7f0a0192;
	public static final int primary_text_default_material_dark = 0x7f0a0193;
	public static final int primary_text_default_material_light = 0x7f0a0194;
	public static final int primary_text_disabled_material_dark = 0x7f0a0195;
	public static final int primary_text_disabled_material_light = 0x7f0a0196;
	public static final int purple = 0x7f0a0197;
	public static final int red = 0x7f0a0198;
	public static final int ripple_material_dark = 0x7f0a0199;
	public static final int ripple_material_light = 0x7f0a019a;
	/**
	 * The scroller_bar pair sits at 0x019b and 0x019c, thumb before track by text order.
	 */
	public static final int scroller_bar_thumb_color = 0x7f0a019b;
	public static final int scroller_bar_track_color = 0x7f0a019c;
	/**
	 * The five seat_view entries run 0x019d through 0x01a1. The three screen_hint entries sit
	 * together at the end of the group because their names share that prefix.
	 */
	public static final int seat_view_background = 0x7f0a019d;
	public static final int seat_view_legend_background = 0x7f0a019e;
	public static final int seat_view_screen_hint_background = 0x7f0a019f;
	public static final int seat_view_screen_hint_line = 0x7f0a01a0;
	public static final int seat_view_screen_hint_tcolor = 0x7f0a01a1;
	public static final int secondary_text_default_material_dark = 0x7f0a01a2;
	public static final int secondary_text_default_material_light = 0x7f0a01a3;
	public static final int secondary_text_disabled_material_dark = 0x7f0a01a4;
	public static final int secondary_text_disabled_material_light = 0x7f0a01a5;
	/**
	 * A single entry at 0x01a6, between the secondary_text entries ending at 0x01a5 and the
	 * switch_thumb entries starting at 0x01a7.
	 */
	public static final int silver = 0x7f0a01a6;
	public static final int switch_thumb_disabled_material_dark = 0x7f0a01a7;
	public static final int switch_thumb_disabled_material_light = 0x7f0a01a8;
	public static final int switch_thumb_normal_material_dark = 0x7f0a01a9;
	public static final int switch_thumb_normal_material_light = 0x7f0a01aa;
	/**
	 * The eleven tcolor_ entries fill 0x01ab to 0x01b5. The four order_status entries, 0x01b2 to
	 * 0x01b5, sort as canceled, failure, normal, success, which is alphabetical, not any order of
	 * status.
	 */
	public static final int tcolor_hint_default = 0x7f0a01ab;
	public static final int tcolor_important_default = 0x7f0a01ac;
	public static final int tcolor_input_default = 0x7f0a01ad;
	public static final int tcolor_major_default = 0x7f0a01ae;
	public static final int tcolor_major_title = 0x7f0a01af;
	public static final int tcolor_micro_default = 0x7f0a01b0;
	public static final int tcolor_minor_default = 0x7f0a01b1;
	public static final int tcolor_order_status_canceled = 0x7f0a01b2;
	public static final int tcolor_order_status_failure = 0x7f0a01b3;
	public static final int tcolor_order_status_normal = 0x7f0a01b4;
	public static final int tcolor_order_status_success = 0x7f0a01b5;
	/**
	 * The title_bar pair takes 0x01b6 and 0x01b7, and transparent follows at 0x01b8. This ties
	 * index order to name order, not to where a color is used.
	 */
	public static final int title_bar_button_background_pressed = 0x7f0a01b6;
	public static final int title_bar_divider = 0x7f0a01b7;
	public static final int transparent = 0x7f0a01b8;
	public static final int umeng_dialog_title_tcolor = 0x7f0a01b9;
	public static final int umeng_notification_cancel_background = 0x7f0a01ba;
	public static final int umeng_notification_pause_background = 0x7f0a01bb;
	public static final int umeng_update_cancel_background = 0x7f0a01bc;
	public static final int umeng_update_cancel_tcolor = 0x7f0a01bd;
	public static final int umeng_update_ok_background = 0x7f0a01be;
	public static final int umeng_update_ok_tcolor = 0x7f0a01bf;
	/**
	 * The vp_ and vpi_ entries run 0x01c0 to 0x01cb. vp_ sorts before vpi_ because the underscore
	 * after "vp" orders before the letter "i".
	 */
	public static final int vp_circle_indicator_checked_color = 0x7f0a01c0;
	public static final int vp_circle_indicator_normal_color = 0x7f0a01c1;
	public static final int vpi_background_checked = 0x7f0a01c2;
	public static final int vpi_background_normal = 0x7f0a01c3;
	public static final int vpi_default_circle_indicator_fill_color = 0x7f0a01c4;
	public static final int vpi_default_circle_indicator_page_color = 0x7f0a01c5;
	public static final int vpi_default_circle_indicator_stroke_color = 0x7f0a01c6;
	public static final int vpi_default_line_indicator_selected_color = 0x7f0a01c7;
	public static final int vpi_default_line_indicator_unselected_color = 0x7f0a01c8;
	public static final int vpi_pager_sliding_tab_bg_pressed = 0x7f0a01c9;
	public static final int vpi_tcolor_checked = 0x7f0a01ca;
	public static final int vpi_tcolor_normal = 0x7f0a01cb;
	/**
	 * white at 0x01cc and yellow at 0x01cd close the sorted run. The remaining eight fields below
	 * take the indexes above the eleven out-of-order entries.
	 */
	public static final int white = 0x7f0a01cc;
	public static final int yellow = 0x7f0a01cd;
	/**
	 * The last eight fields hold the top indexes, 0x01d9 to 0x01e0, but are not declared in ID
	 * order. These two switch_thumb entries come first yet have the highest values, 0x01df and
	 * 0x01e0. The latter, index 480, is the largest in the class.
	 */
	public static final int switch_thumb_material_dark = 0x7f0a01df;
	public static final int switch_thumb_material_light = 0x7f0a01e0;
	/**
	 * In ID order, 0x01dd and 0x01de sit between the btn selectors and the switch thumbs, even
	 * though they are declared after the switch thumbs.
	 */
	public static final int selector_home_tab_tcolor = 0x7f0a01dd;
	public static final int selector_vpi_tcolor = 0x7f0a01de;
	/**
	 * In each btn selector pair the stroke variant is declared first but has the higher ID: 0x01da
	 * over 0x01d9 for major, and 0x01dc over 0x01db for minor. Anything that walks these fields
	 * and needs ID order should sort by value rather than rely on their textual order.
	 */
	public static final int selector_btn_major_tcolor_stroke = 0x7f0a01da;
	public static final int selector_btn_major_tcolor = 0x7f0a01d9;
	public static final int selector_btn_minor_tcolor_stroke = 0x7f0a01dc;
	public static final int selector_btn_minor_tcolor = 0x7f0a01db;
}
