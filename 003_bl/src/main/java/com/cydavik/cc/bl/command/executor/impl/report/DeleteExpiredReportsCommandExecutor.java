package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Iterator;

/**
 * Deletes the expired reports and their temporary files.
 *
 */
public class DeleteExpiredReportsCommandExecutor extends AbstractCommandExecutor
{
	public CommandResult executeImpl( final Command command ) throws Exception
	{
		final ReportManager reportManager = BeanHelper.getReportManager();
		// The manager removes the expired report records and returns the file paths of those
		// reports, which are used to clean up temp files.
		final Collection reportsFilePaths = reportManager.deleteExpiredReports();
		if( reportsFilePaths != null && !reportsFilePaths.isEmpty() )
		{
			for( final Iterator it = reportsFilePaths.iterator(); it.hasNext(); )
				deleteReportFiles( (String) it.next() );

		}
		return new SuccessCommandResult();
	}

	/**
	 * Deletes every file in the cctemp directory named the report's file name plus one extension;
	 * all failures are swallowed so one bad path never fails the command.
	 */
	private void deleteReportFiles( final String filePath )
	{
		try
		{
			final File ccTempDir = new File( "/sg/jboss/cctemp/" );
			StringBuffer path = new StringBuffer( filePath );
			// Strips the directory part, e.g. "/a/b/rep1.pdf" becomes "rep1.pdf"; with no slash,
			// lastIndexOf gives -1 and nothing is removed.
			path = path.delete( 0, path.lastIndexOf( "/" ) + 1 );
			final File files[] = ccTempDir.listFiles( new CCFileFilter( path.toString() ) );
			for( int i = 0; i < files.length; i++ )
				files[i].delete();

		}
		catch( Exception ignored ) { }
	}

    /**
     * Accepts the given base name followed by one extension, so every derived temp file of a
     * report is matched, but not the files of a report whose name merely begins with it.
     */
    private static class CCFileFilter implements FilenameFilter {

        private String file;

        CCFileFilter(final String file) {
            this.file = file;
        }

        public boolean accept(final File dir, final String fileName) {

            if (file.length() > 0 && fileName.startsWith(file) && fileName.lastIndexOf('.') == file.length()) {
                return true;
            }
            return false;
        }

    }

}
