package com.cydavik.cc.ui.main;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GlassPane;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import net.miginfocom.swing.MigLayout;

/**
 * Implements a Glass pane that can lock the UI
 */
public class CCGlassPane extends GlassPane 
{
	private static final long serialVersionUID = 1L;

	// The component that contains the contents of the glass pane
	private Component content;

	public static void main(String[] args) {
	}
	
	// Alpha composite value used to do the fade-in effect when the GlassPane is shown
	private final AlphaComposite ALPHA_COMPOSITE_IN = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.4f);
	
	// Opaque alpha composite
	private final AlphaComposite ALPHA_COMPOSITE_OUT = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 1.0f);
	
	// set at true when the content must not be painted
	private boolean isTransparent;

	// the height of the glass when painting the panel
	private int height;

	// The Command Center Context
	private CCContext ctx;
	
	/**
	 * Default constructor of this class. Initializes class variables
	 * 
	 * @param content
	 *            the content of this GlassPane. It will be centered on the
	 *            rootpane
	 * @param ctx
	 *            the Command Center context. The Glass pane is initialized
	 *            according to its rootpane and can be mounted on this rootpane
	 */
	public CCGlassPane(Component content, CCContext ctx) {
		// The glass pane is built on the root pane of the context and can be mounted on it.
		super(ctx.getRootPane());
		this.ctx = ctx;
		isTransparent = false;
		height = -1;
		this.content = content;
		setLayout(new MigLayout("fill, insets 0, gap 0"));
		add(this.content, "align center");
	}
	
	// (non-Javadoc)
	// @see com.cydavik.cc.ui.utils.GlassPane#paintComponent(java.awt.Graphics)
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The painted height is recomputed only when the pane height changes; for example 800 high
		// with a 24-pixel status bar gives 800 - 24 - 36 = 740.
		if (height != getHeight()) {
			// compute the height of the painted area, leaving out the status bar
			// and the top 36 pixels
			// The height is used below to do the fade-in effect
			height = (getHeight() - ctx.getMainPane().getStatusBar().getHeight()) - 36;
		}

		if (!isTransparent) {
			// paint the layer with alpha value fade in
			Graphics2D g2D = (Graphics2D) g;

			// Do the fade-in effect only if the alpha composite is not set to
			// transparent
			g2D.setColor(Color.DARK_GRAY);
			// The dark gray fill is drawn at 40% opacity, so the UI underneath stays visible but
			// dimmed.
			g2D.setComposite(ALPHA_COMPOSITE_IN);
			g2D.fillRect(0, 36, getWidth(), height);
			// The opaque composite is restored after the fill so later painting on this Graphics
			// is not dimmed.
			g2D.setComposite(ALPHA_COMPOSITE_OUT);

		}
	}

	
	public void setMounted(boolean mount) {
		// Unmounting makes the pane transparent and hides the content; this is done before the
		// mount state itself changes.
		setTransparent(!mount);
		super.setMounted(mount);
	}	

	
	/**
	 * Sets if the content of this glass pane must be painted or not
	 * @param isTransparent true if the content of this glass pane must not be painted  
	 */
	private void setTransparent(boolean isTransparent) {
		this.isTransparent = isTransparent;
		
		content.setVisible(!isTransparent);
	}
}
