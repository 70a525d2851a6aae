/*
 * Prepares ALTER TABLE statements that remove columns from the data table, one column for each
 * call to prepareStatement. The constructor copies the given names into a private list. Each call
 * consumes that list from the front, and once the list is empty prepareStatement returns null
 * instead of a statement. Update counts are ignored.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DropColumnsQuery implements JdbcUpdateQuery
{
   private static final MessageFormat DROP_COLUMNS_QUERY =
      new MessageFormat("ALTER TABLE {0} DROP COLUMN {1}");
     
   private static final Log log = LogFactory.getLog(DropColumnsQuery.class);
   
   private LinkedList columnsToDrop;
   private QueryContext ctx;
   
   public DropColumnsQuery(QueryContext ctx, List columnsToDrop)
   {
      // The copy keeps removeFirst from changing the caller's list.
      this.columnsToDrop = new LinkedList(columnsToDrop);
      this.ctx = ctx;
   }
   
   public void setUpdateCount(int updateCount) {}

   public PreparedStatement prepareStatement(Connection con) throws SQLException
   {
      // Null means nothing is left to drop. A list of two names yields two statements, and the
      // third call returns null.
      if(columnsToDrop.size() == 0)
      {
         return null;
      }
      String column = (String)columnsToDrop.removeFirst();
   	String sql = DROP_COLUMNS_QUERY
         .format(new Object[]{ ctx.getDataTableName(), column });

      // create statement
      if(log.isDebugEnabled())
      {
         log.debug(new StringBuffer()
            .append("About to execute statement: ")
            .append(sql).toString());
      }
      
   	return con.prepareStatement(sql);
   }
}
