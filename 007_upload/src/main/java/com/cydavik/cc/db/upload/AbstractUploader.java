/*
 * Opens one PostgreSQL connection from a properties file when an uploader is built, and gives
 * subclasses two helpers for their upload transactions: a per-table id counter kept in T_SEQUENCE
 * and a whole-file byte reader. The constructor connects before any subclass code runs, so con is
 * ready for every later query. Subclasses supply the add and update transactions that use it. A
 * setup failure ends the JVM rather than returning a half-built uploader.
 */
package com.cydavik.cc.db.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public abstract class AbstractUploader implements Uploader {
    private static final String UPDATE_SEQUENCE = 
        "UPDATE T_SEQUENCE SET sequence_value = ? where sequence_name = ?";
    private static final String GET_NEXT_SEQUENCE = 
        "SELECT sequence_value FROM T_SEQUENCE WHERE sequence_name = ?";

    protected ConsoleContext ctx;
    protected Connection con;

    
    protected AbstractUploader(ConsoleContext ctx){
        this.ctx = ctx;
        // init runs inside the base constructor, so subclass field initialisers and constructor
        // bodies run only after the connection exists.
        init(ctx.getPropertiesPath());
    }
    
    /**
     * Loads the properties file on top of System properties, so a key missing from the file falls
     * back to a JVM system property of the same name; on any failure the program ends.
     */
    private void init(String propsPath) {
        try {
            Properties props = null;
            InputStream is = null;
            if(propsPath == null){
                props = System.getProperties();
                // Fall back to db.properties in the working directory
                is = new FileInputStream("db.properties");
            } else {
                is = new FileInputStream(new File(propsPath));
                props = System.getProperties();
            }
            if (is == null) {
                System.out.println("No database properties found! Program terminated");
                System.exit(-1);
            }  
            // Loading into the object that System.getProperties returns adds the file's keys to
            // the JVM's own system properties.
            props.load(is);
            
            Class.forName("org.postgresql.Driver");

            String host = props.getProperty("host");
            String db = props.getProperty("db");
            String user = props.getProperty("user");
            String password = props.getProperty("password");

            con = DriverManager.getConnection("jdbc:postgresql://" + host
                    + ":" + "5432" + "/" + db, user, password);
        } catch (Exception e){
            e.printStackTrace();
            System.out.println("Failed to establish database connection! Program terminated");
            System.exit(-1);
        } 
    }

    
    protected abstract void executeAddTransaction(String sql);

    protected abstract void executeUpdateTransaction(String sql);

    /**
     * Returns the stored sequence_value for the given table name, which is used as the id of the
     * next new row. With no matching row, or on an SQL error, it stays -1; if several rows match,
     * the last one read wins.
     */
    protected int getSequence(String tableName){

        PreparedStatement pst = null;
        int id = -1;
        
        try {
            pst = con.prepareStatement(GET_NEXT_SEQUENCE);
            pst.setString(1, tableName);
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                id = rs.getInt(1);
            }
        } catch (SQLException e) {
            try {
                pst.close();
            } catch (SQLException e1) {
                pst = null;
            }
        }
        return id;
    }
    
    /**
     * Writes id + 1 back as the table's sequence value, so the counter holds the next free id:
     * reading 41 gives the new row id 41 and stores 42. Returns true only when exactly one
     * sequence row was updated, and false on zero rows, several rows or an SQL error.
     */
    protected boolean setSequence(String tableName, int id){
        
        PreparedStatement pst = null;
        
        try {
            pst = con.prepareStatement(UPDATE_SEQUENCE);
            pst.setInt(1, id+1);
            pst.setString(2, tableName);
            pst.execute();
            return pst.getUpdateCount() == 1;
        } catch (SQLException e) {

            try {
                pst.close();
            } catch (SQLException e1) {
                pst = null;
            }
            return false;
        } 
    }
    
    /**
     * Reads the whole file into memory in 1024-byte chunks and returns its bytes, or null if
     * opening or reading fails.
     */
    protected static byte[] fileToBytesFormatter(File f){
        
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int bytesReaded = -1;
    
                
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[1024];
            while((bytesReaded = in.read(buf, 0, buf.length)) != -1){
                out.write(buf,0,bytesReaded);                   
            }
            
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return null;
    }

    
}
