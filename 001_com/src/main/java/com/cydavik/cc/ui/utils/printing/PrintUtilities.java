/*
 * Prints Swing components in three ways. The component constructors lead either to print(), where
 * the instance acts as a Printable that scales the whole component onto one page, or to
 * printPossiblyLargeComponent, which paints the component into one grayscale image, cuts it into
 * 600-pixel strips with imageToImages and sends each strip as a PNG job through printImageLst.
 * printScrolledComponents walks the tree with getSwingComponents, swaps table models for
 * wrapped-text copies, builds a tall image with scrolled content at full height, prints its strips
 * and restores the tables. Orientation, the large-component choice and the message context are
 * static and are set by the synchronized static entry points.
 */
package com.cydavik.cc.ui.utils.printing;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.security.LdapUserGroupJaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.RepaintManager;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The Class PrintUtilities.
 */
public class PrintUtilities implements Printable {
    private static final boolean DEBUG_PRINTABLE_IMAGES = false;

    /** Context used for the user messages. */
    private static CCContext ctx;

    /**
     * Static, so every instance reads the value left by the last printComponent call. print()
     * turns it into the page orientation. printScrolledComponents never sets it, so its
     * single-page fallback uses whatever an earlier call stored (landscape if none ran).
     */
    private static boolean isLandscapePageFormat = true;
    /**
     * Static and written only by the three-argument printComponent, which reads it straight back
     * to choose between the strip path and the single-page path.
     */
    private static boolean isPossiblyLargeComponent = false;
    private PageFormat pFormat = new PageFormat();
    /**
     * Request attributes for the javax.print path. Callers add an orientation before
     * printImageLst. The print dialog fills in a PageRanges entry, which is read and then removed
     * before the per-image jobs are sent with the remaining attributes. A new instance is created
     * per request, so the set starts empty each time.
     */
    private PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

    /** Internal component to be printed. */
    private Component componentToBePrinted;
    /**
     * Filled in tree order by getSwingComponents with header panes, the first JPanel met after the
     * first viewport, and every scroll bar. Only the no-argument constructor creates it. The
     * scroll bars are taken out later, and the heights of the entries that remain make up the base
     * height of the panorama image.
     */
    private ArrayList componentsList;
    /**
     * Scrolled content found after the second and later viewports, plus their vertical scroll
     * bars. A LinkedList is used for removeLast and for the backward walks with a ListIterator.
     */
    private LinkedList scrolledComponentsList;
    /**
     * Becomes true at the first JViewport met. The content of that first viewport is never marked
     * for expansion, and only after it may a JPanel be added as the base pane.
     */
    private boolean isJViewportPass = false;
    /**
     * Set by each viewport after the first. The next vertical scroll bar is added to the scrolled
     * list and clears it. A table, list, text area or text pane found meanwhile is added but
     * leaves it set.
     */
    private boolean mustAddNextScrolledComponent = false;
    /**
     * Keeps the base pane unique: only the first JPanel found after the first viewport goes into
     * componentsList.
     */
    private boolean isBaseParenPaneAdded = false;
    /**
     * True once the tables have been restored or printing has given up. The finally block of
     * analizeAndCreateComponentRemoved restores models only while it is still false, so each table
     * is restored once.
     */
    private boolean isOriginalTableModelsReplaced = false;

    /**
     * Prints the component.
     * 
     * @param c
     *            Component to be printed
     */
    public synchronized static void printComponent(final Component c) {
        // This overload always prints landscape. The flag is static, so it is reset here rather
        // than kept from an earlier call.
        isLandscapePageFormat = true;
        new PrintUtilities(c).print();
    }

    /**
     * Prints the component.
     * 
     * @param c
     *            Component to be printed
     * @param isLandscapePageFormate
     *            boolean
     */
    public synchronized static void printComponent(final Component c, final boolean isLandscapePageFormate) {
        isLandscapePageFormat = isLandscapePageFormate;
        new PrintUtilities(c).print();
    }

    /**
     * Prints the possibly large component.
     * 
     * @param c
     *            Component to be printed
     * @param isLandscapePageFormate
     *            boolean
     * @param isPossiblyLargeComponentt
     *            boolean
     */
    public synchronized static void printComponent(final Component c, final boolean isLandscapePageFormate,
            final boolean isPossiblyLargeComponentt) {
        isLandscapePageFormat = isLandscapePageFormate;
        isPossiblyLargeComponent = isPossiblyLargeComponentt;
        // Large components are rasterised and printed as portrait PNG strips through javax.print.
        // The others are scaled onto a single page by the Printable path.
        if (isPossiblyLargeComponent) {
            new PrintUtilities(c).printPossiblyLargeComponent(c);
        } else {
            new PrintUtilities(c).print();
        }
    }

    /**
     * Prints the scrolled components.
     * 
     * @param context
     *            CCContext
     * @param c
     *            Component
     * @param frameDialog
     *            the frame dialog -- the progress frame, disposed when printing is done
     */
    public synchronized static void printScrolledComponents(final CCContext context, final Component c,
            final JFrame frameDialog) {
        // Only this entry point stores a context. The out-of-memory messages of the other paths
        // appear only if an earlier call here left ctx set.
        ctx = context;
        // The no-argument constructor is required here because it creates the two lists that the
        // analysis fills.
        new PrintUtilities().analizeAndCreateComponentRemoved(c, frameDialog);
    }

    /**
     * Creates a printer for scrolled components.
     */
    public PrintUtilities() {
        this.componentsList = new ArrayList();
        this.scrolledComponentsList = new LinkedList();
    }

    /**
     * Creates a printer-job for the component.
     * 
     * @param componentToBePrintedd
     *            Component to be printed
     */
    public PrintUtilities(final Component componentToBePrintedd) {
        // The two component lists stay null with this constructor, so such an instance is only fit
        // for print() and printPossiblyLargeComponent.
        this.componentToBePrinted = componentToBePrintedd;
    }

    /**
     * Prints the document.
     */
    public void print() {
        final PrinterJob printJob = PrinterJob.getPrinterJob();
        final PageFormat pageFormat = new PageFormat();

        // The orientation comes from the static flag set by the entry point. The Printable
        // callback then receives its imageable area in that orientation.
        if (this.isLandscapePageFormat) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        } else {
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        }

        printJob.setPrintable(this, pageFormat);

        // printDialog returns false when the user cancels; then nothing is printed.
        if (printJob.printDialog()) {
            try {
                printJob.print();

            } catch (final PrinterException pe) {
                // Failures only reach standard output; the caller gets no exception or return
                // value.
                System.out.println("Error printing: " + pe);
            }

        }
    }

    /**
     * Prints the image lst.
     * 
     * @param lstImagesToPrint
     *            ArrayList<BufferedImage>
     */
    public void printImageLst(final ArrayList<BufferedImage> lstImagesToPrint) {
        // An empty or null list prints nothing and shows no dialog.
        if ((lstImagesToPrint == null) || (lstImagesToPrint.size() == 0)) {
            return;
        }
        // Without any print service that accepts PNG streams the method returns silently, before
        // the dialog would index the first service of an empty array.
        if (PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.PNG, null).length == 0) {
            return;
        }

        PageRanges range = null;
        // Preloads the dialog's page range with one page per image; with 3 images the dialog
        // offers pages 1 to 3.
        this.aset.add(new PageRanges(1, lstImagesToPrint.size()));
        PrintService ps = null;

        boolean isPageRangeNotValid = true;
        boolean printAllPages = false;

        // Print out a dialog with a list of printers.
        ps = ServiceUI.printDialog(null, 10, 10,
                PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.PNG, null),
                PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.PNG, null)[0], DocFlavor.INPUT_STREAM.PNG,
                this.aset);
        // A null service means the dialog was cancelled.
        if (ps == null) {
            return;
        }
        // The range the user chose is read and then removed, so it is not passed with the
        // one-image jobs sent below.
        range = (PageRanges) this.aset.get(PageRanges.class);
        this.aset.remove(PageRanges.class);
        if (range != null) {
            isPageRangeNotValid = false;
            // If any subrange ends beyond the number of images, the whole choice is dropped and
            // every image is printed. With 5 images a range of 2-7 has 7 > 5, so all five pages
            // are printed.
            for (int c = 0; c < range.getMembers().length; c++) {
                final int subRange[] = range.getMembers()[c];
                final int fromPage = subRange[0];
                final int toPage = subRange[1];
                if ((fromPage > lstImagesToPrint.size()) || (toPage > lstImagesToPrint.size())) {
                    isPageRangeNotValid = true;
                    printAllPages = true;
                }
            }
        } else {
            // With no range in the set, all images are printed.
            printAllPages = true;
        }

        if ((range != null) && !printAllPages) {
            for (int c = 0; c < range.getMembers().length; c++) {
                final int subRange[] = range.getMembers()[c];
                // Converts 1-based page numbers into 0-based list indices: pages 2-3 become
                // indices 1 and 2.
                final int fromPage = subRange[0] - 1;
                final int toPage = subRange[1] - 1;
                for (int inner = fromPage; inner <= toPage; inner++) {
                    // Each image is written as a PNG file named after the current time in
                    // milliseconds, streamed to the printer, and deleted in the finally block.
                    final String imageName = System.currentTimeMillis() + "";
                    try {
                        ImageIO.write(lstImagesToPrint.get(inner), "png", new File(imageName));
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                    }

                    // Each image gets its own DocPrintJob, so every page is a separate print job
                    // carrying the shared attributes such as orientation.
                    final DocPrintJob docJob = ps.createPrintJob();
                    FileInputStream fin;
                    try {
                        fin = new FileInputStream(imageName);

                        final Doc doc = new SimpleDoc(fin, DocFlavor.INPUT_STREAM.PNG, null);

                        docJob.print(doc, this.aset);
                        fin.close();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The temporary file is deleted whether or not printing succeeded.
                        new File(imageName).delete();
                    }
                }
            }

        } else if (printAllPages) {
            // Same write, print and delete sequence as above, applied to every image in list
            // order.
            for (int counter = 0; counter < lstImagesToPrint.size(); counter++) {
                final String imageName = System.currentTimeMillis() + "";

                try {
                    ImageIO.write(lstImagesToPrint.get(counter), "png", new File(imageName));
                } catch (final IOException e1) {
                    e1.printStackTrace();
                }

                final DocPrintJob docJob = ps.createPrintJob();
                FileInputStream fin;
                try {
                    fin = new FileInputStream(imageName);

                    final Doc doc = new SimpleDoc(fin, DocFlavor.INPUT_STREAM.PNG, null);

                    docJob.print(doc, this.aset);
                    fin.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    new File(imageName).delete();
                }
            }

        }
    }

    /**
     * Prints the.
     * 
     * @param g
     *            Graphics
     * @param pageFormat
     *            PageFormat
     * @param pageIndex
     *            int
     * @return int
     */
    @Override
    public int print(final Graphics g, final PageFormat pageFormat, final int pageIndex) {

        // Only page 0 exists, so the whole component is printed on one sheet.
        if (pageIndex > 0) {
            return (Printable.NO_SUCH_PAGE);
        }
        final Graphics2D g2D = (Graphics2D) g;

        final double pageHeight = pageFormat.getImageableHeight();
        final double pageWidth = pageFormat.getImageableWidth();

        final double componentWidth = this.componentToBePrinted.getWidth();
        final double componentHeight = this.componentToBePrinted.getHeight();
        double scale = 1;
        // Width is tested first; height is considered only when the width fits, and the scale
        // never exceeds 1. A 1000x400 component on a 720x540 area gets 0.72 and prints as 720x288.
        // A 500x800 component gets 540/800 = 0.675.
        if (componentWidth >= pageWidth) {
            scale = pageWidth / componentWidth;
        } else if (componentHeight >= pageHeight) {
            scale = pageHeight / componentHeight;
        }
        final double componentWidthOnPage = componentWidth * scale;
        final double componentHeightOnPage = componentHeight * scale;

        // The origin moves to the imageable corner, and the clip is set before scaling so that it
        // is given in page units matching the scaled size.
        g2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2D.setClip(0, 0, (int) Math.ceil(componentWidthOnPage), (int) Math.ceil(componentHeightOnPage));
        g2D.scale(scale, scale);
        // double buffering is switched off while the component is printed
        setDoubleBufferingEnabled(false);
        this.componentToBePrinted.print(g2D);
        // Double buffering is turned back on once the component has printed.
        setDoubleBufferingEnabled(true);

        // Undoes the scaling on the shared Graphics after printing.
        g2D.scale(1 / scale, 1 / scale);
        g2D.translate(0, 0);
        return (Printable.PAGE_EXISTS);

    }

    /**
     * Allow disabling the double buffering for Swing components.
     * 
     * @param enabled
     *            boolean
     */
    public void setDoubleBufferingEnabled(final boolean enabled) {
        // The RepaintManager is shared by the components it manages, so the setting affects all of
        // them, not only the printed component.
        final RepaintManager currentManager = RepaintManager.currentManager(this.componentToBePrinted);
        currentManager.setDoubleBufferingEnabled(enabled);
    }

    /**
     * Prints a large component split into page-sized images.
     * 
     * @param component
     *            the component
     */
    public void printPossiblyLargeComponent(final Component component) {
        try {

            // The whole component is painted at full size into one grayscale image. Memory grows
            // with width times height, which is why OutOfMemoryError is caught below.
            final BufferedImage panoramImage = new BufferedImage(component.getWidth(), component.getHeight(),
                    BufferedImage.TYPE_BYTE_GRAY);

            // z każdego obrazka tworzy kolagę i czyta rozmiar

            final Graphics curentComponentGraphics = panoramImage.getGraphics();

            // paint is used here rather than print, and double buffering is left as it is.
            component.paint(curentComponentGraphics);

            // kolagę wydziela na mniejsze (ok 600 pixeli) i dodaje do listy

            final ArrayList<BufferedImage> imagesList = imageToImages(panoramImage, 600);

            // A null list means free memory dropped below the threshold while the strips were
            // being cut.
            if (imagesList == null) {
                // alert the user and stop printing
                this.isOriginalTableModelsReplaced = true;
                // The warning appears only if an earlier printScrolledComponents call stored a
                // context.
                if (PrintUtilities.ctx != null) {
                    JOptionPane
                            .showMessageDialog(
                                    PrintUtilities.ctx.getActiveWindow(),
                                    PrintUtilities.ctx.getResourceBundle().getString(
                                            "msg_print_out_of_memory_error"),
                                    PrintUtilities.ctx.getResourceBundle().getString("msg_info"),
                                    JOptionPane.WARNING_MESSAGE);
                }
                return;
            }

            // Strips from this path are always requested in portrait, whatever the static
            // orientation flag holds.
            this.aset.add(OrientationRequested.PORTRAIT);

            printImageLst(imagesList);

        } catch (final OutOfMemoryError e) {
            // alert the user and stop printing
            this.isOriginalTableModelsReplaced = true;
            if (PrintUtilities.ctx != null) {
                JOptionPane.showMessageDialog(PrintUtilities.ctx.getActiveWindow(), PrintUtilities.ctx
                        .getResourceBundle().getString("msg_print_out_of_memory_error"), PrintUtilities.ctx
                        .getResourceBundle().getString("msg_info"), JOptionPane.WARNING_MESSAGE);
            }
            return;
        } finally {
            // Finalization runs whether printing succeeded or failed.
            System.runFinalization();
        }
    }

    /**
     * Analize and create component removed.
     * 
     * @param parentComponent
     *            the component
     * @param frameDialog
     *            the frame dialog -- still running Frame that shows progress bar - it's passed here so it can be
     *            disposed
     */
    public void analizeAndCreateComponentRemoved(final Component parentComponent, JFrame frameDialog) {

        // The work runs in stages: collect components, replace each scrolled table's model with
        // wrapped text, measure how tall the panorama must be, paint the fixed parts and then each
        // scrolled component at full height, cut and print the strips, and restore the tables in
        // the finally block. The progress frame is disposed on each path, either early or in the
        // finally block.
        boolean isAnyScrollBarVisible = false;
        int panoramImageHeight = 0;
        int heightSubImageOfBasePanel = 0;
        // Starts at the parent's width and may grow to a horizontal scroll bar's maximum, so wide
        // tables are not cut off on the right.
        int basicWidth = parentComponent.getWidth();
        int widthIfBaseJScrollIsVisible = 0;
        Iterator it;
        // The flags and lists are reset so that getSwingComponents starts from a clean state on
        // each analysis.
        this.isJViewportPass = false;
        this.mustAddNextScrolledComponent = false;
        this.isBaseParenPaneAdded = false;
        this.isOriginalTableModelsReplaced = false;
        this.componentsList.clear();
        this.scrolledComponentsList.clear();

        // Per table, the view-to-model column mapping at the start, used later to put the columns
        // back in the same order.
        final HashMap<JTable, LinkedHashMap<Integer, Integer>> tableToMapColumnRelations = new HashMap<JTable, LinkedHashMap<Integer, Integer>>();
        // Original model per replaced table. Restoration walks its keys, so only tables that were
        // actually swapped are restored.
        final HashMap tablesWithItsModels = new HashMap();
        getSwingComponents(parentComponent, parentComponent);
        // Height of a BaseHeaderPane when it is the first collected component, otherwise 0. It is
        // added to every scrolled component's y below. This line assumes getSwingComponents found
        // at least one component.
        final int initialHeight = this.componentsList.get(0) instanceof BaseHeaderPane ? ((JComponent) this.componentsList
                .get(0)).getHeight() : 0;
        // the last collected scrolled component is not printed in full size
        if (this.scrolledComponentsList.size() > 0) {
            this.scrolledComponentsList.removeLast();
        }
        try {
            for (it = this.scrolledComponentsList.listIterator(); it.hasNext();) {
                final Object obj = it.next();
                if (obj instanceof JTable) {
                    // The original model is stored before the swap so that
                    // replaceTableModelsWithOriginal can put it back.
                    tablesWithItsModels.put((JTable) obj, ((JTable) obj).getModel());

                    /*
                     * Zapamiętuje stary model, która zastąpił juz przegotowy do printowania, by później przywrócić
                     */
                    final TableModel originalTableModel = ((JTable) obj).getModel();
                    final TableColumnModel originalColumnModel = ((JTable) obj).getColumnModel();

                    /*
                     * Uķadamy wskaźniki między kolumnami z kolumnu widoku(JTable) z kategorii kolumny modelu wartości
                     * kolumny tabeli, te kroki są potrzebne, by przywrócić poprawna kolejność kolumn w tabeli
                     */
                    final Vector<String> columnNames = new Vector<String>();
                    final Vector<Integer> columnWidth = new Vector<Integer>();

                    final LinkedHashMap<Integer, Integer> mapColumnIndexToModel = new LinkedHashMap<Integer, Integer>();
                    // Records, per view column, its model index, header text and current width. If
                    // the user dragged model column 2 to the front of three columns, the map is
                    // {0=2, 1=0, 2=1}.
                    for (int columnCount = 0; columnCount < ((JTable) obj).getColumnCount(); columnCount++) {
                        mapColumnIndexToModel.put(new Integer(columnCount), new Integer(((JTable) obj)
                                .convertColumnIndexToModel(columnCount)));
                        columnNames.add(originalColumnModel.getColumn(columnCount).getHeaderValue() + "");
                        columnWidth.add(new Integer(originalColumnModel.getColumn(columnCount).getWidth()));
                    }
                    tableToMapColumnRelations.put((JTable) obj, mapColumnIndexToModel);

                    /*
                     * Tworzy nowy model dla tabeli, który będzie zawierał dane , wypisane na następne strony.
                     */
                    final TableModel printBufferTableModel = new DefaultTableModel(((JTable) obj).getRowCount(),
                            ((JTable) obj).getColumnCount());

                    /*
                     * Zachowuje wyglad każdej komórki(Renderer i Editor) tabeli i ustawia ją akturaną
                     */
                    final TableCellRenderer[] renderer = new TableCellRenderer[((JTable) obj).getColumnCount()];
                    // Renderers, editors and headers are saved because setModel rebuilds the
                    // columns when the table creates them from its model, and the rebuilt columns
                    // would lose them.
                    final TableCellEditor[] editor = new TableCellEditor[((JTable) obj).getColumnCount()];
                    final Object[] headerValues = new Object[((JTable) obj).getColumnCount()];
                    for (Integer columnCount = new Integer(0); columnCount.intValue() < ((JTable) obj)
                            .getColumnCount(); columnCount = new Integer(columnCount.intValue() + 1)) {
                        renderer[columnCount.intValue()] = ((JTable) obj).getColumnModel().getColumn(columnCount)
                                .getCellRenderer();
                        editor[columnCount.intValue()] = ((JTable) obj).getColumnModel().getColumn(columnCount)
                                .getCellEditor();
                        headerValues[columnCount.intValue()] = ((JTable) obj).getColumnModel().getColumn(columnCount)
                                .getHeaderValue();
                    }
                    ((JTable) obj).setModel(printBufferTableModel);
                    // put the saved renderers, editors and header values on the new columns
                    for (int columnCount = 0; columnCount < ((JTable) obj).getColumnCount(); columnCount++) {
                        ((JTable) obj).getColumnModel().getColumn(columnCount).setCellRenderer(renderer[columnCount]);
                        ((JTable) obj).getColumnModel().getColumn(columnCount).setCellEditor(editor[columnCount]);
                        ((JTable) obj).getColumnModel().getColumn(columnCount).setHeaderValue(headerValues[columnCount]);
                    }
                    // The saved width becomes each column's maximum width, and that value is read
                    // below as the width at which cell text wraps.
                    for (int columnCount = 0; columnCount < ((JTable) obj).getColumnCount(); columnCount++) {
                        ((JTable) obj).getColumnModel().getColumn(columnCount).setHeaderValue(columnNames.get(columnCount));
                        ((JTable) obj).getColumnModel().getColumn(columnCount).setMaxWidth(columnWidth.get(columnCount));
                    }

                    /*
                     * Wypisuje wartości kolumn na specjalnym modelu
                     */
                    for (int rowCount = 0; rowCount < ((JTable) obj).getRowCount(); rowCount++) {
                        // Per-row maximum: the row height only grows when a later wrapped cell in
                        // the same row needs more room than an earlier one.
                        int lastMaxRowHeght = -1;
                        for (int columnCount = 0; columnCount < ((JTable) obj).getColumnCount(); columnCount++) {
                            // Values are read from the original model by model index and written
                            // to the print model by view index, so the print model's columns
                            // follow the on-screen order.
                            final int columnIndexByView = mapColumnIndexToModel.get(new Integer(columnCount));
                            StringBuffer textToWrap = null;
                            // Domain objects print by their name; dates print through the saved or
                            // current renderer's label text, so they match the on-screen format.
                            if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof Category) {
                                // Wymuszony downcast na typie, by dostać właściwą metode.
                                textToWrap = new StringBuffer(((Category) originalTableModel.getValueAt(rowCount,
                                        columnIndexByView)).getName());
                            } else if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof CategoryElement) {
                                textToWrap = new StringBuffer(((CategoryElement) originalTableModel.getValueAt(rowCount,
                                        columnIndexByView)).getCategoryValue());
                            } else if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof Interface) {
                                textToWrap = new StringBuffer(((Interface) originalTableModel.getValueAt(rowCount,
                                        columnIndexByView)).getInterfaceName());
                            } else if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof Date) {
                                // The renderer component is cast to JLabel and its text is taken
                                // as the cell text.
                                if (renderer[columnCount] != null) {
                                    textToWrap = new StringBuffer(
                                            ((JLabel) renderer[columnCount].getTableCellRendererComponent((JTable) obj,
                                                    originalTableModel.getValueAt(rowCount, columnIndexByView), false,
                                                    false, rowCount, columnIndexByView)).getText());
                                } else if (((JTable) obj).getCellRenderer(rowCount, columnCount) != null) {
                                    textToWrap = new StringBuffer(((JLabel) ((JTable) obj).getCellRenderer(rowCount,
                                            columnCount).getTableCellRendererComponent((JTable) obj,
                                            originalTableModel.getValueAt(rowCount, columnIndexByView), false, false,
                                            rowCount, columnIndexByView)).getText());
                                } else {
                                    textToWrap = new StringBuffer(originalTableModel.getValueAt(rowCount,
                                            columnIndexByView)
                                            + "");
                                }
                            } else if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof LdapUserGroupJaasPolicyModule) {
                                // For this type, model column 0 prints the module name and column
                                // 1 the group name. Any other column leaves the text null, and it
                                // is blanked below.
                                switch (columnIndexByView) {
                                case 0:
                                    textToWrap = new StringBuffer(
                                            ((LdapUserGroupJaasPolicyModule) originalTableModel.getValueAt(rowCount,
                                                    columnIndexByView)).getJaasModuleName());
                                    break;
                                case 1:
                                    textToWrap = new StringBuffer(
                                            ((LdapUserGroupJaasPolicyModule) originalTableModel.getValueAt(rowCount,
                                                    columnIndexByView)).getLdapUserGroup().getUserGroupName());
                                    break;
                                default:
                                    break;
                                }

                            } else if (originalTableModel.getValueAt(rowCount, columnIndexByView) instanceof Collection) {
                                // Collections use the renderer's label text when the renderer
                                // gives a JLabel. Otherwise the elements are joined, so [a, b, c]
                                // prints as "a, b, c".
                                if (renderer[columnCount] != null
                                        && renderer[columnCount].getTableCellRendererComponent((JTable) obj,
                                                originalTableModel.getValueAt(rowCount, columnIndexByView), false,
                                                false, rowCount, columnIndexByView) instanceof JLabel) {
                                    textToWrap = new StringBuffer(
                                            ((JLabel) renderer[columnCount].getTableCellRendererComponent((JTable) obj,
                                                    originalTableModel.getValueAt(rowCount, columnIndexByView), false,
                                                    false, rowCount, columnIndexByView)).getText());
                                } else {
                                    textToWrap = new StringBuffer("");
                                    for (final Iterator iterator = ((Collection) originalTableModel.getValueAt(rowCount,
                                            columnIndexByView)).iterator(); iterator.hasNext();) {
                                        final Object objValue = iterator.next();

                                        String tmpStr = objValue.toString();
                                        textToWrap.append(tmpStr);
                                        if (iterator.hasNext()) {
                                            textToWrap.append(", ");
                                        }
                                    }
                                }
                            } else {
                                // Any other value prints through its string form, and null prints
                                // empty.
                                textToWrap = new StringBuffer(originalTableModel.getValueAt(rowCount, columnIndexByView) == null ? ""
                                        : originalTableModel.getValueAt(rowCount, columnIndexByView) + "");
                            }
                            /*
                             * Text wider than the column is wrapped at word boundaries into HTML lines and the row
                             * height is raised to fit it.
                             */
                            final int columnWeight = ((JTable) obj).getColumnModel().getColumn(columnCount)
                                    .getMaxWidth();

                            // A missing value, or any text that contains the four letters null
                            // anywhere, becomes an empty cell.
                            if (textToWrap == null || textToWrap.indexOf("null") > -1) {
                                textToWrap = new StringBuffer("");
                            }
                            // Words are split at single spaces only; tabs and line breaks stay
                            // inside tokens.
                            final StringTokenizer tk = new StringTokenizer(textToWrap.toString(), " ");
                            StringBuffer sb = new StringBuffer("");
                            StringBuffer bufferText = new StringBuffer("");
                            // The table's own font is measured, the same font used for the maximum
                            // width comparison.
                            final FontMetrics fm = ((JTable) obj).getFontMetrics(((JTable) obj).getFont());
                            // The texts true and false are stored as Boolean objects rather than
                            // strings.
                            if (textToWrap.toString().equals("true") || textToWrap.toString().equals("false")) {
                                ((JTable) obj).getModel().setValueAt(new Boolean(textToWrap.toString()), rowCount,
                                        columnCount);
                            } else {
                                // Text that fits stays plain, with no HTML and no change to the
                                // row height.
                                if (fm.stringWidth(textToWrap.toString()) <= columnWeight) {
                                    ((JTable) obj).getModel().setValueAt(textToWrap.toString(), rowCount, columnCount);
                                } else {
                                    // Greedy wrap. With a column 100 wide and each word 40 wide,
                                    // "aa bb cc" gives "aa " (40), then "aa bb " (80), then adding
                                    // "cc " reaches 120 ≥ 100, so "aa bb " is closed with <br> and
                                    // "cc " starts the next line.
                                    while (tk.hasMoreTokens()) {
                                        final String newString = tk.nextToken() + " ";
                                        if ((fm.stringWidth(bufferText.toString() + newString) >= columnWeight)
                                                && (bufferText.length() != 0)) {
                                            sb.append(bufferText.toString() + "<br>");
                                            bufferText = new StringBuffer("");
                                            bufferText.append(newString);
                                        } else {
                                            bufferText.append(newString);
                                        }
                                        // A single word wider than the column is put on a line of
                                        // its own rather than cut.
                                        if (fm.stringWidth(bufferText.toString()) > columnWeight) {
                                            sb.append(bufferText.toString() + "<br>");
                                            bufferText = new StringBuffer("");
                                        }
                                    }
                                    if (!bufferText.toString().equals("")) {
                                        sb.append(bufferText);
                                    }
                                    // The HTML wrapper makes Swing labels render the text as HTML,
                                    // so the <br> breaks take effect in the printed cell.
                                    sb.insert(0, "<HTML><BODY>");
                                    sb.append("</BODY></HTML>");
                                    ((JTable) obj).getModel().setValueAt(sb.toString(), rowCount, columnCount);

                                    // Ustawiam rozmiary wierszy
                                    final int height = (int) new JLabel(sb.toString()).getPreferredSize().getHeight();

                                    // The row height is taken from a plain JLabel showing the same
                                    // HTML, so it is measured with the label's default font.
                                    if (lastMaxRowHeght < height) {
                                        ((JTable) obj).setRowHeight(rowCount, height);
                                        lastMaxRowHeght = height;
                                    }

                                }
                            }
                        }

                        // print out of memory protection: close the progress dialog, restore the table models and
                        // notify the user
                        if (basicWidth * ((JTable) obj).getHeight() > 18531000) {

                            // This limit is checked once for each table row, using the table's
                            // current height. The frame is disposed and the local set to null so
                            // the finally block does not dispose it again. At 1000 pixels wide, a
                            // height of 18532 gives 18,532,000, which exceeds the limit.
                            frameDialog.dispose();
                            frameDialog = null;

                            // change original table models
                            this.replaceTableModelsWithOriginal(tablesWithItsModels, tableToMapColumnRelations);

                            // Set after restoring so that the finally block skips a second
                            // restore; the return below still runs that finally block.
                            this.isOriginalTableModelsReplaced = true;
                            if (PrintUtilities.ctx != null) {
                                JOptionPane.showMessageDialog(
                                        parentComponent,
                                        PrintUtilities.ctx.getResourceBundle().getString(
                                                "msg_print_out_of_memory_error"),
                                        PrintUtilities.ctx.getResourceBundle().getString("msg_info"),
                                        JOptionPane.WARNING_MESSAGE);
                            }
                            return;
                        }

                    }
                    ((JTable) obj).setSize(((JTable) obj).getSize().width, ((JTable) obj).getPreferredSize().height);
                    ((JTable) obj).getParent().getParent().validate();

                }
            }

            // usuwamy wszystkie scrollBar-y, ale najpierw Sprawdza czy tam jest
            // jakikolwiek
            it = this.componentsList.iterator();
            // Scroll bars leave componentsList so that only painted content remains. Any visible
            // one means something is scrolled and the panorama route is taken.
            while (it.hasNext()) {
                final Object obj = it.next();
                if (obj instanceof JScrollBar) {
                    if (((JScrollBar) obj).isVisible()) {
                        isAnyScrollBarVisible = true;
                    }
                    // add for printing tables wider than visible Jscroll
                    // component
                    if (((JScrollBar) obj).getOrientation() == Adjustable.HORIZONTAL) {
                        // A horizontal bar's maximum is the full content width; if several exist,
                        // the last one found wins. A panel 800 wide with a maximum of 1200 gives
                        // an image width of 1200.
                        widthIfBaseJScrollIsVisible = ((JScrollBar) obj).getMaximum();
                    }
                    it.remove();
                }
            }

            if (widthIfBaseJScrollIsVisible > basicWidth) {
                basicWidth = widthIfBaseJScrollIsVisible;
            }

            if (isAnyScrollBarVisible) {
                {
                    /*
                     * Remove the scroll bars from scrolledComponentsList; an invisible scroll bar also takes the
                     * component before it out of the list.
                     */
                    for (ListIterator lstIt = this.scrolledComponentsList.listIterator(); lstIt.hasNext();) {
                        final Object obj = lstIt.next();
                        if (obj instanceof JScrollBar) {
                            if (((JScrollBar) obj).isVisible()) {
                                lstIt.remove();
                            } else {
                                lstIt.remove();
                                // The hasPrevious check covers an invisible scroll bar at the head
                                // of the list. Removing the previous entry relies on content being
                                // collected before its bar.
                                if (lstIt.hasPrevious()) {
                                    lstIt.previous();
                                    lstIt.remove();
                                }
                            }
                        }
                    }
                }
                // sum of the heights of all components gives the base height of panoramImage
                it = this.componentsList.iterator();
                // Base height is the sum of the remaining entries, such as the header pane and
                // base panel, before any scrolled content is expanded.
                while (it.hasNext()) {
                    final Object obj = it.next();
                    panoramImageHeight = panoramImageHeight + ((Component) obj).getHeight();
                }

                final PrintableComponentDetails previosPCD = new PrintableComponentDetails();

                // add the hidden height of every scrolled component shown at full size
                it = this.componentsList.iterator();
                // Marks the bottom of the content that lies below the scrolled components. It
                // grows as each expansion pushes that content down.
                heightSubImageOfBasePanel = panoramImageHeight;
                int previosYPosition = -1;
                int previosHeight = -1;
                // Walks the scrolled components from last to first; the painting loop below uses
                // the same order, and both loops must compute y the same way.
                for (ListIterator lstIt = this.scrolledComponentsList.listIterator(this.scrolledComponentsList.size()); lstIt
                        .hasPrevious();) {
                    final Rectangle visibleRectOfScrolledComponent = new Rectangle();

                    // pobiera wszytskie Scroll-pane-y od tyłu
                    final JComponent compToShowExpand = (JComponent) lstIt.previous();
                    // The visible height is the height of the component's parent, its viewport.
                    visibleRectOfScrolledComponent.setBounds(0, 0, compToShowExpand.getWidth(),
                            (int) compToShowExpand.getParent().getBounds().getHeight());

                    // y position of the scrolled component in the panorama image
                    int y = initialHeight;
                    // y is the header height plus the y offsets of three ancestors. With a header
                    // of 50, viewport at 0, scroll pane at 20 and panel at 100, y is 170.
                    y = (int) (y + compToShowExpand.getParent().getBounds().getY());
                    y = (int) (y + compToShowExpand.getParent().getParent().getBounds().getY());
                    y = (int) (y + compToShowExpand.getParent().getParent().getParent().getBounds().getY());
                    // A fourth ancestor adds 4 only when its y is exactly 4.
                    y += (compToShowExpand.getParent().getParent().getParent().getParent() == null ? 0 : compToShowExpand
                            .getParent().getParent().getParent().getParent().getBounds().getY() == 4.0 ? 4 : 0);

                    /*
                     * Sprawdamy, czy to nie component nalezy do tej samej sciezki, u tego samego predecesowa, ktorym
                     * byl scroll-pane, wtedy wysokości sie dodają.
                     */
                    if ((previosYPosition <= y) && (previosYPosition != -1)) {
                        // At the same or a lower y than the previous component, only the extra
                        // full height is added: full heights of 900 then 1200 add 300.
                        if (compToShowExpand.getHeight() > previosHeight) {
                            panoramImageHeight += compToShowExpand.getHeight() - previosHeight;
                        }
                    } else {
                        // Otherwise the hidden part is added: 1200 full height with 300 visible
                        // adds 900.
                        panoramImageHeight += compToShowExpand.getHeight()
                                - (int) visibleRectOfScrolledComponent.getHeight();
                    }

                    // Kept for the next iteration's comparison.
                    previosYPosition = y;
                    previosHeight = compToShowExpand.getHeight();
                }

                /*
                 * Sprawdzamy ze wysokość jeszcze jest ok
                 */
                if (basicWidth * panoramImageHeight > 18531000) {
                    // Same memory guard as the per-table check, applied to the final panorama
                    // size.
                    frameDialog.dispose();
                    frameDialog = null;

                    // change original table models
                    this.replaceTableModelsWithOriginal(tablesWithItsModels, tableToMapColumnRelations);

                    this.isOriginalTableModelsReplaced = true;
                    // notify the user that printing stops
                    if (PrintUtilities.ctx != null) {
                        JOptionPane.showMessageDialog(
                                parentComponent,
                                PrintUtilities.ctx.getResourceBundle().getString("msg_print_out_of_memory_error"),
                                PrintUtilities.ctx.getResourceBundle().getString("msg_info"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    return;
                }
                // Grayscale uses one byte per pixel, so a 1200x15000 panorama takes about 18 MB.
                final BufferedImage panoramImage = new BufferedImage(basicWidth, panoramImageHeight,
                        BufferedImage.TYPE_BYTE_GRAY);

                // tworzy kolagę
                final Graphics panoramGraphics = panoramImage.getGraphics();

                // The white fill gives a background for areas that no component covers.
                panoramGraphics.setColor(Color.white);
                panoramGraphics.fillRect(0, 0, basicWidth, panoramImageHeight);

                panoramGraphics.setColor(Color.red);
                it = this.componentsList.iterator();
                int lastHeightPosition = 0;
                while (it.hasNext()) {
                    final Component currentComponent = (Component) it.next();

                    // Table and table header entries are skipped in this pass, and so are
                    // zero-height components, since a BufferedImage cannot be created with a
                    // height of 0.
                    if ((currentComponent instanceof JTableHeader) || (currentComponent instanceof JTable)) {
                        continue;
                    } else {
                        if (currentComponent.getHeight() <= 0) {
                            continue;
                        }
                        // z każdego obrazka tworzy kolagę i czyta rozmiar

                        final BufferedImage currentComponentImage = new BufferedImage(currentComponent.getWidth(),
                                currentComponent.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                        final Graphics curentComponentGraphics = currentComponentImage.getGraphics();

                        // Each component is painted into its own image and stacked at x 0, one
                        // below the other, in collection order.
                        currentComponent.paint(curentComponentGraphics);

                        // contrukcja kolazy
                        panoramGraphics.drawImage(currentComponentImage, 0, lastHeightPosition, null);

                        lastHeightPosition += currentComponent.getHeight();
                    }
                }

                for (ListIterator lstIt = this.scrolledComponentsList.listIterator(this.scrolledComponentsList.size()); lstIt
                        .hasPrevious();) {
                    final Rectangle visibleRectOfScrolledComponent = new Rectangle();
                    // pobiera wszystkie Scroll-pane-y od tyłu
                    final JComponent scrolledCompWithFullSize = (JComponent) lstIt.previous();
                    visibleRectOfScrolledComponent.setBounds(0, 0, scrolledCompWithFullSize.getWidth(),
                            (int) scrolledCompWithFullSize.getParent().getBounds().getHeight());

                    // position of the scrolled component in the panorama image
                    int y = initialHeight;
                    y = (int) (y + scrolledCompWithFullSize.getParent().getBounds().getY());
                    y = (int) (y + scrolledCompWithFullSize.getParent().getParent().getBounds().getY());
                    y = (int) (y + scrolledCompWithFullSize.getParent().getParent().getParent().getBounds().getY());
                    y += (scrolledCompWithFullSize.getParent().getParent().getParent().getParent() == null ? 0
                            : scrolledCompWithFullSize.getParent().getParent().getParent().getParent().getBounds()
                                    .getY() == 4.0 ? 4 : 0);

                    // x adds the offsets of the same three ancestors as y, without the header
                    // term.
                    int x = 0;
                    x = (int) (x + scrolledCompWithFullSize.getParent().getBounds().getX());
                    x = (int) (x + scrolledCompWithFullSize.getParent().getParent().getBounds().getX());
                    x = (int) (x + scrolledCompWithFullSize.getParent().getParent().getParent().getBounds().getX());

                    // The image is widened by the look and feel's scroll bar width plus one pixel,
                    // leaving room for the frame lines drawn where the scroll bar was.
                    final BufferedImage currentComponentImage = new BufferedImage(scrolledCompWithFullSize.getWidth()
                            + ((Integer) UIManager.getDefaults().get("ScrollBar.width")).intValue() + 1,
                            scrolledCompWithFullSize.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                    final Graphics curentComponentGraphics = currentComponentImage.getGraphics();

                    curentComponentGraphics.setColor(Color.white);
                    curentComponentGraphics.fillRect(0, 0, currentComponentImage.getWidth(),
                            currentComponentImage.getHeight());
                    // Draws the right edge, a line at the component's own width, and a bottom line
                    // under the scroll bar area.
                    curentComponentGraphics.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                    curentComponentGraphics.drawLine(currentComponentImage.getWidth() - 1, 0,
                            currentComponentImage.getWidth() - 1, currentComponentImage.getHeight());
                    curentComponentGraphics.drawLine(scrolledCompWithFullSize.getWidth(), 0,
                            scrolledCompWithFullSize.getWidth(), currentComponentImage.getHeight());

                    curentComponentGraphics.drawLine(scrolledCompWithFullSize.getWidth(),
                            currentComponentImage.getHeight() - 1, currentComponentImage.getWidth() - 1,
                            currentComponentImage.getHeight() - 1);

                    // Painted at the component's full size, so rows hidden in the viewport appear
                    // in the image.
                    scrolledCompWithFullSize.paint(curentComponentGraphics);

                    // First component, or one above the previous: the content below the visible
                    // area is copied, the component is drawn at (x, y) and the copy is pasted
                    // under it. With y 170, visible 300, full 1200 and base 1000, rows 471 onward
                    // (530 tall) move to 1370.
                    if ((previosPCD.getY() == -1) || (previosPCD.getY() > y)) {
                        final BufferedImage subImageToMoveDown = new BufferedImage(basicWidth,
                                heightSubImageOfBasePanel - (int) (y + visibleRectOfScrolledComponent.getHeight()),
                                BufferedImage.TYPE_BYTE_GRAY);

                        final Graphics subGraphicsToMoveDown = subImageToMoveDown.getGraphics();

                        subGraphicsToMoveDown.drawImage(
                                panoramImage
                                        .getSubimage(
                                                0,
                                                (int) (y + visibleRectOfScrolledComponent.getHeight()) + 1,
                                                basicWidth,
                                                heightSubImageOfBasePanel
                                                        - (int) (y + visibleRectOfScrolledComponent.getHeight())),
                                0, 0, null);
                        // The bottom marker grows by the hidden height; in the example above it
                        // goes from 1000 to 1900.
                        heightSubImageOfBasePanel += currentComponentImage.getHeight() + y
                                - (int) (y + visibleRectOfScrolledComponent.getHeight());

                        // inicjuje tło
                        panoramGraphics.setColor(TelmezoLookAndFeel.BASE_BG_COLOR);
                        panoramGraphics.fillRect(0, (int) (y + visibleRectOfScrolledComponent.getHeight()) + 1,
                                basicWidth, ((int) (y + visibleRectOfScrolledComponent.getHeight()) + (scrolledCompWithFullSize
                                        .getHeight() - (int) (y + visibleRectOfScrolledComponent.getHeight()))));

                        // skleja sie
                        panoramGraphics.drawImage(currentComponentImage, x, y, null);

                        // przesuwa niżej w dół
                        panoramGraphics.drawImage(subImageToMoveDown, 0, currentComponentImage.getHeight() + y, null);

                        panoramGraphics.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                        // A separator line is drawn just left of the expanded component.
                        panoramGraphics.drawLine(x - 1, y, x - 1, y + currentComponentImage.getHeight());
                    } else if ((previosPCD.getY() == y) || (previosPCD.getY() < y)) {
                        // At the same or a lower y, content is shifted only when this component is
                        // strictly taller than the previous one.
                        if ((previosPCD.getFullHeight() <= scrolledCompWithFullSize.getHeight())
                                && (previosPCD.getFullHeight() != scrolledCompWithFullSize.getHeight()))

                        {
                            final BufferedImage subImageToMoveDown = new BufferedImage(basicWidth,
                                    heightSubImageOfBasePanel
                                            - (previosPCD.getY() + previosPCD.getFullHeight()),
                                    BufferedImage.TYPE_BYTE_GRAY);

                            final Graphics subGraphicsToMoveDown = subImageToMoveDown.getGraphics();

                            subGraphicsToMoveDown.drawImage(
                                    panoramImage.getSubimage(0, previosPCD.getY() + previosPCD.getFullHeight() + 1,
                                            basicWidth, heightSubImageOfBasePanel
                                                    - (previosPCD.getY() + previosPCD.getFullHeight())), 0, 0, null);
                            heightSubImageOfBasePanel += heightSubImageOfBasePanel
                                    - (previosPCD.getY() + previosPCD.getFullHeight());
                            heightSubImageOfBasePanel += currentComponentImage.getHeight()
                                    + y
                                    - (heightSubImageOfBasePanel - (previosPCD.getY() + previosPCD.getFullHeight()));

                            // inicjuje tło
                            panoramGraphics.setColor(TelmezoLookAndFeel.BASE_BG_COLOR);
                            panoramGraphics.fillRect(5, previosPCD.getY() + previosPCD.getFullHeight() + 1,
                                    basicWidth - 15,
                                    ((int) (y + visibleRectOfScrolledComponent.getHeight())
                                            + (scrolledCompWithFullSize.getHeight() - (int) (y + visibleRectOfScrolledComponent
                                                    .getHeight()))));

                            // skleja sie
                            panoramGraphics.drawImage(currentComponentImage, x, y, null);

                            // przesuwa niżej w dół
                            panoramGraphics.drawImage(subImageToMoveDown, 0, currentComponentImage.getHeight() + y,
                                    null);

                            panoramGraphics.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                            panoramGraphics.drawLine(x - 1, y, x - 1, y + currentComponentImage.getHeight());
                        } else {
                            // Otherwise the component is drawn in place over the previous
                            // expansion, with no shifting.
                            panoramGraphics.drawImage(currentComponentImage, x, y, null);
                            panoramGraphics.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
                            panoramGraphics.drawLine(x - 1, y, x - 1, y + currentComponentImage.getHeight());
                        }
                    }

                    scrolledCompWithFullSize.setBorder(null);

                    // Only y and full height are read back, when the next iteration chooses its
                    // branch.
                    previosPCD.setX(x);
                    previosPCD.setY(y);
                    previosPCD.setFullWidth(scrolledCompWithFullSize.getWidth());
                    previosPCD.setFullHeight(scrolledCompWithFullSize.getHeight());
                    previosPCD.setVisibleHeight((int) scrolledCompWithFullSize.getParent().getBounds().getHeight());
                }

                // The panorama is cut into 600-pixel strips.
                final ArrayList<BufferedImage> imagesList = imageToImages(panoramImage, 600);

                // Low memory during cutting ends like the other guards: the frame is closed, the
                // tables are restored and the user is warned.
                if (imagesList == null) {
                    frameDialog.dispose();
                    frameDialog = null;
                    // change original table models
                    this.replaceTableModelsWithOriginal(tablesWithItsModels, tableToMapColumnRelations);

                    this.isOriginalTableModelsReplaced = true;
                    if (PrintUtilities.ctx != null) {
                        JOptionPane.showMessageDialog(
                                parentComponent,
                                PrintUtilities.ctx.getResourceBundle().getString("msg_print_out_of_memory_error"),
                                PrintUtilities.ctx.getResourceBundle().getString("msg_info"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    return;
                }

                frameDialog.dispose();
                frameDialog = null;
                // Panorama strips are always requested in landscape, whatever the static flag
                // holds.
                this.aset.add(OrientationRequested.LANDSCAPE);

                printImageLst(imagesList);
            } else {
                final BufferedImage panoramImage = new BufferedImage(parentComponent.getWidth(),
                        parentComponent.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                final Graphics panoramGraphics = panoramImage.getGraphics();

                parentComponent.paint(panoramGraphics);

                frameDialog.dispose();
                frameDialog = null;

                // With no visible scroll bar nothing is expanded, so the parent is printed as one
                // scaled page through print(), using the static orientation flag.
                this.componentToBePrinted = parentComponent;

                this.print();

                return;

            }
        } catch (final Exception e) {
            // print the error message and give up
            System.err.println(e.getMessage());
            return;
        } finally {
            // The frame is disposed here if no earlier exit already did so.
            if (frameDialog != null) {
                frameDialog.dispose();
                frameDialog = null;
            }
            // Restores the tables after normal printing and after exceptions alike, unless an
            // earlier exit already restored them.
            if (!this.isOriginalTableModelsReplaced) {
                this.replaceTableModelsWithOriginal(tablesWithItsModels, tableToMapColumnRelations);
            }
            System.runFinalization();
        }
    }

    /**
     * Puts each swapped table back: its original model, its former set and order of visible
     * columns, and the renderers, editors, headers and widths it had while printing.
     */
    private void replaceTableModelsWithOriginal(final HashMap tablesWithItsModels,
            final HashMap<JTable, LinkedHashMap<Integer, Integer>> tableToMapColumnRelations) {
        for (final Iterator keyIt = tablesWithItsModels.keySet().iterator(); keyIt.hasNext();) {
            final JTable table = (JTable) keyIt.next();

            final ArrayList<Integer> lstAlreadyChangedColumns = new ArrayList<Integer>();
            final LinkedHashMap<Integer, Integer> mapColumnRelations = tableToMapColumnRelations.get(table);
            final TableColumnModel originalColumnModel = table.getColumnModel();
            // Widths are read from the print columns, before the model is swapped back, so they
            // can be reapplied afterwards.
            final Vector columnWidth = new Vector();
            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {
                columnWidth.add(new Integer(originalColumnModel.getColumn(columnCount).getWidth()));
            }

            final TableModel tableModel = (TableModel) tablesWithItsModels.get(table);

            // These are the original renderers that were copied onto the print columns; they are
            // reapplied after the columns are rebuilt.
            final TableCellRenderer[] renderer = new TableCellRenderer[table.getColumnCount()];
            final TableCellEditor[] editor = new TableCellEditor[table.getColumnCount()];
            final Object[] headerValues = new Object[table.getColumnCount()];
            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {
                renderer[columnCount] = table.getColumnModel().getColumn(columnCount).getCellRenderer();
                editor[columnCount] = table.getColumnModel().getColumn(columnCount).getCellEditor();
                headerValues[columnCount] = table.getColumnModel().getColumn(columnCount).getHeaderValue();
            }

            // setModel rebuilds the columns in model order, which brings back hidden columns and
            // loses any reordering the user made.
            table.setModel(tableModel);
            // Columns that were not in the view before printing are taken out of the view again.
            for (int columnCount = table.getColumnCount() - 1; columnCount >= 0; columnCount--) {
                if ((mapColumnRelations != null)
                        && !mapColumnRelations.containsValue(new Integer(table.convertColumnIndexToModel(columnCount)))) {
                    table.removeColumn(table.getColumnModel().getColumn(columnCount));
                }
            }

            boolean isReplaceDone = false;

            // move the columns back until the view order matches the saved one
            final LinkedHashMap<Integer, Integer> mapColumnIndexToModel = new LinkedHashMap<Integer, Integer>();
            // Each pass rebuilds the current mapping and stops once it equals the saved one. Saved
            // {0=2, 1=0} with view [0, 2]: position 0 wants model 2, which sits at view 1, so
            // columns 1 and 0 are swapped.
            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {
                mapColumnIndexToModel.clear();
                for (int innerCounter = 0; innerCounter < table.getColumnCount(); innerCounter++) {
                    mapColumnIndexToModel.put(new Integer(innerCounter),
                            new Integer(table.convertColumnIndexToModel(innerCounter)));
                }
                // Map equality compares entries regardless of order.
                isReplaceDone = mapColumnIndexToModel.equals(mapColumnRelations);
                if (isReplaceDone) {
                    break;
                }
                if ((mapColumnRelations != null)
                        && (mapColumnRelations.get(new Integer(columnCount)) != null)
                        && (columnCount != mapColumnRelations.get(new Integer(columnCount)).intValue())) {
                    Integer columnMoveFrom = mapColumnRelations.get(new Integer(columnCount));
                    Integer columnMoveTo = new Integer(columnCount);
                    if ((columnMoveFrom != null) && (columnMoveTo != null)) {
                        final int from = this.getRealPositionInTable(table, columnMoveFrom);
                        final int to = columnMoveTo;

                        // Moves only involve positions from the current one onward, leaving
                        // earlier positions unchanged. A from value of -1, for a column not in
                        // view, fails this test.
                        if ((to >= columnCount) && (from >= columnCount) && (to != from)) {
                            this.switchTwoColumns(table, from, to);
                            lstAlreadyChangedColumns.add(columnMoveTo);

                        }

                    }

                }
            }
            // Now that the view order matches the saved order, position i gets back the renderer,
            // editor and header that were saved for position i.
            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {
                table.getColumnModel().getColumn(columnCount).setCellRenderer(renderer[columnCount]);
                table.getColumnModel().getColumn(columnCount).setCellEditor(editor[columnCount]);
                table.getColumnModel().getColumn(columnCount).setHeaderValue(headerValues[columnCount]);
            }
            for (int columnCount = 0; columnCount < table.getColumnCount(); columnCount++) {
                // Width and preferred width are both set so the restored columns keep their
                // printing widths.
                table.getColumnModel().getColumn(columnCount).setWidth((Integer) columnWidth.get(columnCount));
                table.getColumnModel().getColumn(columnCount).setPreferredWidth((Integer) columnWidth.get(columnCount));
            }
            table.validate();
        }

        System.runFinalization();
    }

    /**
     * Swaps two view columns with two moves. From 3 to 1 in [A, B, C, D]: the first move gives [A,
     * D, B, C] and the second [A, D, C, B]. Equal positions change nothing.
     */
    private void switchTwoColumns(final JTable table, final int posFrom, final int posTo) {
        if (posFrom > posTo) {
            table.moveColumn(posFrom, posTo);
            table.moveColumn(posTo + 1, posFrom);
        } else if (posFrom < posTo) {
            table.moveColumn(posFrom, posTo);
            table.moveColumn(posTo - 1, posFrom);
        }
    }

    /**
     * Returns the view index of a model column, or -1 when that column is not shown.
     */
    private int getRealPositionInTable(final JTable table, final int pos) {
        int result;

        result = table.convertColumnIndexToView(pos);

        return result;
    }

    /**
     * The Class PrintableComponentDetails.
     */
    private class PrintableComponentDetails {

        /**
         * The -1 starting values mean no component has been placed yet; the painting loop tests y
         * for -1.
         */
        private int x = -1;
        private int y = -1;
        private int fullWidth = -1;
        private int fullHeight = -1;
        private int visibleHeight = -1;

        /**
         * Gets the full height.
         * 
         * @return the full height
         */
        public int getFullHeight() {
            return this.fullHeight;
        }

        /**
         * Sets the full height.
         * 
         * @param fullHeight
         *            the new full height
         */
        public void setFullHeight(final int fullHeight) {
            this.fullHeight = fullHeight;
        }

        /**
         * Gets the full width.
         * 
         * @return the full width
         */
        public int getFullWidth() {
            return this.fullWidth;
        }

        /**
         * Sets the full width.
         * 
         * @param fullWidth
         *            the new full width
         */
        public void setFullWidth(final int fullWidth) {
            this.fullWidth = fullWidth;
        }

        /**
         * Gets the visible height.
         * 
         * @return the visible height
         */
        public int getVisibleHeight() {
            return this.visibleHeight;
        }

        /**
         * Sets the visible height.
         * 
         * @param visibleHeight
         *            the new visible height
         */
        public void setVisibleHeight(final int visibleHeight) {
            this.visibleHeight = visibleHeight;
        }

        /**
         * Gets the x.
         * 
         * @return the x
         */
        public int getX() {
            return this.x;
        }

        /**
         * Sets the x.
         * 
         * @param x
         *            the new x
         */
        public void setX(final int x) {
            this.x = x;
        }

        /**
         * Gets the y.
         * 
         * @return the y
         */
        public int getY() {
            return this.y;
        }

        /**
         * Sets the y.
         * 
         * @param y
         *            the new y
         */
        public void setY(final int y) {
            this.y = y;
        }
    }

    /**
     * Pobiera wszytskie component_y i scroll-pane_y z danego component_u
     * 
     * @param component
     *            Component
     * @param parent
     *            Component
     */
    private void getSwingComponents(final Component component, final Component parent) {
        // Null children end this branch of the walk.
        if (component == null) {
            return;
        }
        // Header panes are collected wherever they appear in the tree.
        if (component instanceof BaseHeaderPane) {
            this.componentsList.add(component);
        }
        // Only the first JPanel found after the first viewport becomes the base pane.
        if ((component instanceof JPanel) && this.isJViewportPass && !this.isBaseParenPaneAdded) {
            this.componentsList.add(component);
            this.isBaseParenPaneAdded = true;
        }

        // The first viewport only ends the first pass; each later viewport arms the flag for the
        // next scrolled content and its vertical bar.
        if ((component instanceof JViewport) && !this.isJViewportPass) {
            this.isJViewportPass = true;
        } else if (component instanceof JViewport) {
            this.mustAddNextScrolledComponent = true;
        } else if (component instanceof JScrollBar) {
            // Every scroll bar goes into componentsList. A vertical one that follows an armed
            // viewport also goes into the scrolled list and disarms the flag.
            this.componentsList.add(component);
            if (this.mustAddNextScrolledComponent && ((JScrollBar) component).getOrientation() == Adjustable.VERTICAL) {
                this.scrolledComponentsList.add(component);
                this.mustAddNextScrolledComponent = false;
            }
        } else if ((component instanceof JTable) || (component instanceof JList) || (component instanceof JTextArea)
                || (component instanceof JTextPane)) {

            // Scrolled content is added while the flag is armed, but the flag stays set until a
            // vertical bar arrives.
            if (this.mustAddNextScrolledComponent) {
                this.scrolledComponentsList.add(component);
            }
        }

        Component[] children = null;

        // Only JComponents are descended into; plain AWT containers end the walk.
        if (component instanceof JComponent) {
            // the tabs of a tabbed pane are not searched
            if (component instanceof JTabbedPane) {
                children = null;
            } else {
                children = ((JComponent) component).getComponents();
            }
        }

        if (children == null) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            // no recursion into buttons, labels, lists and similar widgets
            if (!((component instanceof JButton) || (component instanceof JLabel) || (component instanceof JToolBar)
                    || (component instanceof JSpinner) || (component instanceof JTextField)
                    || (component instanceof JComboBox) || (component instanceof JList) || (component instanceof JRadioButton))) {
                getSwingComponents(children[i], component);
            }
        }
    }

    /**
     * Splits the image into page images of heightDelim height, cutting at nearly uniform rows where possible.
     * 
     * @param image
     *            the image
     * @param heightDelim
     *            the height delim
     * 
     * @return the array list, or null when the free memory runs low
     */
    private ArrayList<BufferedImage> imageToImages(final BufferedImage image, final int heightDelim) {

        final double height = image.getHeight();
        final double weight = image.getWidth();
        int heightCompensator = 0;
        int previosHeightCompensator = 0;
        // A row counts as a cut line when at least width minus 5 pixels equal their left
        // neighbour. In a 1000-pixel row that means 995 of the 999 neighbour pairs.
        final int pixelTolerance = 5;
        boolean isStillSubImages = true;

        final ArrayList<BufferedImage> imagesList = new ArrayList<BufferedImage>();

        // The image data is copied once into a Raster that all row checks read, which adds one
        // more image's worth of memory.
        final Raster raster = image.getData();

        // Each pass adds one strip exactly heightDelim tall. The loop ends at the image bottom or
        // returns null when memory runs low.
        for (int counter = 0; isStillSubImages; counter++) {
            final BufferedImage subImage = new BufferedImage((int) weight, heightDelim, BufferedImage.TYPE_BYTE_GRAY);
            final Graphics g = subImage.getGraphics();
            imagesList.add(subImage);
            int[] pixel = null;

            int countEqualPixels = 0;
            // A strip starts at counter × heightDelim minus the rows already given back. With a
            // delimiter of 600, if the first cut moved up 12 rows, the second strip starts at 588.
            if ((counter * heightDelim) - previosHeightCompensator < height) {
                int counterPixel;
                /*
                 * Counts equal neighbouring pixels in the row at the cut position
                 */
                for (counterPixel = 0; counterPixel < raster.getWidth(); counterPixel++) {
                    try {
                        if (pixel != null) {
                            if ((pixel[0] == raster.getPixel(
                                    counterPixel,
                                    (int) (((counter * heightDelim) + heightDelim) - previosHeightCompensator > height ? height
                                            : ((counter * heightDelim) + heightDelim) - previosHeightCompensator),
                                    new int[3])[0])
                                    && (pixel[1] == raster.getPixel(counterPixel, (int) (((counter * heightDelim)
                                            + heightDelim - previosHeightCompensator) > height ? height
                                            : (counter * heightDelim) + heightDelim - previosHeightCompensator),
                                            new int[3])[1])
                                    && (pixel[2] == raster.getPixel(
                                            counterPixel,
                                            (int) (((counter * heightDelim) + heightDelim) - previosHeightCompensator > height ? height
                                                    : ((counter * heightDelim) + heightDelim)
                                                            - previosHeightCompensator), new int[3])[2])) {
                                countEqualPixels++;
                            }
                        }

                        pixel = raster.getPixel(
                                counterPixel,
                                (int) (((counter * heightDelim) + heightDelim) - previosHeightCompensator > height ? height
                                        : ((counter * heightDelim) + heightDelim) - previosHeightCompensator),
                                new int[3]);
                    } catch (final java.lang.ArrayIndexOutOfBoundsException e) {
                        countEqualPixels = (int) weight;
                        break;
                    }
                }
                // A row that is not uniform, in a strip that is not the last, starts a search up
                // to 49 rows higher for a uniform row to cut at.
                if (countEqualPixels < (raster.getWidth() - pixelTolerance)
                        && !((counter * heightDelim) - previosHeightCompensator + heightDelim > height)) {
                    // search at most 50 rows up for a nearly uniform row to cut at
                    rowSearch: for (int y = 0; y > -50; y--) {
                        countEqualPixels = 0;
                        for (counterPixel = 0; counterPixel < raster.getWidth(); counterPixel++) {
                            try {
                                if (pixel != null) {
                                    if ((pixel[0] == raster
                                            .getPixel(counterPixel, (counter * heightDelim) + heightDelim
                                                    - previosHeightCompensator + y, new int[3])[0])
                                            && (pixel[1] == raster.getPixel(counterPixel, (counter * heightDelim)
                                                    + heightDelim
                                                    - previosHeightCompensator + y, new int[3])[1])
                                            && (pixel[2] == raster.getPixel(counterPixel, (counter * heightDelim)
                                                    + heightDelim
                                                    - previosHeightCompensator + y, new int[3])[2])) {
                                        countEqualPixels++;
                                    }
                                }
                                pixel = raster.getPixel(counterPixel, (counter * heightDelim) + heightDelim
                                        - previosHeightCompensator
                                        + y, new int[3]);
                            } catch (final java.lang.ArrayIndexOutOfBoundsException e) {
                                // row outside the image: stop searching
                                break rowSearch;
                            }
                        }
                        if (countEqualPixels >= (raster.getWidth() - pixelTolerance)) {
                            // The rows moved up shorten this strip: a uniform row at y = -12 gives
                            // a compensator of 12 and a strip of 588 rows.
                            heightCompensator = y * -1;
                            break;
                        }
                        countEqualPixels = 0;
                    }

                    // The white fill leaves white space under a shortened strip.
                    g.setColor(Color.white);
                    g.fillRect(0, 0, (int) weight, heightDelim);
                    g.drawImage(
                            image.getSubimage(
                                    0,
                                    (counter * heightDelim) - previosHeightCompensator,
                                    (int) weight,
                                    (int) (((counter * heightDelim) - previosHeightCompensator + heightDelim) - heightCompensator > height ? height
                                            - ((counter * heightDelim) - previosHeightCompensator)
                                            : heightDelim - heightCompensator)), 0, 0, null);

                    countEqualPixels = 0;
                    // The running total shifts the start of every later strip upward.
                    previosHeightCompensator += heightCompensator;
                } else {
                    // A uniform cut row, or the last strip, copies a full strip or the remainder.
                    // With a height of 1500, the third strip starts at 1200 and copies 300 rows.
                    g.setColor(Color.white);
                    g.fillRect(0, 0, (int) weight, heightDelim);
                    g.drawImage(
                            image.getSubimage(
                                    0,
                                    (counter * heightDelim) - previosHeightCompensator,
                                    (int) weight,
                                    (int) (((counter * heightDelim) - previosHeightCompensator) + heightDelim > height ? heightDelim
                                            - ((counter * heightDelim) - previosHeightCompensator + heightDelim - height)
                                            : heightDelim)), 0, 0, null);

                    // Reaching the image bottom ends the loop.
                    if (((counter * heightDelim) - previosHeightCompensator + heightDelim) >= height) {
                        isStillSubImages = false;
                    }

                    countEqualPixels = 0;
                }
            }

            // After a collection, free heap below 1,000,000 bytes makes the method return null,
            // which callers treat as out of memory.
            System.gc();
            // check for JVM available memory (in bytes)
            if ((Runtime.getRuntime().freeMemory()) < 1000000) {
                return null;
            }
        }

        // Each strip is heightDelim tall; shorter content is padded with white.
        return imagesList;
    }
}
