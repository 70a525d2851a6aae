/*
 * Configures the shared log report pane for error entries, supplying the logger name and level
 * filter that select the shown records, plus its title, status message and help page.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.ui.CCContext;

public class ErrorLogPane extends AbstractLogReportPane {

  private static final long serialVersionUID = -5292168256348954873L;

  
  public ErrorLogPane(CCContext ctx) {
    super(ctx);
    this.putClientProperty("help_page", "errorLog.html");
  }
  
  public String getLoggerName(){
    return "ERROR_LOGGER";
  }
  
  public String getLogLevelFilter(){
    return "ERROR";
  }
  
  public String getTitle() {
    return resource.getString("main_error_log");
  }
  
  protected String getStatusMessage(){
    return resource.getString("stm_audit_trail");
  }

}
