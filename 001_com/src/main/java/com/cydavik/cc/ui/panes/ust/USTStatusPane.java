package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Pane used to display status information for the user station.
 */
public class USTStatusPane extends JPanel {
	/**
	 * Line width passed to the HTML formatting of both status labels.
	 */
	public static final int LINE_SIZE = 80;
	
	// UI
	protected BaseHeaderPane header;
	protected JPanel pnlContent;
	private JScrollPane jspContent;
	
	private JLabel lblMain;
	private JLabel lblSecond;
	
	
	/**
	 * Constructor
	 * @param ctx
	 * @param usContext
	 */
	public USTStatusPane(CCContext ctx, ConfigureDominionUSTContext usContext) {
		// Content is contained in a scrollpane
		header = new BaseHeaderPane(ctx, ctx.getResourceBundle().getString("main_status_panel_title"), 
				null, true);
		header.setCloseButtonAction(new ConfigureDominionUSTMenu.ClosePaneAction(usContext));
		pnlContent = new JPanel(new GridBagLayout());
		
		//flow content
		JPanel pnlContentWrapper = new JPanel(new MigLayout(
				"fill, gap 0, insets 0"));
		// The content grows and pushes in the wrapper, so the labels fill the width of the scroll
		// view.
		pnlContentWrapper.add(pnlContent, "gap 0 0 4 0, grow, push");
		jspContent = new JScrollPane(pnlContentWrapper);
		
		//add header and content in this panel
		this.setLayout(new MigLayout(
				"fill, gap 0, insets 0",
				
				"[fill]",      //one growing column
				"[fill]"));    //one growing row

		// The header and the scroll pane stack vertically in one column, and only the scroll pane
		// takes extra height.
		this.add(header, "gapbottom 1, grow, span, flowy");
		this.add(jspContent, "grow, pushy");
        
        //display status message
		//main status
		lblMain = new JLabel();
		// Adding zero keeps the size unchanged; only the style becomes plain.
		lblMain.setFont(lblMain.getFont().deriveFont(Font.PLAIN, lblMain.getFont().getSize() + 0));
		pnlContent.add(lblMain, 
			new GridBagConstraints(0, 0, 1, 1, 1, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(4, 2, 8, 2), 0, 0));
		//second status line
		lblSecond = new JLabel();
		lblSecond.setFont(lblSecond.getFont().deriveFont(Font.PLAIN, 
			lblSecond.getFont().getSize() + 0));
		pnlContent.add(lblSecond, 
			new GridBagConstraints(0, 1, 1, 1, 1, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(4, 2, 8, 2), 0, 0));
	}
	
	/**
	 * Called when an operation is performed
	 * @param messageDetails the details of the result message
	 * @param generalStatusMessage general status message
	 */
	public void setStatus(String messageDetails, String generalStatusMessage) {
		// The second line is made visible again each time a status is set.
		lblSecond.setVisible(true);
		lblMain.setText(GUIUtils.transformStringInHtmlForm(
		        generalStatusMessage, LINE_SIZE, ","));
		lblSecond.setText(GUIUtils.transformStringToRichHtml(
		        messageDetails, LINE_SIZE, ","));
	}
}
