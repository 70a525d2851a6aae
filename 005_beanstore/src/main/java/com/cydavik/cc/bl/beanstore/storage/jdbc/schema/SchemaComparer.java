/*
 * Works out the difference between the columns the data table has and those the QueryContext asks
 * for. Both methods return null rather than an empty list when there is no difference.
 * SchemaBuilder relies on that null to skip the matching work.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.config.IndexItem;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchemaComparer
{
   private QueryContext ctx;
   private List existantColumns;
   
   public SchemaComparer(QueryContext ctx, List existantColumns)
   {
      this.ctx = ctx;
      this.existantColumns = existantColumns;
   }
   
   public List getAddedIndexItems()
   {
      String[] columns = ctx.getColumnNames();
      // get list of columns desired
      List desiredColumns = new ArrayList(Arrays.asList(columns));
      // remove existant columns
      desiredColumns.removeAll(existantColumns);
      // if list of desired columns is empty then return null
      if(desiredColumns.size() == 0)
      {
         return null;
      }
      
      // otherwise create list of index items
      List items = new ArrayList(desiredColumns.size());
      // Walks the configured columns by index, so each item takes its property expression and JDBC
      // type from the same position in the parallel context arrays. With columns {"a","b"} and an
      // existing column "a", only index 1 becomes an IndexItem, and items keep the configured
      // order.
      int n = columns.length;
      for(int i = 0; i < n; i++)
      {
         if(desiredColumns.contains(columns[i]))
         {
            IndexItem item = new IndexItem();
            item.setColumnName(columns[i]);
            item.setPropertyExpression(ctx.getPropertiesNames()[i]);
            item.setJdbcType(ctx.getJdbcTypesAsIntArray()[i]);
            items.add(item);
         }
      }
      return items;
   }
   
   public List getRemovedIndexesColumnNames()
   {
      // Works on a copy, so the stored list stays intact for getAddedIndexItems.
      List existantColumns = new ArrayList(this.existantColumns);
      existantColumns.removeAll(Arrays.asList(ctx.getColumnNames()));
      
      return existantColumns.size() == 0 ? null : existantColumns; 
   }
}
