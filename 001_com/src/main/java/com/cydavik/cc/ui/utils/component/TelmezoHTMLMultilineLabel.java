package com.cydavik.cc.ui.utils.component;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TelmezoHTMLMultilineLabel extends JLabel {

	protected static final String EMPTY_STRING = "";
    protected static final String HTML_START = "<html>";
    protected static final String HTML_END = "</html>";
    protected static final String NEW_LINE_JAVA = "\n";
    protected static final String NEW_LINE_HTML = "<br>";
    private StringBuffer buffer;

    /**
     * Creates instance
     */
    public TelmezoHTMLMultilineLabel() {
        super();
        this.setVerticalAlignment(SwingConstants.TOP);
    }
   
    
    /**
     * Creates instance
     * 
     * @param text label text
     */
    public TelmezoHTMLMultilineLabel(String text) {
        super(text);
        this.setVerticalAlignment(SwingConstants.TOP);
    }
    
    /**
     * Creates instance
     * 
     * @param icon label icon
     * @param horizontalAlignment horizontal text position
     */
    public TelmezoHTMLMultilineLabel(Icon icon, int horizontalAlignment) {
        super(icon, horizontalAlignment);
        this.setVerticalAlignment(SwingConstants.TOP);
    }
    
    
    /**
     * Sets the text of this label
     * 
     * @param oldText  the text to be set
     */
    public void setText(String oldText) {

        String newText = null;

        // Null or blank text is passed on unchanged, so it is never wrapped in HTML.
        if (oldText == null || oldText.trim().equals(EMPTY_STRING)) {

            newText = oldText;

        } else {
            buffer  = new StringBuffer();
            buffer.append(HTML_START);

            // replaceAll treats the pattern as a regex; a newline has no special meaning there.
            // For example, "a\nb" becomes "<html>a<br>b</html>".
            oldText = oldText.replaceAll(NEW_LINE_JAVA, NEW_LINE_HTML);

            buffer.append(oldText);
            buffer.append(HTML_END);

            newText = buffer.toString();

        }

        super.setText(newText);
        
    }
       
    
    /**
     * This method returns the minimum size the multi-line label needs in order to be fully
     * visible.
     * 
     * If the label is null or empty, a new dimension is returned.
     * 
     * @return new dimension containing the minimum size
     */
    public Dimension getMinimumSize() {
    	
    	// Empty text reports 0 by 0, so the label takes no space. Otherwise the minimum equals the
    	// label's normal preferred size.
    	if (getText() == null || getText().trim().equals(EMPTY_STRING)) {         
    		return new Dimension(0,0);
    	}
    	else {
    		return super.getPreferredSize();
    	}

        
    } // getMinimumSize()
    

    /**
     * This method returns the preferred size this multi-line label needs in order to be fully
     * visible.
     * 
     * If the label is null or empty, a new dimension is returned.
     * 
     * @return new dimension containing the preferred size 
     */
    public Dimension getPreferredSize() {         
        // Preferred and minimum sizes are the same. getMinimumSize calls super.getPreferredSize,
        // so there is no loop between them.
        return getMinimumSize();
    }
    
} // TelmezoHTMLMultilineLabel
