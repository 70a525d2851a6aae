/*
 * Fetches the custom message with id 2 in execute and shows it as HTML in a read-only, scrollable
 * editor pane. postExecute checks the message's enabled flag. If the message is enabled,
 * postExecute wraps the text in a styled div, converts whitespace to HTML and shows the pane; if
 * not, it keeps the pane hidden. Either way it copies the enabled flag to the context. A failed
 * fetch shows an error dialog and yields null, which skips both branches, so shouldShowPanel and
 * the context flag keep their previous values.
 */
package com.cydavik.cc.ui.panes.banners;

import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.event.CustomHyperlinkListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * The MOTDPane pane class
 * 
 */
public class MOTDPane extends CCActionPane {

	private static final long serialVersionUID = -8021253874954403084L;

	/**
	 * Key of the message-of-the-day entry in the custom messages store.
	 */
	private static final int MOTD_ID = 2;

	private JEditorPane taMOTD;
	private JScrollPane jspMOTD;
	private JButton btnClose;

	private JPanel pnlButtons;
	
	private boolean isMOTDEnabled;

	private int width; 
	private int height; 

	private static ParserDelegator workaround;

	public MOTDPane(CCContext ctx) {
		super(ctx);

	}

	@Override
	public void initComponents() {
		JPanel pnlContainer = new JPanel();
		pnlContainer.setLayout(new GridBagLayout());

		btnClose = new JButton(new HideAction(this, resource.getString("btn_motd_close")));
		btnClose.putClientProperty("help_page", "messageOfTheDay.html#close");

		pnlButtons = GUIUtils.constructButtonsPane(new JButton[] { btnClose }, false);
		
		//Scale the message area for screens wider than 1024 x 768
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, on 1920x1080 the ratios are 1.875 and 1.40625, giving 1237x562. Only the
		// width triggers scaling, so a 1024-wide screen keeps 400 even when it is taller than 768.
		if (screenSize.getWidth() > 1024){
			double ratioWidth = screenSize.getWidth() / 1024;
			double ratioHeight = screenSize.getHeight() / 768;
			width = (int)(660 * ratioWidth);
			height = (int)(400 * ratioHeight);
		}else{
			width = 660; 
			height = 400; 
		}

		workaround = new ParserDelegator();
		
		taMOTD = new JEditorPane("text/html", null);
		taMOTD.addHyperlinkListener(new CustomHyperlinkListener(ctx));
		taMOTD.putClientProperty("help_page", "messageOfTheDay.html#messageOfTheDay");
		taMOTD.setEditable(false); // read only; 
		// The editor uses the pane's background, so only the blue frame sets it apart.
		taMOTD.setBackground(MOTDPane.super.getBackground());
		taMOTD.setBorder(new LineBorder(Color.blue));
		
		jspMOTD = new JScrollPane(taMOTD);
		jspMOTD.setPreferredSize(new Dimension(width, height));
		jspMOTD.setMinimumSize(new Dimension(width, height));
		// The blue border moves from the editor to the scroll pane, so it frames the scrolled
		// viewport rather than the content.
		jspMOTD.setBorder(taMOTD.getBorder());
		taMOTD.setBorder(null);
		pnlContainer.add(jspMOTD, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(pnlContainer, new GridBagConstraints(0, 1, 1, 1, 0.10, 0.10, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(4, 4, 5, 4), 0, 0));

		add(new JPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 5, 4), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, new Insets(4, 4, 5, 4), 0, 0));
		add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	@Override
	public String getTitle() {
		return resource.getString("msg_view_motd_title");
	}

	public int getColumnsCount() {
		return 0;
	}


	@Override
	protected String getStatusMessage() {
		return resource.getString("lbl_motd_check");
	}
	
	@Override
	protected void preExecute() {
	
	}

	@Override
	protected Object execute() {
		try {
			return ctx.getAccess().getCustomMessagesAccess().getCustomMessage(new CustomMessagePK( new Integer(MOTD_ID)), true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_get_motd_error"),
					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	@Override
	protected void postExecute(Object obj) {
		// A null from a failed fetch, or any other type, fails this check and goes straight to
		// super.postExecute.
		if (obj instanceof CustomMessageConfiguration) {
			if (obj != null) {
				CustomMessageConfiguration configuration = (CustomMessageConfiguration) obj;
				isMOTDEnabled = configuration.getIsMessageEnabled();
				if (isMOTDEnabled) {
				    // A null font name or size falls back to the bundle's font_name or font_size;
				    // font_size must parse as an int, or NumberFormatException is thrown.
				    String fontName = configuration.getMessageFontName() == null ? 
				            ctx.getResourceBundle().getString("font_name") : configuration.getMessageFontName();
				    int fontSize = configuration.getMessageFontSize() == null ? 
				            Integer.parseInt(ctx.getResourceBundle().getString("font_size")) : configuration.getMessageFontSize();
				    
				    // render the message two pixels smaller than configured
				    fontSize -= 2;
				    
                    // For example, a configured size of 14 gives font-size 12px in this div.
                    String textStyle = "<div style='wrap: auto; font-size: " + fontSize + "px; font-family: " + fontName + ";'>";
				    
				    // The message text goes in unescaped, so any HTML it contains is rendered; for
				    // example, "a  b" followed by a newline becomes "a &#160;b<br>".
				    String contentText = configuration.getMessageText() + "</div>";
	                    // Newlines, tabs and each space that follows another space outside a tag
	                    // become HTML entities so the plain-text layout survives HTML rendering;
	                    // single spaces stay breakable so long lines can wrap.
	                    taMOTD.setText(textStyle + contentText.replaceAll("\\n","<br>").replaceAll("\\t","&#09;").
	                            replaceAll("(?<= ) (?![^<>]*>)","&#160;"));
	                
					// Puts the caret at the start so the scroll pane shows the top of the message
					// after setText.
					taMOTD.setCaretPosition(0);
					ctx.setMotdEnabled(isMOTDEnabled);
					shouldShowPanel = true;					
				}
				else{
					// A disabled message keeps the pane hidden while still recording the flag on
					// the context.
					ctx.setMotdEnabled(isMOTDEnabled);
					shouldShowPanel = false;
				}
			}
		}
		super.postExecute(obj);
	}

	/**
	 * Left empty; the close button hides the pane through its HideAction.
	 */
	public void actionPerformed(ActionEvent ae) {
	}
}
