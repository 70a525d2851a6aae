/*
 * Stores or returns the HTML template for the Java download page and the required Java version,
 * writing the page and script files under the Apache htdocs tree. executeImpl first reads three
 * config properties. If asked, it writes the custom template, the live download page and
 * jreDetectorParams.js, then saves the enable flag and the custom version. If asked, it reads both
 * templates into the result. toJavaScriptString escapes versions before they go into the script,
 * and after either branch the files are pushed by rsync to the backup cluster node, but only when
 * this node is primary with a backup.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.appliance.firmware.exceptions.FirmwareManagerException;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.CustomJreCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.CustomJreParametersCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.ejb.EJBException;

/**
 * Creates the files required so we can provide a custom
 * java download page from the Command Center
 *
 */
public class CustomJreParametersCommandExecutor extends AbstractCommandExecutor
{

	private static final long serialVersionUID = 1L;
	/**
	 * Config property keys; custom_jre holds the string true or false.
	 */
	public static final String CUSTOM_JRE_DB_PROPERTY = "custom_jre";
	public static final String REQUIRED_JAVA_VERSION_DB_PROPERTY = "required_java_version";
	public static final String CUSTOM_REQUIRED_JAVA_VERSION_DB_PROPERTY = "custom_required_java_version";
	/**
	 * The custom template is written by the update branch, while the default template is only ever
	 * read.
	 */
	public static final String customJreTemplatePath = "/sg/apache/htdocs/plugin/customJreTemplate";
	public static final String defaultJreTemplatePath = "/sg/apache/htdocs/plugin/defaultJreTemplate";
	public static final String downloadJrePagePath = "/sg/apache/htdocs/plugin/jre_download_page.html";
	public static final String jreDetectorParamsPath = "/sg/apache/htdocs/jreDetectorParams.js";
	public static final String htmlJavaVersionGetter = "/sg/apache/htdocs/required_java_version.html";
	   
	public CommandResult executeImpl(Command command) throws Exception
	{
		ConfigManager configManager = BeanHelper.getConfigManager();
		CustomJreParametersCommand cmd = (CustomJreParametersCommand) command;
        CustomJreCommandResult result=null; 
        // Read before either branch, so when one call both updates and gets, the returned flag and
        // custom version are the values from before this update, since setProperty runs later.
        String customJre=configManager.getProperty(CUSTOM_JRE_DB_PROPERTY);
        String requiredJavaVersion = configManager.getProperty(REQUIRED_JAVA_VERSION_DB_PROPERTY);
        String customRequiredJavaVersion=configManager.getProperty(CUSTOM_REQUIRED_JAVA_VERSION_DB_PROPERTY);
        if(cmd.isUpdateJreTemplate()){
            result = new CustomJreCommandResult();
            //Save template
            OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(customJreTemplatePath),"UTF8");
            out.write(cmd.getCustomHtmlTemplate().toString());
            out.flush();
            out.close();
            
            //Copy template
            out=new OutputStreamWriter(new FileOutputStream(downloadJrePagePath),"UTF8");
            // The live page is the custom template when enabled, otherwise a copy of the default
            // template file.
            if(cmd.isCustomJreEnabled()){
                out.write(cmd.getCustomHtmlTemplate().toString());
            } else{
                
                StringBuffer sb=new StringBuffer();
                InputStreamReader in = new InputStreamReader (new FileInputStream(defaultJreTemplatePath),"UTF8");
                int buf=0;
                // Copies one char at a time until read returns -1; the cast keeps the value
                // because read returns a single UTF-16 unit in 0..65535.
                while( (buf=in.read()) > -1){
                    sb.append((char)buf);
                }
                out.write(sb.toString());
                in.close();
            }
            out.flush();
            out.close();
            
            //Write the JRE detector parameters
            out=new OutputStreamWriter(new FileOutputStream(jreDetectorParamsPath),"UTF8");
            if(cmd.isCustomJreEnabled()){
                out.write("var requiredJavaVersion=\""+toJavaScriptString(cmd.getCustomJavaVersion())+"\";\n");
            } else{
                out.write("var requiredJavaVersion=\""+toJavaScriptString(requiredJavaVersion)+"\";\n");
            }
            out.write("var htmlDownloadJrePage=\"/plugin/jre_download_page.html\";");
            out.flush();
            out.close();
            //Save in db
            configManager.setProperty(CUSTOM_JRE_DB_PROPERTY, cmd.isCustomJreEnabled()?"true":"false");
            configManager.setProperty(CUSTOM_REQUIRED_JAVA_VERSION_DB_PROPERTY, cmd.getCustomJavaVersion());
            result.setUpdateSuccessfully(true);
        }
        
        // When both flags are set this runs after the update and replaces its result, so the
        // caller sees the templates but not updateSuccessfully.
        if(cmd.isGetJreTemplate()){
            result = new CustomJreCommandResult();
            StringBuffer defaultJreTemplate=new StringBuffer();
            StringBuffer customtJreTemplate=new StringBuffer();
        
            InputStreamReader in = new InputStreamReader (new FileInputStream(defaultJreTemplatePath),"UTF8");
            int buf=0;
            while( (buf=in.read()) > -1){
                defaultJreTemplate.append((char)buf);
            }
            in.close();
            result.setDefaultHtmlTemplate(defaultJreTemplate);
            
            in = new InputStreamReader (new FileInputStream(customJreTemplatePath),"UTF8");
            buf=0;
            while( (buf=in.read()) > -1){
                customtJreTemplate.append((char)buf);
            }
            in.close();
            result.setCustomHtmlTemplate(customtJreTemplate);
            result.setJavaVersion(requiredJavaVersion);
            result.setCustomJavaVersion(customRequiredJavaVersion);
            // Anything but the exact string true, including an unset property, reads as disabled.
            result.setCustomJreEnabled(customJre!=null && customJre.equals("true"));
        }
        
        // Runs on every call, including get-only calls and calls with neither flag set.
        synchronizeCustomJreOnCluster();
        
        // Null when neither flag is set.
        return result;
	}
    
	
	/**
	 * Escapes a value for use inside a double quoted JavaScript string literal.
	 */
	private static String toJavaScriptString(String value)
	{
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
					|| c == '&' || c == '/' || c == '\u2028' || c == '\u2029' || c == 0x7f) {
				sb.append(String.format("\\u%04x", Integer.valueOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
     * Synchronizes the files with the backup node of the cluster using rsync.
     * 
     * @throws Exception
     */
    private void synchronizeCustomJreOnCluster() throws Exception 
    {
        ConfigManager config = BeanHelper.getConfigManager();

        // Check Cluster configuration. To send custom Jre must be Primary with Backup
        try {
            ClusterConfiguration cluster = BeanHelper.getClusterConfiguration();
            ClusterState state = cluster.getClusterState();

            // Any other mode or submode returns without syncing, as there is no backup node to
            // receive the files.
            if (!"CLUSTER_MODE_PRIMARY".equals(state.getMode()) || !"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(state.getSubMode())) {
                return;
            }
            
            String sshPort = config.getProperty("backup.node.diagnostic.console.port");
            String backupHost = config.getProperty("cluster.remote.public.ip");

            // The rsync script needs both the backup host's public IP and its port, so a missing
            // or empty value stops the sync with an exception.
            if ((sshPort == null || "".equals(sshPort)) || (backupHost == null || "".equals(backupHost))) {
                throw new FirmwareManagerException("Cannot make RSYNC synchronization.");
            }
            
            /**
             * Run the rsync script against the backup node.
             */
            try {
                // Host comes before port in the script arguments; any failure is rethrown wrapped
                // in CommandException.
                FileHelper.executeShellCommand(new String[] { "/sg/bin/sg-rsync.sh", backupHost, sshPort }, this);
            } catch (Exception e) {
                throw new CommandException(e);
            }

        } catch (ConfigManagerException e) {
            throw new CommandException(e);
        } catch (EJBException e) {
            throw new CommandException(e);
        }
    }
}
