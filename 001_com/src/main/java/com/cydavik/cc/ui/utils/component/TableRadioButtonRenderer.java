/*
 * Renders table cells whose values are themselves JRadioButton instances and returns that button
 * as the cell component. The button is centred, enabled from the model's isCellEditable, and given
 * a background from the selection and the table's enabled state. Four icon objects are shared by
 * every cell. They are recoloured to match the chosen background and then assigned to each button,
 * so a button's own selected and enabled state picks which icon is drawn.
 */
package com.cydavik.cc.ui.utils.component;

import com.telmezo.plaf.TelmezoLookAndFeel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for tables with radio button columns
 */

public class TableRadioButtonRenderer implements TableCellRenderer
{  
  /**
   * Built once and shared by all rendered cells; the variants differ in the selected flag and the
   * colours passed in.
   */
  private RadioButtonIcon defaultIcon = new RadioButtonIcon(10, false, TelmezoLookAndFeel.BASE_BG_COLOR, Color.WHITE, 
                                                            TelmezoLookAndFeel.DEFAULT_BLUE_COLOR, TelmezoLookAndFeel.DEFAULT_GREEN_COLOR);

  private RadioButtonIcon selectedIcon = new RadioButtonIcon(10, true, TelmezoLookAndFeel.BASE_BG_COLOR, Color.WHITE, 
                                                             TelmezoLookAndFeel.DEFAULT_BLUE_COLOR, TelmezoLookAndFeel.DEFAULT_GREEN_COLOR);
  
  private RadioButtonIcon disabledIcon = new RadioButtonIcon(10, false, TelmezoLookAndFeel.BASE_BG_COLOR, TelmezoLookAndFeel.BASE_BG_COLOR, 
                                                             TelmezoLookAndFeel.BASE_DISABLED_BG_COLOR, Color.BLACK);
  
  private RadioButtonIcon disabledSelectedIcon = new RadioButtonIcon(10, true, TelmezoLookAndFeel.BASE_BG_COLOR, TelmezoLookAndFeel.BASE_BG_COLOR, 
                                                                     TelmezoLookAndFeel.BASE_DISABLED_BG_COLOR, Color.BLACK);
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
  {
    // A null cell value makes the renderer return no component.
    if (value == null) {
      return null;
    }
    
    // Enabled state is decided per cell by the model's editability, not by the row or the table.
    boolean isEnabled  = table.getModel().isCellEditable(row,col);
    boolean isRowEnabled = ((table != null) && table.isEnabled());
    
    JRadioButton button = (JRadioButton) value;
    button.setHorizontalAlignment(SwingConstants.CENTER);
    button.setEnabled(isEnabled);
    
    Color bgColor = null;
    // When the table is enabled, the selection background is used for selected rows and the table
    // background for the rest. A disabled table gets the base look-and-feel colour whether or not
    // the row is selected.
    if (isSelected && isRowEnabled) {
      bgColor = table.getSelectionBackground();
      button.setBackground(bgColor);
      
    } else if (!isSelected && isRowEnabled) {
      bgColor = table.getBackground();
      button.setBackground(bgColor);
      
    } else {
      bgColor = TelmezoLookAndFeel.BASE_BG_COLOR;
      button.setBackground(bgColor);
      
    }
    
    // The icons are recoloured only when the background differs from the last one used, so
    // repeated cells with the same colour skip this work; every button is given the icons.
    if (!defaultIcon.getOuterBackground().equals(bgColor) ||
        !disabledIcon.getOuterBackground().equals(bgColor)) {
      // desired color has changed - update the icons
      defaultIcon.setOuterBackground(bgColor);
      selectedIcon.setOuterBackground(bgColor);
      disabledIcon.setOuterBackground(bgColor);
      disabledSelectedIcon.setOuterBackground(bgColor);
    }

    // All four icons are set on every button, so one button can show any state without
    // reconfiguration.
    button.setIcon(defaultIcon);
    button.setSelectedIcon(selectedIcon);
    button.setDisabledIcon(disabledIcon);
    button.setDisabledSelectedIcon(disabledSelectedIcon);
    
    return button;
  }
}
