/*
 * Shows status information in one column of stacked rows: a main label, a secondary label, two
 * node labels, a scrolling table and an empty filler panel. initComponents creates and lays out
 * all of them. Each setter then switches visibility to one of three layouts: message with details,
 * node information, or message with a table. The setters fill the labels with text that GUIUtils
 * converts to HTML, using LINE_SIZE as the wrap width and a comma separator by default. The
 * setters use the components, so initComponents must have run first.
 */
package com.cydavik.cc.ui.panes.common;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * Represents the Status Pane, which displays status information to the user.
 */
public class CCStatusPane extends CCPane {

	/**
	 * The wrap width passed to GUIUtils for every label, except the main label in the
	 * five-argument setStatus.
	 */
	public static final int LINE_SIZE = 80;
	
	private JLabel lblMain;
	private JLabel lblSecond;
	private JLabel lblNodeInterfaces;
	private JLabel lblNodePort;
	private JTable tblStatus;
	private JPanel pnlEmpty;
	private JScrollPane jspStatus;
	
	public CCStatusPane(CCContext ctx) {
		super(ctx);
		// The state controller is switched off at construction, since this pane only displays
		// information.
		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public void initPaneComponents() {
		initComponents();
	}

	@Override
	public void initComponents(){
		lblMain = new JLabel();
		// Adding 0 keeps the inherited size, so this call only forces the plain style.
		lblMain.setFont(lblMain.getFont().deriveFont(Font.PLAIN, lblMain.getFont().getSize() + 0));
		add(lblMain, new GridBagConstraints(0, 0, getColumnsCount(), 1, 1.0, 0.0
	            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8, 2), 0, 0));
		
		lblSecond = new JLabel();
		lblSecond.setFont(lblSecond.getFont().deriveFont(Font.PLAIN, lblSecond.getFont().getSize() + 0));
		add(lblSecond, new GridBagConstraints(0, 1, getColumnsCount(), 1, 1.0, 0.0
	            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8, 2), 0, 0));
        
		lblNodeInterfaces = new JLabel();
		lblNodeInterfaces.setFont(lblNodeInterfaces.getFont().deriveFont(Font.PLAIN, lblNodeInterfaces.getFont().getSize() + 0));
		add(lblNodeInterfaces, new GridBagConstraints(0, 2, getColumnsCount(), 1, 1.0, 0.0
	            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8, 2), 0, 0));
		
		lblNodePort = new JLabel();
		// The size is taken from lblNodeInterfaces, not from this label's own font.
		lblNodePort.setFont(lblNodePort.getFont().deriveFont(Font.PLAIN, 
							lblNodeInterfaces.getFont().getSize() + 0));
		add(lblNodePort, new GridBagConstraints(0, 3, getColumnsCount(), 1, 1.0, 0.0
	            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8, 2), 0, 0));
				
		tblStatus = new CCTable();
        tblStatus.putClientProperty("help_page", "status.html#statusTable");
        // Rows cannot be selected; the client property links the table to its help page anchor.
        tblStatus.setRowSelectionAllowed(false);
        
        jspStatus = new JScrollPane(tblStatus);
        jspStatus.setPreferredSize(new Dimension(100, 100));
        // The table stays hidden until setStatus is called with a TableModel.
        jspStatus.setVisible(false);
        
		add(jspStatus, new GridBagConstraints(0, 4, getColumnsCount(), 1, 1.0, 1.0
	            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 2, 8, 4), 0, 0));
		
		pnlEmpty = new JPanel();
		pnlEmpty.setVisible(false);
		// Rows 4 and 5 both have weighty 1.0, so when the table layout shows both, the table and
		// this filler share the extra height. The label layouts hide both.
		add(pnlEmpty, new GridBagConstraints(0, 5, getColumnsCount(), 1, 1.0, 1.0
	            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	@Override
	public void showPane() {
		// Scrolls the content to the top before the inherited showPane displays the pane.
		setContentScrollOnTop();
		showPane(true, true);
	}

	/**
	 * Builds a new bold label one point larger, with a leading space and an opaque fixed
	 * background, and assigns it to lblMain. It does not add that label to the layout.
	 */
	protected void constructMainLabel(String content){
		lblMain = new JLabel(" " + content, SwingConstants.LEFT);
		Font mainFont = lblMain.getFont();
		lblMain.setFont(mainFont.deriveFont(Font.BOLD, mainFont.getSize() + 1));
		lblMain.setOpaque(true);
		lblMain.setBackground(new Color(201, 198, 181));
	}

	@Override
	public String getTitle(){
		return resource.getString("main_status_panel_title");
	}
	
	/**
	 * The grid width used by every row in initComponents.
	 */
	public int getColumnsCount(){
		return 1;
	}

	/**
	 * Always display the status pane.
	 */
	@Override
	public boolean showPaneDelegated() {
		// display the status pane
		return true;
	}

	/**
	 * This pane does not handle any actions - it only shows information to the user.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// don't listen to any action, will only send info...
	}
	
	/**
	 * Message-with-details layout. Note the argument order: the details come first and are
	 * converted with transformStringToRichHtml, while the general message comes second and goes to
	 * the main label through transformStringInHtmlForm.
	 */
	public void setStatus(String messageDetails, String generalStatusMessage){
		lblNodeInterfaces.setVisible(false);
		lblNodePort.setVisible(false);
		jspStatus.setVisible(false);
		pnlEmpty.setVisible(false);
		lblSecond.setVisible(true);
		
		String generalMessage = GUIUtils.transformStringInHtmlForm(generalStatusMessage, LINE_SIZE, ",");
		String messageParameter = GUIUtils.transformStringToRichHtml(messageDetails, LINE_SIZE,",");
		lblMain.setText(generalMessage);
		lblSecond.setText(messageParameter);
		
	}

	/**
	 * Node layout: the name goes in lblSecond and the interfaces and port in the two node labels.
	 * The table and filler are hidden.
	 */
	public void setNodeStatus(String generalStatusMessage, String name, String interfaces, String port){
		jspStatus.setVisible(false);
		pnlEmpty.setVisible(false);
		lblSecond.setVisible(true);
		lblNodeInterfaces.setVisible(true);
		lblNodePort.setVisible(true);
		
		String generalMessage = GUIUtils.transformStringInHtmlForm(generalStatusMessage, LINE_SIZE, ",");
		String nodeName = GUIUtils.transformStringToRichHtml(name, LINE_SIZE,",");
		String nodeInterfaces = GUIUtils.transformStringToRichHtml(interfaces, LINE_SIZE,",");
		String nodePort = GUIUtils.transformStringToRichHtml(port, LINE_SIZE,",");
		
		lblMain.setText(generalMessage);
		lblSecond.setText(nodeName);
		lblNodeInterfaces.setText(nodeInterfaces);
		lblNodePort.setText(nodePort);
		
	}
	
	/**
	 * Same layout as the two-argument setStatus, except the caller chooses the main message's wrap
	 * width and both separators. The details are still wrapped at LINE_SIZE.
	 */
	public void setStatus(String messageDetails, String generalStatusMessage,
					String generalSeparator, String messageSepearator, int generalMessageLineWrap){
		
		lblNodeInterfaces.setVisible(false);
		lblNodePort.setVisible(false);
		jspStatus.setVisible(false);
		pnlEmpty.setVisible(false);
		lblSecond.setVisible(true);
		
		String generalMessage = GUIUtils.transformStringInHtmlForm(generalStatusMessage, generalMessageLineWrap, generalSeparator);
		String messageParameter = GUIUtils.transformStringToRichHtml(messageDetails, LINE_SIZE,messageSepearator);
		lblMain.setText(generalMessage);
		lblSecond.setText(messageParameter);
		
	}
	
	/**
	 * Reads the public fields directly, so a null statusMessage throws a NullPointerException.
	 */
	public void setStatus(StatusMessage statusMessage){
		setStatus(statusMessage.messageDetails, statusMessage.generalMessage);
	}
	
	/**
	 * When a table model is set, the secondary and node labels are hidden, and the table with its scroll pane and pnlEmpty are shown.
	 */
	public void setStatus(String generalStatusMessage, TableModel tblModel){
		String generalMessage = GUIUtils.transformStringInHtmlForm(generalStatusMessage, LINE_SIZE, ",");
		lblMain.setText(generalMessage);
		
		lblNodeInterfaces.setVisible(false);
		lblNodePort.setVisible(false);
		
		// The model replaces any previous one; the main label is already set above, so only the
		// visibility changes remain.
		tblStatus.setModel(tblModel);
		
		lblSecond.setVisible(false);
		jspStatus.setVisible(true);
		pnlEmpty.setVisible(true);
	}
	
	
	
	/**
	 * Class that holds details about a status message
	 */
	public static class StatusMessage{
		
		/**
		 * Public, mutable fields with no validation; either one is passed as is to GUIUtils.
		 */
		public String generalMessage;
		public String messageDetails;
		
	}

}
