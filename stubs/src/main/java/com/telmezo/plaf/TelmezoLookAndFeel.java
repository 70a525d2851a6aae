// Stand-in for the missing classes of the Telmezo look and feel (com.telmezo.plaf), which no registry serves: Swing's Metal look and feel with the Telmezo colours and font, and the Telmezo UI delegates that 001_com holds.
package com.telmezo.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class TelmezoLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = 1L;

	public static final Color DEFAULT_BLUE_COLOR = new Color(0x3A, 0x6E, 0xA5);
	public static final Color LIGHTER_BLUE_COLOR = new Color(0x7F, 0xA6, 0xCE);
	public static final Color BLUE_BORDER_COLOR = new Color(0x5B, 0x87, 0xB7);
	public static final Color BLUE_TEXT = new Color(0x1F, 0x4E, 0x86);
	public static final Color HYPERLINK_FG_COLOR = new Color(0x00, 0x33, 0xCC);
	public static final Color DEFAULT_GREEN_COLOR = new Color(0x2E, 0x8B, 0x3C);
	public static final Color TITLED_BORDER_COLOR = new Color(0x9B, 0xB7, 0xD4);
	public static final Color TABBED_PANE_BORDER_COLOR = new Color(0x8A, 0xA7, 0xC6);

	public static final Color BASE_BG_COLOR = new Color(0xE4, 0xEC, 0xF5);
	public static final Color BASE_BG_COLOR_BRIGHTER = new Color(0xF1, 0xF5, 0xFA);
	public static final Color BASE_DISABLED_BG_COLOR = new Color(0xEE, 0xEE, 0xEE);
	public static final Color BASE_PANE_HEADER_TITLE_COLOR = new Color(0xC9, 0xDA, 0xEC);
	public static final Color BASE_PANE_HEADER_TITLE_COLOR_DARKER = new Color(0xA8, 0xC2, 0xDE);

	public static final Color TOP_BLUE_BG_GRADIENT_COLOR = new Color(0xF4, 0xF8, 0xFC);
	public static final Color BOTTOM_BLUE_BG_GRADIENT_COLOR = new Color(0xC6, 0xD8, 0xEB);
	public static final Color BOTTOM_BLUE_GRADIENT_COLOR = new Color(0xB0, 0xC8, 0xE2);

	public static final Color PROGRESS_BAR_BACKGROUND_COLOR = new Color(0x8C, 0xAA, 0xCB);
	public static final Color PROGRESS_BAR_BACKGROUND_COLOR1 = new Color(0xD5, 0xE2, 0xF0);
	public static final Color PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER = new Color(0xB9, 0xCF, 0xE6);

	private static final String MAIN_FONT_NAME = "Dialog";

	/** The name of the font that the look and feel uses for text. */
	public static String getMainFontNAme() {
		return MAIN_FONT_NAME;
	}

	public TelmezoLookAndFeel() {
		setCurrentTheme(new TelmezoTheme());
	}

	public String getName() {
		return "Telmezo";
	}

	public String getID() {
		return "Telmezo";
	}

	public String getDescription() {
		return "The Telmezo look and feel, built on Metal";
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		String p = "com.telmezo.plaf.";
		table.putDefaults(new Object[] {
				"ComboBoxUI", p + "TelmezoComboBoxUI",
				"ProgressBarUI", p + "TelmezoProgressBarUI",
				"RootPaneUI", p + "TelmezoRootPaneUI",
				"ScrollBarUI", p + "TelmezoScrollBarUI",
				"ScrollPaneUI", p + "TelmezoScrollPaneUI",
				"SplitPaneUI", p + "TelmezoSplitPaneUI",
				"TextFieldUI", p + "TelmezoTextFieldUI",
				"ToolTipUI", p + "TelmezoToolTipUI",
				"TreeUI", p + "TelmezoTreeUI" });
	}

	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		table.put("TabbedPane.contentAreaColor", new ColorUIResource(BASE_BG_COLOR));
		table.put("TitledBorder.titleColor", new ColorUIResource(BLUE_TEXT));
	}

	/** Metal's default theme with the Telmezo blues and the main font. */
	private static class TelmezoTheme extends DefaultMetalTheme {
		private static final ColorUIResource PRIMARY1 = new ColorUIResource(DEFAULT_BLUE_COLOR);
		private static final ColorUIResource PRIMARY2 = new ColorUIResource(LIGHTER_BLUE_COLOR);
		private static final ColorUIResource PRIMARY3 = new ColorUIResource(BASE_PANE_HEADER_TITLE_COLOR);
		private static final ColorUIResource SECONDARY3 = new ColorUIResource(BASE_BG_COLOR);
		private static final FontUIResource CONTROL_FONT = new FontUIResource(MAIN_FONT_NAME, Font.PLAIN, 12);

		public String getName() {
			return "Telmezo";
		}

		protected ColorUIResource getPrimary1() {
			return PRIMARY1;
		}

		protected ColorUIResource getPrimary2() {
			return PRIMARY2;
		}

		protected ColorUIResource getPrimary3() {
			return PRIMARY3;
		}

		protected ColorUIResource getSecondary3() {
			return SECONDARY3;
		}

		public FontUIResource getControlTextFont() {
			return CONTROL_FONT;
		}

		public FontUIResource getUserTextFont() {
			return CONTROL_FONT;
		}

		public FontUIResource getMenuTextFont() {
			return CONTROL_FONT;
		}
	}
}
