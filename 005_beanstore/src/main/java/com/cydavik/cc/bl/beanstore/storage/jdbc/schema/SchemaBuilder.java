/*
 * Compares the data table's current columns with the index columns configured in the QueryContext
 * and brings the table in line. The constructor reads the existing column names through the
 * helper. When that result is null, the check methods treat the table as missing and throw
 * BeanStoreException. createSchema drops and recreates the table, then re-reads its columns, so
 * later checks see the new layout. checkIndexesForChanges drops unconfigured columns before
 * handing newly configured ones to a SchemaUpdater.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc.schema;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcHelper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.QueryContext;

import java.sql.SQLException;
import java.util.List;

public class SchemaBuilder
{
   private QueryContext ctx;
   private JdbcHelper helper;
   private List existantColumns;
   private SchemaUpdater updater;
   
   public SchemaBuilder(QueryContext ctx, JdbcHelper helper)
      throws SQLException
   {
      this.ctx = ctx;
      this.helper = helper;
      
      existantColumns = helper.getTableColumnNames(ctx.getDataTableName());
   }
   
   /**
    * The updater is built on first use, because only the added-columns path needs it.
    */
   private SchemaUpdater getUpdater()
   {
      if(updater == null)
      {
         updater = new SchemaUpdater(ctx, helper);
      }
      return updater;
   }
   
   public void rebuildIndexes() throws SQLException
   {
      if(existantColumns == null)
      {
         throw new BeanStoreException("Data table does not exists!");
      }
   }
   
   public void checkIndexesForChanges(boolean rebuild) throws SQLException
   {
      if(existantColumns == null)
      {
         throw new BeanStoreException("Data table does not exists!");
      }
      
      SchemaComparer comparer = new SchemaComparer(ctx, existantColumns);
      
      List removedColumns = comparer.getRemovedIndexesColumnNames();
      if(removedColumns != null)
      {
         // The whole list goes into one DropColumnsQuery, which prepares one ALTER statement for
         // each call.
         helper.executeQuery(new DropColumnsQuery(ctx, removedColumns));
      }
      
      List addedIndexes = comparer.getAddedIndexItems();
      if(addedIndexes != null)
      {
         // The rebuild flag is passed through as the updater's populate argument.
         getUpdater().addIndexColumns(addedIndexes, rebuild);
      }
   }
   
   public void createSchema() throws SQLException
   {
      helper.executeQuery(new CreateTablesQuery(ctx));
      existantColumns = helper.getTableColumnNames(ctx.getDataTableName());
   }
}
