/*
 * Prepares a DROP TABLE statement for one named table, but only when the connection's metadata
 * reports a table of that name. If no such table is found, prepareStatement returns null, so no
 * drop is issued for a table that is absent.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcUpdateQuery;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DropTableQuery implements JdbcUpdateQuery
{
   private static final MessageFormat DROP_TABLE_QUERY = 
      new MessageFormat("DROP TABLE {0}");
        
   private static final Log log = LogFactory.getLog(DropTableQuery.class);
   
   private String table;
   
   public DropTableQuery(String table)
   {
      this.table = table;
   }

   public void setUpdateCount(int updateCount) {}

   public PreparedStatement prepareStatement(Connection con) throws SQLException
   {
      DatabaseMetaData metaData = con.getMetaData();
      // check if table exists
      ResultSet rs = metaData.getTables(null, null, table, new String[] { "TABLE" });
      // A single matching row is enough to decide that the table exists.
      if(rs.next())
      {
     	   String sql = DROP_TABLE_QUERY.format(new Object[] { this.table });
         
         if(log.isDebugEnabled())
         {
            log.debug(new StringBuffer()
               .append("About to execute statement: ")
               .append(sql).toString());
         }
         
         return con.prepareStatement(sql);         
      }
      return null;
   }
}
