/*
 * Supplies two statements in order: drop the data table if it exists, then create it afresh. Each
 * nextQuery call removes and returns the head of the list, so the sequence can be walked only
 * once. hasMoreQueries turns false after both statements are taken.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.storage.jdbc.CompoundJdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcQuery;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.util.LinkedList;

public class CreateTablesQuery implements CompoundJdbcQuery
{
   private LinkedList queries;
   
   public CreateTablesQuery(QueryContext ctx)
   {
      queries = new LinkedList();
      queries.add(new DropTableQuery(ctx.getDataTableName()));
      queries.add(new CreateDataTableQuery(ctx));
   }

   public boolean hasMoreQueries()
   {
      return queries.size() != 0;
   }

   public JdbcQuery nextQuery()
   {
      return (JdbcQuery)queries.removeFirst();
   }
}
