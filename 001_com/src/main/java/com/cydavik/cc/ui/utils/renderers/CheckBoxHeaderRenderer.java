/*
 * Draws a table column header as a gradient panel holding the header label and, if given, a shared
 * select-all checkbox. A mouse listener on the table header flips that checkbox when a click lands
 * on a column that uses this renderer, then repaints the header. The panel is built on the first
 * render and reused after that.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class CheckBoxHeaderRenderer  extends DefaultTableCellRenderer {

	/**
	 * The checkbox is owned by the caller, which can read or listen to its state; this class only
	 * flips it and changes its opacity.
	 */
	final JCheckBox chkSelectAll;
	/**
	 * Built lazily on the first render; later calls return the same panel.
	 */
	private JPanel pnlHeader = null;
	
	public CheckBoxHeaderRenderer(final CCTable table, JCheckBox chkSelected) {
        this.chkSelectAll = chkSelected;
        //add listener to the table header
        table.getTableHeader().addMouseListener(new MouseAdapter() {
        	
            @Override
			public void mouseClicked(MouseEvent e) {
                //check the x position of the click to see if it is over the checkbox column
                int columnIndex = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX());
                TableColumn column = table.getColumnModel().getColumn(columnIndex);
                
                // Only clicks on columns whose header renderer is this instance toggle the
                // checkbox, so other columns are unaffected.
                if (column.getHeaderRenderer() == CheckBoxHeaderRenderer.this) {
                	//toggle checkbox selection when the checkbox column is clicked
                	chkSelectAll.setSelected(!chkSelectAll.isSelected());
                    // The header repaints only on demand, so without this the checkbox would keep
                    // showing its old state.
                    table.getTableHeader().repaint();
                }
            }
        });
    }

	@Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
		
		// Captured for the panel's painting; because the panel is made once, it keeps the index
		// and table from the first call.
		final int col=column;
		
		//create label
		final JLabel lblHeader = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The default renderer returns itself, so this same label is updated on every call; being
		// transparent, it lets the panel's gradient show through.
		lblHeader.setOpaque(false);
		
		if (pnlHeader==null) {
			//create panel
			pnlHeader = new JPanel(new MigLayout("fill, gap 0, insets 0")) {
				
				protected void paintComponent(Graphics g) {
					
					TableColumn tableColumn = table.getColumnModel().getColumn(col);
					
					int width = tableColumn.getWidth();
					// For example, with a header 24 pixels high, the gradient fills rows 0 to 22
					// and the border line sits on row 23.
					int height = getBounds() != null ? getBounds().height : table.getTableHeader().getHeight();
	
					//paint background
					TelmezoGradientDrawer.paintGradiendRect(
							g, new Rectangle(0, 0, width,
									height - 1),
									TelmezoLookAndFeel.TOP_BLUE_BG_GRADIENT_COLOR,
									TelmezoLookAndFeel.BOTTOM_BLUE_BG_GRADIENT_COLOR,
									true
					);
		
					//paint bottom border
					g.setColor(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR);
					g.drawLine(0, height - 1, width, height - 1);
					
					boolean isColumnDragged = table.getTableHeader().getDraggedColumn() != null;
					// The right border is drawn for every column except the last, and for any
					// column while one is being dragged.
					if (col < table.getColumnCount() - 1 || isColumnDragged) {
						//paint right border
						g.drawLine(width - 1, 0, width - 1, height);
					}
					
					// A dragged column also gets a left edge, so it reads as a separate box.
					if (isColumnDragged) {
						//paint left border if column being dragged
						g.drawLine(0, 0, 0, height);
					}
				}
				
			};		
			
			// The label spans the first row, so the checkbox, if present, sits under it.
			pnlHeader.add(lblHeader, "span, align center");
	
			// A null checkbox gives a header with only the label.
			if(chkSelectAll != null) {
				//chkHeader must be transparent; otherwise it will be difficult to see panel painting
				chkSelectAll.setOpaque(false);
		                            
				pnlHeader.add(chkSelectAll, "align center, gap 2 2 2 2, wmax 20, hmax 20");
			}
		}
		
        return pnlHeader;
    }
	
}
