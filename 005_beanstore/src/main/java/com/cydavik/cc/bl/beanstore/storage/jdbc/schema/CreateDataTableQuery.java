/*
 * Builds the statement that creates the data table: fixed id, class and data columns, followed by
 * one nullable column for each index column the QueryContext supplies. prepareStatement reads
 * column names and JDBC type names from the context in parallel. It joins them into a definition
 * list and splices that, with the table name, into the template. The statement is only prepared
 * here and the caller executes it. The update count passed back is ignored.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateDataTableQuery implements JdbcUpdateQuery
{
   private static final MessageFormat CREATE_DATA_TABLE_QUERY =
      new MessageFormat(
         "CREATE TABLE {0} ("
       + "    id INTEGER NOT NULL PRIMARY KEY,"
       + "    class VARCHAR(150) NOT NULL,"
       + "    data BYTEA NOT NULL{1})");
        
   private static final Log log = LogFactory.getLog(CreateDataTableQuery.class);
   
   private QueryContext ctx;
   
   public CreateDataTableQuery(QueryContext ctx)
   {
      this.ctx = ctx;
   }
   
   public void setUpdateCount(int updateCount) {}

   public PreparedStatement prepareStatement(Connection con) throws SQLException
   {
      StringBuffer columnDefs = new StringBuffer();      
      String[] columns = ctx.getColumnNames();
      String[] types = ctx.getJdbcTypes();
      
      int n = columns.length;
      // Names and types are paired by index, so the types array must be at least as long as the
      // columns array. For example, columns {"price"} with types {"NUMERIC"} give "price NUMERIC
      // DEFAULT NULL,".
      for(int i = 0; i < n; i++)
      {
         columnDefs.append(columns[i]).append(' ').append(types[i]);
         columnDefs.append(" DEFAULT NULL");
         columnDefs.append(',');
      }
      
      // The definitions carry their own leading separator, so an empty column list adds nothing
      // after the data column.
      String definitions = columnDefs.length() == 0 ? "" : 
         ", " + columnDefs.substring(0, columnDefs.length() - 1);
   	// MessageFormat puts the table name at {0} and the joined definitions at {1}, just before the
   	// closing parenthesis.
   	String sql = CREATE_DATA_TABLE_QUERY
         .format(new Object[] { ctx.getDataTableName(), definitions });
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
