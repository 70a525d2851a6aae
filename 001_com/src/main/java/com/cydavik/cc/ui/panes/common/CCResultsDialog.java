/*
 * Shows an HTML results pane above a Close button in its own top-level window, sized to half of
 * the context's root pane and placed against that pane's top-right corner. The constructor builds,
 * packs, sizes, positions and shows the window in one pass, so a new instance is visible at once.
 * The text methods only forward to the CCResultsPane, which holds the text buffer and does the
 * HTML rendering.
 */
package com.cydavik.cc.ui.panes.common;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CCResultsDialog extends JFrame implements
		CCWindow {
	
	protected CCContext ctx;
	protected JPanel mainPanel;
	protected CCResultsPane results;
	protected JButton btnClose;
	
	/**
	 * The order of the steps matters: setDialogSize runs after pack, so the half-root size
	 * replaces the packed size, and initDialogLocation runs after both because it reads the
	 * frame's final width.
	 */
	public CCResultsDialog(CCContext ctx, String text, String dialogTitle) {
		this.ctx = ctx;
		setTitle(dialogTitle);
        mainPanel = new JPanel(new GridBagLayout());
        setContentPane(mainPanel);
		
		results = new CCResultsPane(ctx, text);
		// Row 0 has weights 1.0 and fills both ways, so the results pane takes all extra space,
		// while the button row keeps the button's natural size at the east edge.
		mainPanel.add(results, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, 
				GridBagConstraints.BOTH, new Insets(1,2,1,2), 0, 0));
		
		btnClose = new JButton(new CloseAction(ctx.getResourceBundle().getString("btn_close")));
		mainPanel.add(btnClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
				GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));
		
		pack();
		setDialogSize();
		initDialogLocation();
		setVisible(true);
		
	}
	
	
	public CCResultsDialog(CCContext ctx, String dialogTitle) {
		// Starts with empty text, so the pane shows an empty HTML body until text is added and
		// redisplayed.
		this(ctx, "", dialogTitle);
	}

	/**
	 * Aligns the frame's right edge with the root pane's right edge at the root pane's top: with
	 * the root pane at x=100, width 800 and the frame 400 wide, x = 100 + 800 - 400 = 500.
	 * getLocationOnScreen throws IllegalComponentStateException if the root pane is not showing.
	 */
	private void initDialogLocation() {
		Point p = ctx.getRootPane().getLocationOnScreen();
		int x = p.x + ctx.getRootPane().getSize().width - this.getSize().width;
        int y = p.y;

        setLocation(x, y);
	}
	
	/**
	 * Halves each side of the root pane, so a root pane of 800x600 gives a 400x300 window.
	 */
	private void setDialogSize() {
		Dimension rootPaneDimension = ctx.getRootPane().getSize();
		double height = rootPaneDimension.getHeight();
		double width = rootPaneDimension.getWidth();
		
		Dimension dialogDimension = new Dimension();
		dialogDimension.setSize(width / 2, height / 2);
		
		setSize(dialogDimension);
	}
	
	/**
	 * The add methods below only append to the pane's buffer, so this call is needed to make
	 * appended lines appear.
	 */
	public void redisplayText() {
		results.redisplayText();
	}
	
	
	public void setText(String text) {
		results.setText(text);
	}
	

	public void addTextLine(String line) {
		results.addTextLine(line);
	}
	
	public void addTextLineColoured(String line, CCResultsPane.CCResultsColour colourCode, boolean bold) {
		results.addTextLineColoured(line, colourCode, bold);
	}
	
	
	
	private class CloseAction extends AbstractAction {
		
		public CloseAction(String name) {
			super(name);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Disposing the frame is the only effect, and nothing is notified.
			CCResultsDialog.this.dispose();
			
		}
	}


	/**
	 * Returns an empty short name, and updateMenu below does nothing for this window.
	 */
	@Override
	public String getShortName() {
		return "";
	}


	@Override
	public void updateMenu() {
	}
	

}
