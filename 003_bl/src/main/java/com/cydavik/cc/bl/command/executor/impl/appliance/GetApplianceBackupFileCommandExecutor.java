/*
 * Turns a stored appliance backup into a packaged RFP file for download. executeImpl loads the
 * backup record, its appliance, that appliance's type and the raw backup bytes through the
 * ApplianceManager, then hands them to makeRFPFile. makeRFPFile writes the bytes and a generated
 * XML descriptor into temporary files that share one base name. It then runs the external rfp
 * program on the descriptor and reads the package it produced back into memory. escapeXml encodes
 * the record values placed in the descriptor, and the temporary files are deleted whether
 * packaging succeeds or fails.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceBackupFileCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceBackupFileCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Implements the functionality to get the backup file contents of an appliance.
 */
public class GetApplianceBackupFileCommandExecutor extends AbstractCommandExecutor {

    /**
     * Generated serial version UID
     */
	private static final long serialVersionUID = -5215088338663475001L;

    /**
     * The executor 
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        // The command must be a GetApplianceBackupFileCommand; any other type fails this cast with
        // a ClassCastException.
        GetApplianceBackupFileCommand appCmd = (GetApplianceBackupFileCommand) command;
        
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        
        // Retrieve the raw backup as stored in the database
        ApplianceBackup    backupInfo = applianceManager.getApplianceBackup( ctx, appCmd.getApplianceBackupPK() );
        // The backup record carries only the appliance key, so the appliance is loaded to reach
        // its type, whose name fills the DeviceClass and ApplianceType elements of the descriptor.
        Appliance          appliance  = applianceManager.getAppliance( ctx, backupInfo.getAppliancePK() );
        ApplianceType      type = applianceManager.getApplianceTypeByAppliance( appliance );
        // The file contents are fetched by the same backup key, separately from the metadata
        // record; unlike the lookups above, this call takes no context.
        byte[]             backupFile = applianceManager.getApplianceBackupItemFileByBackupId( appCmd.getApplianceBackupPK() );
        
        // The raw bytes are replaced by the packaged output, so the result carries the RFP file
        // rather than the stored backup.
        backupFile = makeRFPFile( backupFile, backupInfo, type );
        
        return new GetApplianceBackupFileCommandResult( backupFile );
    }
    
    /**
     * Creates an RFP file out of the backup file
     * 
     * @param backupFile
     * @param backupInfo
     * @param type
     * @return byte array with the binary data for the returned file
     * @throws Exception
     */
    private byte[] makeRFPFile( byte[] backupFile, ApplianceBackup backupInfo, ApplianceType type ) throws Exception 
    {
        // All three files are declared outside the try so the finally block can delete whichever
        // were assigned; any still null because an earlier step failed is skipped.
        File tempBackupFile = null;
        File tempXmlFile    = null;
        File newRfpFile     = null;
        byte[] resultBackup = null;
        
        try {
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            // The backup file is created with a unique name, and the other two files share its base
            // name.
            tempBackupFile = File.createTempFile("backup_temp", ".txt", tempDir);
            // Strips the four characters of the ".txt" suffix: backup_temp123.txt gives
            // backup_temp123, from which backup_temp123.xml and backup_temp123.rfp are formed.
            // Only the .txt file is actually created by createTempFile.
            String tempBase = tempBackupFile.getName().substring(0, tempBackupFile.getName().length() - 4);
    
            // copy to file
            OutputStream out = new FileOutputStream( tempBackupFile );
    
            InputStream in = new ByteArrayInputStream( backupFile );
            byte[] buf = new byte[1024];
            int numBytesRead = -1;
            // Copies the backup bytes into the temp file, at most 1023 bytes per pass; read
            // returns -1 once the array is exhausted, and an empty array produces an empty file.
            while ((numBytesRead = in.read(buf, 0, 1023)) != -1) {
                out.write(buf, 0, numBytesRead);
            }
    
            out.flush();
            // The file must be complete and closed before the rfp program reads it through the
            // SourceFile path in the descriptor.
            out.close();

            // Only the path is set here; the file itself is written by the rfp program, and
            // assigning it now lets the finally block remove the output even when the program
            // fails.
            newRfpFile = new File(tempDir, tempBase + ".rfp");

            // create xml
            tempXmlFile = new File(tempDir, tempBase + ".xml");

            // FileWriter writes the descriptor in the platform default character encoding.
            Writer xmlOut = new java.io.FileWriter( tempXmlFile );
            xmlOut.write( "<Cydavik_File_Package>\r\n" );
            xmlOut.write( "<RSAKeyFile>/usr/local/bin/RFPRSAKEY_PRIVATE.PEM</RSAKeyFile>\r\n" );
            xmlOut.write( "<Title>CommandCenter Appliance Backup File</Title>\r\n" );
            // Values from the backup record pass through escapeXml so characters such as & or <
            // cannot break the markup; a null name is written as the text null.
            xmlOut.write( "<Name>" + escapeXml( backupInfo.getName() ) + "</Name>\r\n" );
            xmlOut.write( "<Description>" + escapeXml( backupInfo.getDescription() ) + "</Description>\r\n" );
            xmlOut.write( "<Publisher>Example Vendor, Inc.</Publisher>\r\n" );
            xmlOut.write( "<Copyright>Copyright 2004, Example Vendor, Inc.</Copyright>\r\n" );
            xmlOut.write( "<Signed></Signed>\r\n" );
            // The same type name fills both the device class and the appliance type.
            xmlOut.write( "<DeviceClass>"+escapeXml( type.getName() )+"</DeviceClass>\r\n" );
            xmlOut.write( "<ApplianceType>"+escapeXml( type.getName() )+"</ApplianceType>\r\n" );
            // The backup's firmware version serves as the exact version and as both bounds of the
            // version range.
            xmlOut.write( "<Version>" + escapeXml( backupInfo.getFirmwareVersion() ) + "</Version>\r\n" );
            xmlOut.write( "<VersionMin>" + escapeXml( backupInfo.getFirmwareVersion() ) + "</VersionMin>\r\n" );
            xmlOut.write( "<VersionMax>" + escapeXml( backupInfo.getFirmwareVersion() ) + "</VersionMax>\r\n" );
            xmlOut.write( "<Model></Model>\r\n\r\n" );
            xmlOut.write( "<RFP_File>\r\n" );
            // Source and file name both point to the temporary copy of the backup; these paths are
            // written without escaping.
            xmlOut.write( "        <SourceFile>"+tempBackupFile.getAbsolutePath()+"</SourceFile>\r\n");
            xmlOut.write( "        <RC4KeyFile>/usr/local/bin/RFPRC4KEY_CC.TXT</RC4KeyFile>\r\n");
            xmlOut.write( "        <RSAKeyFile>/usr/local/bin/RFPRSAKEY_PRIVATE.PEM</RSAKeyFile>\r\n");
            xmlOut.write( "        <Length></Length>\r\n");
            xmlOut.write( "        <Signature></Signature>\r\n");
            xmlOut.write( "        <Encrypted></Encrypted>\r\n");
            xmlOut.write( "        <FileName>"+tempBackupFile.getAbsolutePath()+"</FileName>\r\n");
            xmlOut.write( "</RFP_File>\r\n" );
            xmlOut.write( "</Cydavik_File_Package>" );
            xmlOut.flush();
            xmlOut.close();

            // create rfp
            String cmd[] = {"/usr/local/bin/rfp", tempXmlFile.getAbsolutePath(), newRfpFile.getAbsolutePath()};
            // Runs the rfp program with the descriptor path and the output path as its two
            // arguments.
            Process proc = Runtime.getRuntime().exec(cmd);
            // waitFor blocks this thread until the program exits; a nonzero exit code is put into
            // the exception message and nothing is returned.
            int result = proc.waitFor();
            if (result != 0) {
                throw new Exception("Unable to create RFP file: "+result);
            }

            // Reads the package written by the rfp program back into memory with the same
            // 1023-byte loop used for the input.
            InputStream bin = new FileInputStream( newRfpFile );
    
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            buf = new byte[1024];
            numBytesRead = -1;
            while ((numBytesRead = bin.read(buf, 0, 1023)) != -1) {
                bout.write(buf, 0, numBytesRead);
            }
            bin.close();
    
            // toByteArray copies the collected bytes, so flushing and closing the in-memory stream
            // afterwards leaves the result intact.
            resultBackup = bout.toByteArray();
            bout.flush();
            bout.close();
        } finally {
            // Runs on success and failure alike, so no temporary file outlives the call;
            // File.delete returns false rather than throwing for a file that was never created.
            if (tempBackupFile != null) {
                tempBackupFile.delete();
            }
            if (tempXmlFile != null) {
                tempXmlFile.delete();
            }
            if (newRfpFile != null) {
                newRfpFile.delete();
            }
        }
        return resultBackup;
    }

    /**
     * Encodes a value as XML character data.
     */
    private static String escapeXml( Object value )
    {
        // String.valueOf accepts any object, so non-string values are encoded through their
        // toString, and null becomes the four characters null.
        String text = String.valueOf( value );
        // The initial capacity fits the unescaped text; the builder grows as entities lengthen it,
        // e.g. a<b of three characters becomes a&lt;b of six.
        StringBuilder sb = new StringBuilder( text.length() );
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Replaces the five characters XML reserves with their predefined entities and copies
            // every other character unchanged, so the output fits element content and quoted
            // attribute values alike.
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
