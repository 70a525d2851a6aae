package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteStoredReportsCommand;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Iterator;

/**
 * Delete the given stored reports and their temporary files 
 *
 */
public class DeleteStoredReportsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		final DeleteStoredReportsCommand cmd = (DeleteStoredReportsCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager(); 

	    // The manager deletes the given reports and returns their file paths for temp-file
	    // cleanup; null or empty means there is nothing further to remove.
	    final Collection reportsFilePaths = reportManager.deleteReports(cmd.getCollReportPKs());
	    
	   	if (reportsFilePaths != null && !reportsFilePaths.isEmpty()) {
    		
	   		for (final Iterator it = reportsFilePaths.iterator(); it.hasNext();) {
	   			deleteReportFiles((String)it.next());
	   		}
    	}
	    
		return new SuccessCommandResult();
	}

	 /**
     * Delete the files associated with this report
     * 
     * @param filePath
     */
    private void deleteReportFiles(final String filePath) {
    	// Any failure, including a null array from listFiles when the directory is missing, is
    	// ignored; report deletion still counts as successful.
    	try {
	    	File ccTempDir = new File("/sg/jboss/cctemp/");
	       
	        StringBuffer path = new StringBuffer(filePath);
	        // Keeps only the text after the last slash, e.g. "/x/y/r7" becomes "r7"; the temp
	        // files of the report are that base name followed by one extension, e.g. "r7.html".
	        path = path.delete(0, path.lastIndexOf("/")+1);
	        

	        //Filter the files in the temp directory that are the 
	        // path specified plus an extension
	        File[] files = ccTempDir.listFiles(new CCFileFilter(path.toString()));
	        for (int i = 0; i < files.length; i++) {
	        	files[i].delete();
	        }
	        
    	}
    	catch(Exception e) {
    		//Ignore any problems while trying to delete the reports
    	}
    }
    
	//This class is used for filtering a file
    private static class CCFileFilter implements FilenameFilter {
        
        private String file;
        
        CCFileFilter(final String file) {
            this.file = file;
        }
        
        /**
         * The base name followed by one extension, so a report named "r1" matches "r1.xml" but
         * not the files of "r10", and an empty name matches nothing.
         */
        public boolean accept(final File dir, final String fileName) {
            
            if (file.length() > 0 && fileName.startsWith(file) && fileName.lastIndexOf('.') == file.length()) {
                return true;
            }
            return false;
        }
        
    }
}
