package com.cydavik.cc.bl.event.objects.license;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the license summary changed.
 */
public class LicSummaryUpdatedEvent extends CCEvent {
	/**
	 * No fields; listeners learn only that the summary changed.
	 */
	private static final long serialVersionUID = -3716184725659627983L;
}
