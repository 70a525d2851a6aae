/*
 * Watches text documents and acts only on removals. When the document marked with the
 * TF_BACKUP_CLUSTER_IP_HOSTNAME property becomes empty, it clears the backup node firmware version
 * and hardware model fields of the standalone cluster view. Inserts and attribute changes are
 * ignored.
 */
package com.cydavik.cc.ui.panes.setup.clustering.listeners;

import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class StandaloneClusterViewDocumentListener implements
		DocumentListener {

	private ClusterConfigurationHelper clusterConfigurationHelper;

	public StandaloneClusterViewDocumentListener(ClusterConfigurationHelper clusterConfigurationHelper) {
		this.clusterConfigurationHelper = clusterConfigurationHelper;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			// The document property tells the backup IP/hostname document apart from others.
			// Reading the full text and testing for zero length fires only once the field has been
			// fully emptied.
			if(e.getDocument().getProperty("TF_BACKUP_CLUSTER_IP_HOSTNAME") != null &&
					e.getDocument().getText(0, e.getDocument().getLength()).length() == 0) {
				clusterConfigurationHelper.getViewStandaloneCluster().getTfBackupNodeFirmwareVersion().setText("");
				clusterConfigurationHelper.getViewStandaloneCluster().getTfBackupNodeHardwareModel().setText("");
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}
}
