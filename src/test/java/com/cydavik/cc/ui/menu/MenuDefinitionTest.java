package com.cydavik.cc.ui.menu;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.ui.CCContext;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The client's menu definition as CommandCenterStrategyMenu reads it: every class that an item, tab,
 * strategy or dynamic item names (and every class a strategy's "type" parameter names) exists, and
 * the classes that the loader, CCSimpleMenuAction and ResourcesCache build have the one public
 * constructor taking the context that they call. The menus' controllers are shared instances; a
 * tab's pane is built with its tabbed parent too.
 */
public class MenuDefinitionTest {

	@Test
	public void everyClassOfTheMenuDefinitionLoads() throws Exception {
		final List<String> wrong = new ArrayList<String>();
		SAXParserFactory.newInstance().newSAXParser().parse(
				getClass().getClassLoader().getResourceAsStream(
						"com/cydavik/cc/ui/menu/ccmenu_strategy.xml"), new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// A param carries its class name in "value"; every other element carries it in
				// "class".
				String name = attributes.getValue(qName.equals("param") ? "value" : "class");
				// Elements with no class, and params whose value is not a class under "com.", are
				// not checked.
				if (name == null || (qName.equals("param") && !name.startsWith("com."))) {
					return;
				}
				try {
					// Loaded without initialization, so only that the class exists is checked and
					// no static initializer runs.
					Class<?> clazz = Class.forName(name, false, getClass().getClassLoader());
					Constructor<?>[] cons = clazz.getConstructors();
					// Menus, params and tabs are exempt from the constructor rule: menu
					// controllers are shared instances, and a tab's pane also takes its tabbed
					// parent.
					if (!qName.equals("menu") && !qName.equals("param") && !qName.equals("tab") && (cons.length != 1
							|| !Arrays.equals(cons[0].getParameterTypes(), new Class[] { CCContext.class }))) {
						wrong.add(qName + " " + name + ": not one public constructor(CCContext)");
					}
				} catch (ClassNotFoundException e) {
					wrong.add(qName + " " + name + ": no such class");
				}
			}
		});
		// Comparing against an empty list makes the failure report every wrong entry at once.
		assertEquals(new ArrayList<String>(), wrong);
	}
}
