package com.cydavik.cc.db.upload;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Stores a firmware binary in T_FIRMWARE. The row is found by its file name (the firmware file's
 * absolute path, as the server stores it); an existing row gets the new binary, otherwise a row is
 * added with the next T_FIRMWARE sequence id. Other firmware details are left to the server.
 */
public class FirmwareUploader extends AbstractUploader {

    protected final static String GET_FIRMWARE_BY_FILE_NAME = "SELECT firmware_id FROM T_FIRMWARE WHERE file_name = ?";
    protected final static String UPDATE_FIRMWARE_FILE = "UPDATE T_FIRMWARE SET firmware = ?, upload_date = ? WHERE file_name = ?";
    protected final static String INSERT_FIRMWARE = "INSERT INTO T_FIRMWARE (firmware_id, file_name, upload_date, firmware) VALUES (?, ?, ?, ?)";

    private File file;
    private String fileName;
    private Timestamp date;
    private boolean uploaded;

    public FirmwareUploader(ConsoleContext ctx) {
        super(ctx);
        file = new File(ctx.getFileLocation());
        // The row key is the absolute path. The same file reached from another working directory
        // finds its row, but a copy at another path gets a new row.
        fileName = file.getAbsolutePath();
    }

    /**
     * Must run before uploadFile, because it sets the upload time and chooses between update and
     * insert. Ends the program when there is no connection or the lookup fails.
     */
    public void prepareFileUpload() {
        if (con == null) {
            System.exit(-1);
        }
        date = new Timestamp(System.currentTimeMillis());
        PreparedStatement pst = null;
        try {
            pst = con.prepareStatement(GET_FIRMWARE_BY_FILE_NAME);
            pst.setString(1, fileName);
            ResultSet rs = pst.executeQuery();
            // Only whether a row exists matters; the firmware_id it returns is not read.
            uploaded = rs.next();
            rs.close();
        } catch (SQLException e) {
            System.out.println("ERROR: " + e.getMessage());
            System.exit(-1);
        } finally {
            try {
                if (pst != null) pst.close();
            } catch (SQLException e) {
            }
        }
        if (uploaded) {
            System.out.println("Firmware " + fileName + " is already uploaded! Switching to update operation...");
        }
    }

    public void uploadFile() {
        // Relies on prepareFileUpload. Without it, uploaded is false and date is null, so an
        // insert is tried with a null upload date.
        if (uploaded) {
            executeUpdateTransaction(UPDATE_FIRMWARE_FILE);
        } else {
            executeAddTransaction(INSERT_FIRMWARE);
        }
    }

    /**
     * Insert and sequence update commit together; a failed sequence update rolls the row back.
     */
    protected void executeAddTransaction(String sql) {
        try {
            con.setAutoCommit(false);
            int id = getSequence("T_FIRMWARE");
            if (id < 0) {
                System.out.println("ERROR: No T_FIRMWARE sequence found");
                con.rollback();
                return;
            }
            byte[] bytes = fileToBytesFormatter(file);
            if (bytes == null) {
                System.out.println("ERROR: Cannot read " + fileName);
                con.rollback();
                return;
            }
            System.out.print("Uploading firmware " + fileName + "...");
            PreparedStatement pst = con.prepareStatement(sql);
            pst.setInt(1, id);
            pst.setString(2, fileName);
            pst.setTimestamp(3, date);
            pst.setBytes(4, bytes);
            pst.execute();
            pst.close();
            if (setSequence("T_FIRMWARE", id)) {
                con.commit();
                System.out.println("OK");
                System.out.println("Upload successful!");
            } else {
                con.rollback();
                System.out.println("ERROR: Failed to update last sequence");
            }
        } catch (SQLException e) {
            System.out.println("ERROR: " + e.getMessage());
            try {
                con.rollback();
            } catch (SQLException e1) {
            }
        } finally {
            closeConnection();
        }
    }

    /**
     * Replaces the binary and upload date of every row with this file name, all in one committed
     * transaction.
     */
    protected void executeUpdateTransaction(String sql) {
        try {
            con.setAutoCommit(false);
            byte[] bytes = fileToBytesFormatter(file);
            if (bytes == null) {
                System.out.println("ERROR: Cannot read " + fileName);
                con.rollback();
                return;
            }
            System.out.print("Updating binary of firmware " + fileName + "...");
            PreparedStatement pst = con.prepareStatement(sql);
            pst.setBytes(1, bytes);
            pst.setTimestamp(2, date);
            pst.setString(3, fileName);
            pst.execute();
            pst.close();
            con.commit();
            System.out.println("OK");
            System.out.println("Upload successful!");
        } catch (SQLException e) {
            System.out.println("ERROR: " + e.getMessage());
            try {
                con.rollback();
            } catch (SQLException e1) {
            }
        } finally {
            // The connection is closed after every outcome, so an uploader runs one transaction
            // only.
            closeConnection();
        }
    }

    /**
     * Nulling con after closing means a later prepareFileUpload sees no connection and ends the
     * program.
     */
    private void closeConnection() {
        try {
            con.close();
        } catch (SQLException e) {
        }
        con = null;
    }
}
