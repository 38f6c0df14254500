/*
 * Holds integer drawable resource ids as named constants for the sliding panel. The fields with
 * literal initializers are compile-time constants that javac copies into code using them, while
 * the two shadow ids are assigned in the static block, so they are not constant variables and are
 * read from this class at run time.
 */
package com.sothree.slidinguppanel.c;

/**
 * Drawable resource ids used by the sliding panel.
 */
public final class a_2 {
	public static final int above_shadow;
	public static final int below_shadow;
	public static final int notification_action_background = 2131231295;
	public static final int notification_bg = 2131231296;
	public static final int notification_bg_low = 2131231297;
	public static final int notification_bg_low_normal = 2131231298;
	public static final int notification_bg_low_pressed = 2131231299;
	public static final int notification_bg_normal = 2131231300;
	public static final int notification_bg_normal_pressed = 2131231301;
	public static final int notification_icon_background = 2131231302;
	public static final int notification_template_icon_bg = 2131231303;
	public static final int notification_template_icon_low_bg = 2131231304;
	public static final int notification_tile_bg = 2131231305;
	public static final int notify_panel_notification_icon_bg = 2131231306;

	static {
		above_shadow = 2131230812;
		below_shadow = 2131230832;
	}
}
