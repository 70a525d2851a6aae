/*
 * Prints a Swing text document by laying it out in an off-screen text component sized to the
 * page's imageable width. print(Document) builds that component and starts the job. The printing
 * system then calls print(Graphics, PageFormat, int) for each page. That method lays the text out
 * again whenever the page format object changes, then paints the slice of the component between
 * two stored page starts.
 */
package com.cydavik.cc.ui.utils.printing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * Prints a text document over as many pages as it needs. The text is laid out to the width of
 * the printable area and pages break between lines, never through one.
 */
public class DocumentRenderer implements Printable {

    private JTextComponent textComponent;
    /**
     * The format that the current pageStarts and contentHeight were computed for; null forces a
     * new layout.
     */
    private PageFormat layoutFormat;
    /** The y of the first line of each page. */
    private List pageStarts = new ArrayList();
    /**
     * Full height of the laid-out text, which is the bottom of the last page.
     */
    private int contentHeight;

    /**
     * Shows the print dialog and prints the document if the user confirms.
     */
    public void print(Document document) {
        if (document == null) {
            return;
        }
        // Styled documents keep their styles in a JTextPane; any other document goes in a
        // word-wrapping JTextArea.
        if (document instanceof StyledDocument) {
            JTextPane pane = new JTextPane();
            pane.setStyledDocument((StyledDocument) document);
            textComponent = pane;
        } else {
            JTextArea area = new JTextArea(document);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            textComponent = area;
        }
        textComponent.setEditable(false);
        // Resetting layoutFormat discards the page breaks of an earlier document.
        layoutFormat = null;

        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printJob.defaultPage();
        printJob.setPrintable(this, pageFormat);
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException pe) {
                // A failed job is only reported on standard output; the method returns normally.
                System.out.println("Error printing: " + pe);
            }
        }
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (textComponent == null) {
            return NO_SUCH_PAGE;
        }
        // The formats are compared by identity, so only the same PageFormat object reuses the
        // layout.
        if (layoutFormat != pageFormat) {
            layout(pageFormat);
        }
        // After layout, pageStarts holds at least 0, so even an empty document prints one page.
        // Returning NO_SUCH_PAGE past the last start ends the job.
        if (pageIndex >= pageStarts.size()) {
            return NO_SUCH_PAGE;
        }
        int start = ((Integer) pageStarts.get(pageIndex)).intValue();
        int end = pageIndex + 1 < pageStarts.size()
                ? ((Integer) pageStarts.get(pageIndex + 1)).intValue() : contentHeight;

        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // Clipping to end - start keeps the first line of the next page from being drawn at this
        // page's bottom. Translating by -start moves the page's first line to the top.
        g2.clip(new Rectangle(0, 0, (int) pageFormat.getImageableWidth(), end - start));
        g2.translate(0, -start);
        textComponent.paint(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }

    /**
     * Lays the text out for the page width and finds where each page starts.
     */
    private void layout(PageFormat pageFormat) {
        layoutFormat = pageFormat;
        int width = (int) pageFormat.getImageableWidth();
        int pageHeight = (int) pageFormat.getImageableHeight();
        // A very tall size lets the component wrap at the page width with no height limit; its
        // preferred height is then the real text height.
        textComponent.setSize(width, Short.MAX_VALUE);
        contentHeight = textComponent.getPreferredSize().height;
        textComponent.setSize(width, contentHeight);

        pageStarts.clear();
        pageStarts.add(Integer.valueOf(0));
        int pageStart = 0;
        int lastLineY = -1;
        Document doc = textComponent.getDocument();
        // Walks every offset, the end included, and keeps only the first offset of each visual
        // line, recognised by a new y.
        for (int offset = 0; offset <= doc.getLength(); offset++) {
            Rectangle2D r;
            try {
                r = textComponent.modelToView2D(offset);
            } catch (BadLocationException e) {
                break;
            }
            if (r == null || (int) r.getY() == lastLineY) {
                continue;
            }
            lastLineY = (int) r.getY();
            int lineBottom = (int) Math.ceil(r.getY() + r.getHeight());
            if (lineBottom - pageStart > pageHeight && lastLineY > pageStart) {
                pageStart = lastLineY;
                pageStarts.add(Integer.valueOf(pageStart));
            }
        }
    }
}
