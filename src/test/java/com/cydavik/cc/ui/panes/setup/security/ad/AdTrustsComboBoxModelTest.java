/*
 * Checks that the trust combo model shows a trust with direction 1 as the resource bundle's
 * incoming-direction label rather than as the trust object.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import org.junit.Test;

/** The trust direction combo holding the trusts themselves. */
public class AdTrustsComboBoxModelTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void showsTheDirectionLabelOfATrust() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		AdTrustsComboBoxModel model = new AdTrustsComboBoxModel(ctx);
		ADDomainTrust trust = new ADDomainTrust();
		trust.setDirection(Integer.valueOf(1));
		model.addElement(trust);
		// The expected text comes from the context's own bundle, so the test holds for whichever
		// language that bundle loads.
		assertEquals(ctx.getResourceBundle().getString("msg_trust_direction_incoming"), model.getElementAt(0));
	}
}
