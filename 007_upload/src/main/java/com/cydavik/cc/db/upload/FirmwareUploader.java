package com.cydavik.cc.db.upload;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManagerBean;
import com.cydavik.cc.bl.file.builder.RFPFileBuilder;
import com.cydavik.cc.bl.file.rfp.RFPFileLoader;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Stores a firmware binary in T_FIRMWARE. The row is found by its file name (the firmware file's
 * absolute path, as the server stores it); an existing row gets the new binary, otherwise a row is
 * added with the next T_FIRMWARE sequence id and the firmware details that the server stores when
 * the admin client uploads the file (ADD_FIRMWARE), read from the file the same way; a file
 * without them is refused.
 */
public class FirmwareUploader extends AbstractUploader {

    protected final static String GET_FIRMWARE_BY_FILE_NAME = "SELECT firmware_id FROM T_FIRMWARE WHERE file_name = ?";
    protected final static String UPDATE_FIRMWARE_FILE = "UPDATE T_FIRMWARE SET firmware = ?, upload_date = ? WHERE file_name = ?";
    protected final static String INSERT_FIRMWARE = "INSERT INTO T_FIRMWARE (firmware_id, file_name, upload_date, firmware, title, version, device_class, publisher, description, auto_restart, appliance_type_name)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, coalesce(CAST(? AS boolean), false), ?)";
    protected final static String GET_APPLIANCE_TYPE_CLASS_BY_NAME = "SELECT appliance_type_class_name FROM T_APPLIANCE_TYPE WHERE appliance_type_name = ?";
    protected final static String GET_APPLIANCE_TYPE_NAME = "SELECT appliance_type_name FROM T_APPLIANCE_TYPE WHERE appliance_type_class_name = ?";

    private File file;
    private String fileName;
    private Timestamp date;
    private boolean uploaded;
    private Firmware firmware;
    private String applianceTypeName;

    public FirmwareUploader(ConsoleContext ctx) {
        super(ctx);
        file = new File(ctx.getFileLocation());
        fileName = file.getAbsolutePath();
    }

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
            uploaded = rs.next();
            rs.close();
            if (!uploaded) {
                firmware = readFirmware();
                applianceTypeName = firmware == null ? null : getApplianceTypeName(firmware);
            }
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
        } else if (applianceTypeName == null) {
            System.out.println("No firmware header with a known device class in " + fileName + "! Program terminated!");
            System.exit(-1);
        }
    }

    /**
     * The firmware details as the admin client reads them (FirmwareManagerPane): the
     * <Cydavik_File_Package> header at the head of the file, else the ./manifest.txt of a .bin
     * package (which the server stores under an .rfp name too), turned into a Firmware as
     * FileManagerBean.generateFirmwareFromXML does; null when neither gives a valid one.
     */
    private Firmware readFirmware() {
        Firmware frm = toFirmware(getRFPHeader());
        return frm != null ? frm : toFirmware(getManifest());
    }

    private static Firmware toFirmware(byte[] meta) {
        if (meta == null) {
            return null;
        }
        try {
            Object frm = RFPFileBuilder.newRFPFile(new RFPFileLoader().getRFPFileModel(meta).getDefinition()).process().getResult();
            // as the client's validateResult: no '$' in the title (a missing title fails there too)
            return frm instanceof Firmware && ((Firmware) frm).getTitle().indexOf('$') == -1 ? (Firmware) frm : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cuts the header as FirmwareManagerPane.getRFPHeader does: read in 8192-byte pages, the start
     * tag must be there once the trimmed text is longer than it, and the header ends with the first
     * end tag; null without one.
     */
    private byte[] getRFPHeader() {
        String FIRST_TAG = "<Cydavik_File_Package>";
        String FINAL_TAG = "</Cydavik_File_Package>";
        StringBuffer buffer = new StringBuffer();
        byte[] bytePage = new byte[8192];
        int szRead = -1;
        boolean hasStartTag = false;
        try (InputStream is = new FileInputStream(file)) {
            while ((szRead = is.read(bytePage)) != -1) {
                buffer.append(new String(bytePage, 0, szRead));
                if (!hasStartTag && buffer.toString().trim().length() > FIRST_TAG.length()) {
                    if (buffer.indexOf(FIRST_TAG) == -1) {
                        return null;
                    }
                    hasStartTag = true;
                }
                if (hasStartTag && buffer.indexOf(FINAL_TAG) > 0) {
                    String xmlHeader = buffer.toString().trim();
                    return xmlHeader.substring(0, xmlHeader.indexOf(FINAL_TAG) + FINAL_TAG.length()).getBytes();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The ./manifest.txt of a tar package, at most 8192 bytes, as
     * FirmwareManagerPane.getDominionUSTFirmware hands it to the server; null without one.
     */
    private byte[] getManifest() {
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new FileInputStream(file))) {
            for (TarArchiveEntry e = tar.getNextTarEntry(); e != null; e = tar.getNextTarEntry()) {
                if ("./manifest.txt".equals(e.getName())) {
                    if (e.getRealSize() > 8192L) {
                        return null;
                    }
                    byte[] buff = new byte[(int) e.getRealSize()];
                    tar.read(buff, 0, buff.length);
                    return buff;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The appliance type that FirmwareManagerBean.addFirmware stores for the firmware's device
     * class; null when no appliance type has that name.
     */
    private String getApplianceTypeName(Firmware frm) throws SQLException {
        String className = getString(GET_APPLIANCE_TYPE_CLASS_BY_NAME, frm.getDeviceClass());
        return className == null ? null : getString(GET_APPLIANCE_TYPE_NAME,
                FirmwareManagerBean.getFirmwareApplianceTypePK(new ApplianceTypePK(className), frm.getVersion()).getApplianceClassName());
    }

    private String getString(String sql, String value) throws SQLException {
        PreparedStatement pst = con.prepareStatement(sql);
        pst.setString(1, value);
        ResultSet rs = pst.executeQuery();
        String result = rs.next() ? rs.getString(1) : null;
        pst.close();
        return result;
    }

    public void uploadFile() {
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
            pst.setString(5, firmware.getTitle());
            pst.setString(6, firmware.getVersion());
            pst.setString(7, firmware.getDeviceClass());
            pst.setString(8, firmware.getPublisherName());
            pst.setString(9, firmware.getDescription());
            pst.setString(10, firmware.getAutoRestart());
            pst.setString(11, applianceTypeName);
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
            closeConnection();
        }
    }

    private void closeConnection() {
        try {
            con.close();
        } catch (SQLException e) {
        }
        con = null;
    }
}
