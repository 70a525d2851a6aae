package com.telmezo.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's look and feel, installed as the client installs it (by class name), headless:
 * Swing components get the Telmezo delegates, which paint and follow their rules.
 */
public class TelmezoLookAndFeelTest {

	@BeforeClass
	public static void install() throws Exception {
		// Set before Swing or AWT is first used here, since headless mode is read only once per
		// JVM.
		System.setProperty("java.awt.headless", "true");
		// Installed by class name, as the client does.
		UIManager.setLookAndFeel("com.telmezo.plaf.TelmezoLookAndFeel");
	}

	@Test
	public void componentsGetTheTelmezoDelegatesAndPaint() {
		JComponent[] components = { new JProgressBar(), new JScrollBar(), new JScrollPane(new JLabel("x")),
				new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("a"), new JLabel("b")), new JTextField("t"),
				new JTree(), new JToolTip() };
		// Same order as the components: delegates[i] belongs to components[i].
		Class<?>[] delegates = { TelmezoProgressBarUI.class, TelmezoScrollBarUI.class, TelmezoScrollPaneUI.class,
				TelmezoSplitPaneUI.class, TelmezoTextFieldUI.class, TelmezoTreeUI.class, TelmezoToolTipUI.class };
		for (int i = 0; i < components.length; i++) {
			assertSame(delegates[i], components[i].getUI().getClass());
			paint(components[i], 200, 100);
		}
	}

	@Test
	public void delegatesFollowTheirRules() {
		// the bar is painted in blue up to its value, grey beyond it
		JProgressBar bar = new JProgressBar(0, 100);
		bar.setValue(50);
		BufferedImage image = paint(bar, 200, 20);
		// 50 of 100 fills the first 100 of 200 pixels, so x = 50 lies in the painted part and x =
		// 150 beyond it.
		assertTrue(isBlue(new Color(image.getRGB(50, 10))));
		assertTrue(!isBlue(new Color(image.getRGB(150, 10))));

		// an arrow step moves sixteen units
		JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL, 500, 10, 0, 1000);
		scrollBar.setUnitIncrement(2);
		TelmezoScrollBarUI.scrollByUnits(scrollBar, 1, 16);
		// 500 + 16 × 2 = 532; with an extent of 10 the value may go up to 990, so the step is not
		// clipped.
		assertEquals(532, scrollBar.getValue());
		TelmezoScrollBarUI.scrollByUnits(scrollBar, -1, 16);
		assertEquals(500, scrollBar.getValue());

		// the lower right corner scrolls to the end with the left button, to the start with the right
		JLabel big = new JLabel("x");
		big.setPreferredSize(new Dimension(1000, 1000));
		JScrollPane pane = new JScrollPane(big);
		// The 1000 × 1000 label overflows 200 × 100, so painting lays out both bars and the lower
		// right corner.
		paint(pane, 200, 100);
		JScrollBar vertical = pane.getVerticalScrollBar();
		Component corner = pane.getCorner(JScrollPane.LOWER_RIGHT_CORNER);
		corner.dispatchEvent(new MouseEvent(corner, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		assertTrue(vertical.getValue() > 0);
		// At the end, the value plus the visible amount reaches the maximum.
		assertEquals(vertical.getMaximum(), vertical.getValue() + vertical.getVisibleAmount());
		corner.dispatchEvent(new MouseEvent(corner, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3));
		assertEquals(0, vertical.getValue());

		// an editable field selects its text when it gains focus and drops the selection on leaving
		JTextField field = new JTextField("hello");
		focus(field, true);
		assertEquals("hello", field.getSelectedText());
		focus(field, false);
		assertEquals(null, field.getSelectedText());
		field.setEditable(false);
		focus(field, true);
		assertEquals(null, field.getSelectedText());
	}

	/** What the focus manager does on a focus change (it does not run headless). */
	private static void focus(JTextField field, boolean gained) {
		FocusEvent e = new FocusEvent(field, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
		for (FocusListener l : field.getFocusListeners()) {
			if (gained)
				l.focusGained(e);
			else
				l.focusLost(e);
		}
	}

	private static boolean isBlue(Color c) {
		// The margin of 40 keeps white and grey, whose channels are equal, from counting as blue.
		return c.getBlue() > c.getRed() + 40;
	}

	private static BufferedImage paint(JComponent c, int width, int height) {
		// Without a window, nothing lays the component out, so it is sized and laid out here.
		c.setSize(width, height);
		c.doLayout();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The unpainted area stays white, which isBlue rejects.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		c.paint(g);
		g.dispose();
		return image;
	}
}
