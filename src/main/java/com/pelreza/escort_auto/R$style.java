/*
 * Holds nine style resource IDs as compile-time int constants in the 0x7f14 block, kept apart from
 * the 0x7f13 string block; the private constructor blocks instantiation.
 */
package com.pelreza.escort_auto;

/** @noinspection ALL*/
public final class R$style {

	public static final int AppTheme_Translucent = 0x7f140009;

	public static final int BaseAppTheme = 0x7f1400e7;

	public static final int BottomSheetDialog = 0x7f1400e8;

	public static final int EscortDarkToolbar = 0x7f1400f2;

	public static final int FileManagerTabTitle = 0x7f140113;

	public static final int OverflowMenuStyle = 0x7f140136;

	public static final int Theme_escort_auto = 0x7f14023a;

	public static final int Toolbar_TitleText = 0x7f14026e;

	public static final int bottomSheetStyleWrapper = 0x7f140340;

	private R$style() {}
}
