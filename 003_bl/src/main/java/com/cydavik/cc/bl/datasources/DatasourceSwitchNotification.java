/*
 * JMX notification recording which datasource operation happened, undeployed (1) or deployed (2).
 * Its type string is fixed, its sequence number is always zero, and toString appends the operation
 * code.
 */
package com.cydavik.cc.bl.datasources;

import javax.management.Notification;

public class DatasourceSwitchNotification extends Notification
{
  private static final long serialVersionUID = -3441089926843439194L;

  public final static int OP_DS_UNDEPLOYED = 1;
  public final static int OP_DS_DEPLOYED = 2;

  private int op;

  public DatasourceSwitchNotification(Object sender, int op)
  {
    super("DatasourceSwitchNotification", sender, 0);
    this.op = op;
  }

  public int getOperation()
  {
    return op;
  }

  public String toString()
  {
    return super.toString() + "[operation " + op + "]";
  }
}
