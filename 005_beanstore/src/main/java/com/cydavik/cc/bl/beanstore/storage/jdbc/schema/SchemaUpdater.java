/*
 * Holds the query context and JDBC helper used for changes to index columns. SchemaBuilder creates
 * one on demand and passes it the newly configured index items, with its rebuild flag as populate.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.util.List;

public class SchemaUpdater
{
   private QueryContext ctx;
   private JdbcHelper helper;
   
   public SchemaUpdater(QueryContext ctx, JdbcHelper helper)
   {
      this.ctx = ctx;
      this.helper = helper;
   }
   
   public void addIndexColumns(List items, boolean populate)
   {
      
   }
   
   public void removeColumns(List columns)
   {
      
   }
   
   public void regenerateIndexColumns(String[] properties)
   {
      
   }
}
