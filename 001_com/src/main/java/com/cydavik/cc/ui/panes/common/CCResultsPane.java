/*
 * Presents a read-only, scrolling HTML view built from a string buffer of HTML fragments. The add
 * methods wrap each piece in font tags (and strong tags when bold) and append it to the buffer
 * without touching the display. setText replaces the buffer and redisplays it. redisplayText wraps
 * the buffer in html/body tags, loads it into the editor and scrolls to the end. Callers therefore
 * need to call redisplayText after appending.
 */
package com.cydavik.cc.ui.panes.common;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.CCContext;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class CCResultsPane extends JScrollPane {

	
	protected CCContext ctx;
	
	protected JEditorPane textPane;
	
	private String text;
	
	public enum CCResultsColour {
		BLACK("black"),
		RED("red");
		
		/**
		 * Used as the value of the HTML color attribute in addTextColoured.
		 */
		protected String colourText;
		
		private CCResultsColour(String colour) {
			this.colourText = colour;
		}
		
		
	}
	
	
	public CCResultsPane(CCContext ctx, String text) {
		this.ctx = ctx;
		
		setBorder(BorderFactory.createLineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR));
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.setPreferredSize(new Dimension(250, 145));
        this.setMinimumSize(new Dimension(10, 10));
        
        this.getVerticalScrollBar().setMaximum(100);
        
        // The editor pane is given the text/html content type so the buffer's tags are rendered,
        // not shown as text.
        textPane = new JEditorPane("text/html", "");
        textPane.setEditable(false);

        this.setViewportView(textPane);
        
        setText(text);
		
	}
	
	public void redisplayText() {
        String buffer = "<html><body>\n" +
        				text +						
                        "\n</body></html>";
        textPane.setText(buffer);
        // The value is far past the maximum, and the scroll bar's model clamps it to the largest
        // allowed value, which scrolls towards the last line.
        getVerticalScrollBar().setValue(1000000);
	}
	
	public void setText(String text) {
        this.text = text;
		redisplayText();
	}

	public void newLine() {
		// This only appends a line break to the buffer and does not redisplay.
		text = text + "<br>\n";
	}
	
	public void addTextLine(String line) {
		addTextLineColoured(line, CCResultsColour.BLACK, false);
	}
	
	public void addTextLineColoured(String line, CCResultsColour colourCode, boolean bold) {
		addTextColoured(line, colourCode, bold);
		newLine();	
	}
	
	public void addText(String txt) {
		addTextColoured(txt, CCResultsColour.BLACK, false);
	}
	
	/**
	 * The line is inserted unescaped, so any markup in it is rendered as HTML. For example, "Done"
	 * in RED and bold with a 12pt "Dialog" font becomes <strong><font face="Dialog"
	 * style="font-size: 12pt" color="red">Done</font></strong>.
	 */
	public void addTextColoured(String line, CCResultsColour colourCode, boolean bold) {
		line = "<font face=\"" + ctx.getDefaultFont().getFamily() + "\" " +
				"style=\"font-size: " + ctx.getDefaultFont().getSize() + "pt\" " +
				"color=\"" + colourCode.colourText + "\">" + line + "</font>";
		
		if(bold) {
			line = "<strong>" + line + "</strong>";
		}
		text = text + line;
	}

	
}
