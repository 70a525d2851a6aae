package com.cydavik.cc.ui.menu;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.MenuController;
import com.cydavik.cc.ui.menu.controller.ViewController;
import com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy;
import com.cydavik.cc.ui.menu.strategy.MenuStrategy;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Component;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Command Center menu structure
 * 
 *  <menubar id="ccmenubar">
 *  	<menu id="ccmenu" mid="ccmenu_mid" icon="emptygif">
 *  		<menuitem id="menuid1"
 *  				  type="simple"
 *  				  class="CCSimpleServicesMenu"   
 *              	  mid="m_new"
 *              	  icon="new.gif"             	            	  
 *              	  />
 *              	  
 *          <menuitem id="menuid2"
 *          		  type="tabbed"
 *          		  class="CCNewObjectMenu"
 *          		  mid="m_new"
 *          		  icon="new.gif"
 *          		  name="New"
 *          		  >
 *          		  <tab id="newobject">
 *          		  		<strategy class="CCNodeGUIStrategy">
 *          		  			<param name="dyna_element" value="cydavik"/>
 *          		  			<param name="parent_classname" value="CydavikComputer"/>
 *          		  			<param name="parent_uid_loc" value="servicetag"/>
 *          		  		</strategy>
 *          		  		<strategy class="CCDeviceGUIStrategy"/>
 *          		  		<strategy class="CCOutletGUIStrategy"/>
 *          		  </tab>          		  
 *          </menuitem>
 *  	</menu>
 *  </menubar>
 *
 */

public class CommandCenterStrategyMenu extends DefaultHandler implements Runnable, CommandCenterMenu, EventerListener {						 

	private CCContext ctx;										//Application context
	private CCResourceBundle resource;							//Application resources
	private JMenuBar menuBar;									//root menubar
	private boolean loaded;										//flag for loaded menu structure
	private boolean loadAttempted;								//flag for a finished load attempt
	private Map menuItemActions;								//strings (ids) -> menu actions (CCMenuAction)
	private Map nameToMenuItem;									//strings (ids) -> menu items (JMenuItem)
    
	private Stack parseStack;									//xml parsing stack
	
	private Map nameToMenu;		
	
	///////////////////////Needed for  the dynamic menu items////////////////////////////
	private Map dynamicMenus;
	private List lstDynamicMenus;
	/**
	 * Invisible marker item; the lead marker defines the injection point for the dynamic menu items.
	 */
	private class HiddenMenuItem extends JMenuItem{		
		
		private String id;
		private boolean isLead;
		
		public HiddenMenuItem(boolean isLead){
			this.isLead = isLead;
			super.setEnabled(false);
			super.setVisible(false);
		}

		/**
		 * This is deliberately a no-op, so that enable and disable passes over the menu never make
		 * the marker usable.
		 */
		public void setEnabled(boolean b) {
			
		}
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public boolean isLead() {
			return isLead;
		}
		
		public void setLead(boolean isLead) {
			this.isLead = isLead;
		}						
	}	
	
	/** A simple monitor */
	private Object monitorObject = new Object();
	private LinkedList menuComponents = new LinkedList();
	private String emptyIcon;

    /** xml structure element name */
    private static final String ELEMENT_MENUBAR = "menubar";
    /** xml structure element name */
    private static final String ELEMENT_MENU = "menu";
    /** xml structure element name */
    private static final String ELEMENT_MENUITEM = "menuitem";
    /** xml structure element name */
    private static final String ELEMENT_TAB = "tab";
    /** xml structure element name */
    private static final String ELEMENT_STRATEGY = "strategy";
    /** xml structure element name */
    private static final String ELEMENT_PARAM = "param";
	/**Element to identify the entry point for the dynamic items*/
	private static final String ELEM_DYNAMIC_MENU_ITEMS = "dynamic_menu_itmes";

    
    /** xml structure attribute id*/
    private static final String ATTRIBUTE_ID = "id";
    /** xml structure attribute mid*/
    private static final String ATTRIBUTE_MID = "mid";
    /** xml structure attribute icon*/
    private static final String ATTRIBUTE_ICON = "icon";
    /** xml structure attribute name*/
    private static final String ATTRIBUTE_NAME = "name";
    /** xml structure attribute class*/
    private static final String ATTRIBUTE_CLASS = "class";
    /** xml structure attribute type*/
    private static final String ATTRIBUTE_TYPE = "type";
    /** xml structure attribute value*/
    private static final String ATTRIBUTE_VALUE = "value";
    
    
    /** xml structure attribute value*/
    private static final String ATTRIBUTE_VALUE_SIMPLE = "simple";
    /** xml structure attribute value*/
    private static final String ATTRIBUTE_VALUE_TABBED = "tabbed";
    /** xml structure attribute value*/
    private static final String ATTRIBUTE_VALUE_SEPARATOR  = "separator";

    /** xml structure attribute strategy*/
    private static final String ATTRIBUTE_STRATEGY = "strategy";
    
    private String menuFileName;

    /**
     * Constructor
     * @param ctx
     */
    public CommandCenterStrategyMenu(CCContext ctx) {
    	this.ctx = ctx;
        resource = ctx.getResourceBundle();
        emptyIcon="empty.gif";
        //Default menu structure file
        menuFileName = "com/cydavik/cc/ui/menu/ccmenu_strategy.xml";
        loaded = false;
        menuItemActions = new HashMap();
        nameToMenuItem = new HashMap();
        nameToMenu = new HashMap();
        
        dynamicMenus = new HashMap();
        lstDynamicMenus= new ArrayList();
        
        parseStack = new Stack();
        menuBar = new JMenuBar();
    }


    /**
     * Set XML-file with menu structure
     * @param fileName with menu structure
     */
	public void setMenuFileName(String fileName) {
		this.menuFileName = fileName; 
	}
	
	/**
	 * Returns the constructed menu-bar
	 * @return the menu-bar
	 */
	public JMenuBar getMenuBar() {
		return menuBar;
	}
	
	public void load() {
		run();
	}
	
	/**
	 * Returns the loading state of the menu-structure
	 * @return true if the file was loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Return the menu-item belonging the name
	 * 
	 * @param name key for the menu-item
	 * @return the menu-item
	 */
	public JMenuItem getMenuItem(String name) {		
		synchronized(monitorObject) {
			// This blocks until run() has finished a parse attempt. If parsing failed, the item
			// may be missing and null is returned.
			while(!loaded && !loadAttempted) {
				try {
					// An interrupt ends the wait and the interrupt status of the thread is kept.
					monitorObject.wait();
				} catch(InterruptedException e) {					
					Thread.currentThread().interrupt();
					break;
				}
			}
			return (JMenuItem)nameToMenuItem.get(name);
		}
	}
	
	public JMenu getMenu(String name) {
		return (JMenu)nameToMenu.get(name);
	}
	
	public List getMenuComponents(String name) {
		List result = new ArrayList();
		JMenu menu = (JMenu)nameToMenu.get(name);
		if (menu != null) {
			Component [] menuComponents = menu.getMenuComponents(); 
			for(int i = 0; i < menuComponents.length; i++) {
				if(!(menuComponents[i] instanceof HiddenMenuItem)){
					result.add(menuComponents[i]);
				}
			}
		}
		return result;
	}
	
	/**
	 * Update menu-actions
	 */
	public void update() {
		
		// The update work, to be run on the event dispatch thread
		Runnable runnable = new Runnable(){
			public void run() {
		
				for (Iterator menuIter = nameToMenu.keySet().iterator(); menuIter.hasNext();){
		    		CCMenu menu=(CCMenu)nameToMenu.get(menuIter.next());
		    		menu.update();
		    	}
		        for (Iterator it = menuItemActions.values().iterator(); it.hasNext();) {
		            CCMenuAction a = (CCMenuAction)it.next();
		            a.update();
		        }

		        fillDynamicMenus();
		        cleanMenuBar(menuBar);
			}
		};
		
		// Ensure that the invocation is thread-safe
		if(SwingUtilities.isEventDispatchThread()){
			runnable.run();
		}
		else{
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}			
		}
	}
	
	private Collection getDynamicMenus(){
		return lstDynamicMenus;
	}
	
	private MenuProducer getMenuProducer(String menuID){
		return (MenuProducer)dynamicMenus.get(menuID);
	}
	
	/**
	 * Rebuilds every dynamic menu, inserting the items of its producers after the lead markers.
	 */
	private void fillDynamicMenus(){
		synchronized (monitorObject) {
			Collection dynamicMenus = getDynamicMenus();
			Iterator iter = dynamicMenus.iterator();
			while(iter.hasNext()){
				
				List lstMenus = new ArrayList();
				
				JMenu dynamicMenu = (JMenu)iter.next();
				Component[] components = dynamicMenu.getMenuComponents();
				
				int componentCount = components.length;
				boolean start = false;
				
				// A lead marker switches copying off until the next marker. Everything after it,
				// up to and including the non-lead end marker, is dropped and replaced by the
				// producer's current items. The end marker sets start back to false, so it and the
				// components after it are kept. Because of this, stale items from the previous
				// fill are discarded on every update.
				for(int i = 0; i < componentCount; i++){
					
					Component component = components[i];
					
					if(component instanceof HiddenMenuItem){
						
						HiddenMenuItem pointer = (HiddenMenuItem)component;
						start = pointer.isLead();
						
						if(start){
							
							lstMenus.add(component);
							
							String id = pointer.getId();
							
							// The id comes from the lead marker, and registerDynamicItems
							// registered that id in dynamicMenus. A marker whose producer was not
							// registered gives null here, and the next line then fails.
							MenuProducer menuProducer = getMenuProducer(id);
							
							JComponent[] menuItems = menuProducer.getMenuItems();
							// A null array from the producer leaves the dynamic section empty, but
							// the lead marker is kept.
							if(menuItems != null){
								
								for(int j = 0; j < menuItems.length; j++){
									
									JComponent item = menuItems[j];
									lstMenus.add(item);
								}
							}
						}
					}
					
					// This runs for the end marker too, because start is reassigned to false just
					// above. The end marker therefore stays in the list as the boundary for the
					// next fill.
					if (start == false) {
						lstMenus.add(component);
					}
				}
				// The menu is rebuilt from lstMenus in two passes. This pass filters the items
				// into menuComponents, and the next pass adds them back in order.
				dynamicMenu.removeAll();
				
				this.menuComponents.clear();				
				Object defaultViewItem = null;
				for (Iterator iterator = lstMenus.iterator(); iterator.hasNext();) {					
					Object obj = iterator.next();					
					// A fresh separator is created instead of reusing the old one, and the list is
					// shared across all dynamic menus. It is cleared for each menu, so it only
					// ever holds the menu currently being filled.
					if (obj instanceof JSeparator) {						
						this.menuComponents.add(new JSeparator());
					} else if (obj instanceof JMenuItem) {							
						// The "default view" item is pulled out of sequence here. At most one such
						// item is kept, the last one found, and it is re-inserted just before the
						// "custom view" entry. If no custom view entry exists, the default view
						// item is dropped from the menu.
						if (((JMenuItem) obj).getText().indexOf(resource.getString("mi_node_default_view")) > -1								
								|| ((JMenuItem) obj).getText().indexOf(resource.getString("mi_device_default_view")) > -1)
							defaultViewItem = obj;
						else
							this.menuComponents.add((JMenuItem) obj);
					}
				}
				
				// Only JMenuItem and JSeparator survive the rebuild. Any other component type
				// produced by a MenuProducer is silently lost, and so are HiddenMenuItem markers,
				// since they are JMenuItems and would be kept.
				for (int t = 0; t < this.menuComponents.size(); t++) {
					Object obj =this.menuComponents.get(t);
					
					if (obj instanceof JMenuItem) {												
							//insert by-default-view to the menu immediate next to an entry with create-custom view
							if (((JMenuItem) obj).getText().indexOf("Create Custom View") > -1
								|| ((JMenuItem) obj).getText().indexOf(resource.getString("mi_device_custom_view")) > -1
								|| ((JMenuItem) obj).getText().indexOf(resource.getString("mi_node_custom_view"))  > -1) {
								
								// If several entries match the custom view text, the same default
								// view item is added before each of them. Swing moves a component
								// when it is added again, so it ends up before the last match.
								if (defaultViewItem != null)
									dynamicMenu.add((JMenuItem) defaultViewItem);
							}										
							dynamicMenu.add((JMenuItem) obj);
							
					} else if (obj instanceof JSeparator) {
						dynamicMenu.addSeparator();
					}					
				}
			}
		}
	}

	/**
	 * The parsing of the XML-file
	 */
	public void run() { 		
		// Parsing holds the monitor, so getMenuItem and fillDynamicMenus cannot see a half-built
		// menu structure.
		synchronized(monitorObject) {
			try {
		        SAXParserFactory factory = SAXParserFactory.newInstance();
		        // External entities are disabled before the parser is created. They must be set on
		        // the factory, because setting them later has no effect on this parser.
		        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		        SAXParser parser = factory.newSAXParser();
		        InputStream is = this.getClass().getClassLoader().getResourceAsStream(menuFileName);
		        parser.parse(is, this);
		        // This is set only after a complete parse with no exceptions. Errors thrown inside
		        // startElement and endElement are caught there, so they do not prevent loaded from
		        // becoming true.
		        loaded = true;
			} catch(Exception e) {
				ctx.getLog().debug(e);
			}
			// This notifies waiters even on failure. The waiters stop waiting once an attempt has finished.
			loadAttempted = true;
			monitorObject.notifyAll();			
		}
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
	    	if(qName.equals(ELEMENT_MENUBAR)) {
	    		//do nothing yet
	    	} else if(qName.equals(ELEMENT_MENU)) {
	    		startConstructMenu(attributes);
	    	} else if(qName.equals(ELEMENT_MENUITEM)) {
	    		startConstructMenuItem(attributes);
	    	} else if(qName.equals(ELEMENT_TAB)) {
	    		startConstructTab(attributes);
	    	} else if(qName.equals(ELEMENT_STRATEGY)) {
	    		startConstructStrategy(attributes);
	    	} else if(qName.equals(ELEMENT_PARAM)) {
	    		startConstructParameter(attributes);
	    	} else if(qName.equals(ELEM_DYNAMIC_MENU_ITEMS)){
				registerDynamicItems(attributes);	    		
	    	} else {
	    		// This exception is caught just below and only printed, so parsing continues past
	    		// unknown elements.
	    		throw new SAXException("Unknown element: " + qName);
	    	}
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
	
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	try {
	    	if(qName.equals(ELEMENT_MENUBAR)) {
	    		//do nothing yet
	    	} else if(qName.equals(ELEMENT_MENU)) {
	    		finishConstructMenu();
	    	} else if(qName.equals(ELEMENT_MENUITEM)) {
	    		finishConstructMenuItem();
	    	} else if(qName.equals(ELEMENT_TAB)) {
	    		finishConstructTab();
	    	} else if(qName.equals(ELEMENT_STRATEGY)) {
	    		finishConstructStrategy();
	    	} else if(qName.equals(ELEMENT_PARAM)) {
	    		finishConstructParameter();
	    	} else if(qName.equals(ELEM_DYNAMIC_MENU_ITEMS)){	    		
	    	} else {
	    		throw new SAXException("Unknown element: " + qName);
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
	private void startConstructMenu(Attributes attributes) throws SAXException {
		String id = attributes.getValue(ATTRIBUTE_ID);
		checkNull(id, ATTRIBUTE_ID);
		String mid = attributes.getValue(ATTRIBUTE_MID);
		checkNull(mid, ATTRIBUTE_MID);
		String icon = attributes.getValue(ATTRIBUTE_ICON);				
		String strategyClass = attributes.getValue(ATTRIBUTE_STRATEGY);
		DefaultMenuStrategy strategy = null;
		
		if (strategyClass != null)
			strategy = (DefaultMenuStrategy) constructClass(strategyClass);
		
		CCMenu menu = new CCMenu(resource.getString(id), ctx,strategy);		
		menu.putClientProperty("id", id);
		if (icon != null) {
			menu.setIcon(ctx.getImageIcon(icon));	
		}
		nameToMenu.put(id,menu);

		// The mnemonic is the first character of the localized mid string. An empty resource
		// string throws here.
		menu.setMnemonic(resource.getString(mid).charAt(0));
		
		String clazz = attributes.getValue(ATTRIBUTE_CLASS);				
		if (clazz != null) {
			MenuController instance = (MenuController) constructClass(clazz);
			instance.setMenu(menu);
		}	
		// The menu stays on the stack until its end tag. Nested items and dynamic markers attach
		// to whatever menu is on top.
		parseStack.push(menu);
	}
	
	private void finishConstructMenu() throws SAXException {
		JMenu menu = (JMenu)parseStack.pop();
		// An empty stack means this was a top-level menu, so it goes on the menubar. Otherwise it
		// is nested into the enclosing menu.
		if(parseStack.empty()) {
			menu.setOpaque(false);
        	menuBar.add(menu);
    	} else {
    		JMenu parentMenu = (JMenu)parseStack.peek();
        	parentMenu.add(menu);
        }
	}
	
	private void startConstructMenuItem(Attributes attributes) throws SAXException {
		String type = attributes.getValue(ATTRIBUTE_TYPE);
		if(ATTRIBUTE_VALUE_SIMPLE.equals(type)) {
			constructSimpleMenuItem(attributes);
		} else if(ATTRIBUTE_VALUE_TABBED.equals(type)) {
			constructTabbedMenuItem(attributes);
		} else if(ATTRIBUTE_VALUE_SEPARATOR.equals(type)) {
			// A separator is not pushed. finishConstructMenuItem therefore sees a menu on top and
			// returns early.
			JMenu menu = (JMenu)parseStack.peek();
        	menu.addSeparator();
		} else {
			throw new SAXException("Unknown menu item type: " + type);
		}
	}

	private void constructSimpleMenuItem(Attributes attributes) throws SAXException {		
		CCMenuItem item = new CCMenuItem();
		item.id = attributes.getValue(ATTRIBUTE_ID);
		item.clazz = attributes.getValue(ATTRIBUTE_CLASS);
		item.mid = attributes.getValue(ATTRIBUTE_MID);
		item.icon = attributes.getValue(ATTRIBUTE_ICON);		
		parseStack.push(item);
	}

	private void constructTabbedMenuItem(Attributes attributes) throws SAXException {		
		CCTabbedMenuItem item = new CCTabbedMenuItem();
		item.id = attributes.getValue(ATTRIBUTE_ID);
		item.clazz = attributes.getValue(ATTRIBUTE_CLASS);
		item.mid = attributes.getValue(ATTRIBUTE_MID);
		item.icon = attributes.getValue(ATTRIBUTE_ICON);
		item.name = attributes.getValue(ATTRIBUTE_NAME);
		parseStack.push(item);
	}

	private void finishConstructMenuItem() throws SAXException {
		// This guards the separator case, where nothing was pushed for this element.
		if (!(parseStack.peek() instanceof CCMenuItem))
			return;
		
		CCMenuItem item = (CCMenuItem)parseStack.pop();
		CCMenuAction itemAction = null;
		
		// Items without an icon get the empty icon, presumably so that text lines up with items
		// that do have icons.
		if (item.icon == null)
			item.icon = emptyIcon;	
		
		if(item instanceof CCTabbedMenuItem) {
			itemAction = new CCTabbedMenuAction(ctx, item);
		} else {
			itemAction = new CCSimpleMenuAction(ctx, item);
		}
		
		CCMenu menu = (CCMenu)parseStack.peek();
		menu.add(itemAction.getMenuItem());
		
		// A duplicate id replaces the earlier action and item in both maps. Both items still
		// remain in the menu.
		menuItemActions.put(item.id, itemAction);
		nameToMenuItem.put(item.id, itemAction.getMenuItem());		
	}
	
	private void startConstructTab(Attributes attributes) throws SAXException {
		CCMenuPanel panel = new CCMenuPanel();
		panel.id = attributes.getValue(ATTRIBUTE_ID);
		panel.clazz = attributes.getValue(ATTRIBUTE_CLASS);
		parseStack.push(panel);
	}
	
	private void finishConstructTab() throws SAXException {
		CCMenuPanel panel = (CCMenuPanel)parseStack.pop();
		// A tab must sit directly inside a tabbed menuitem, otherwise this cast fails.
		CCTabbedMenuItem tabbed = (CCTabbedMenuItem)parseStack.peek();
		if(tabbed.tabs==null) {
			tabbed.tabs = new ArrayList();
		}
		tabbed.tabs.add(panel);
	}
	
	private void startConstructStrategy(Attributes attributes) throws SAXException {
		String strategyClazz = attributes.getValue(ATTRIBUTE_CLASS);
		MenuStrategy strategy = (MenuStrategy)constructClass(strategyClazz);
		parseStack.push(strategy);
	}
	
	private void finishConstructStrategy() throws SAXException {
		MenuStrategy strategy = (MenuStrategy)parseStack.pop();
		CCMenuPanel panel = (CCMenuPanel)parseStack.peek();
		if(panel.strategies==null) {
			panel.strategies = new ArrayList();
		}
		panel.strategies.add(strategy);
	}
	
	private void startConstructParameter(Attributes attributes) throws SAXException {
		// A param applies to the strategy currently on top of the stack, so it must be nested
		// inside a strategy element.
		MenuStrategy strategy = (MenuStrategy)parseStack.peek();
		strategy.setParameter(attributes.getValue(ATTRIBUTE_NAME), attributes.getValue(ATTRIBUTE_VALUE));								
	}
	
	private void finishConstructParameter() throws SAXException {
	}
	
	private void registerDynamicItems(Attributes attributes){
						
		String id = attributes.getValue(ATTRIBUTE_ID);
		String producerClass = attributes.getValue(ATTRIBUTE_CLASS);	
		
		// Producers come from the resources cache rather than from constructClass, so instances
		// may be shared.
		MenuProducer menuProducer = (MenuProducer)ctx.getResourcesCache().getResource(producerClass);
		dynamicMenus.put(id,menuProducer);
		
		JMenu menu = (JMenu)parseStack.peek();
		lstDynamicMenus.add(menu);
		//insert dynamic menu in list of JMenus
				
		HiddenMenuItem startPointer = new HiddenMenuItem(true);
		startPointer.setId(id);
		// The lead marker and the end marker bracket the region that fillDynamicMenus replaces.
		// Both are invisible and cannot be enabled.
		menu.add(startPointer);
		
		HiddenMenuItem endPointer = new HiddenMenuItem(false);
		menu.add(endPointer);
	}
	
	private void checkNull(Object obj, String attribute) throws SAXException {
		if(obj == null) {
			throw new SAXException("Unable to construct element due missing attribute: " + attribute);
		}
	}
	
    private Object constructClass(String name) throws SAXException {
    	// These two controllers are shared instances from the context rather than new objects.
    	if(name.equals(ApplicationsController.class.getName())) {
    		return ctx.getApplicationsController();
    	}
    	if(name.equals(ViewController.class.getName())) {
    		return ctx.getViewController();
    	}
    	try {
            Class clazz = Class.forName(name);
            Constructor[] cons = clazz.getConstructors();
            
            // The class must have exactly one public constructor, and that constructor must take
            // the context as its single argument.
            if (cons.length != 1) {
            	throw new SAXException("Wrong number of constructors for class: " + name);
            }
            // call public constructor
            return cons[0].newInstance(new Object[]{ctx});
    	} catch(Exception exc) {
    		throw new SAXException("Error creating class due: " + exc.getMessage());
    	}
    }

	public void clearCache() {
		Iterator iter = menuItemActions.values().iterator();
		while(iter.hasNext()){
			CCMenuAction menuAction = (CCMenuAction)iter.next();
			menuAction.clearCache();
		}
	}
	
	//recursively updates the visibility of a menuItem (menu) and its children,
	//returns true if it stays visible
	public boolean modifyMenu(JMenuItem menuItem){	
		//If item is not a menu
		if(!(menuItem instanceof JMenu)){
			boolean isVisible = menuItem.isVisible();
			//Check if a property has been defined on this menuitem, if so, it will override the isVisible flag.
			if (menuItem.getClientProperty("visible") != null)
				isVisible = ((Boolean)menuItem.getClientProperty("visible")).booleanValue();
					
			menuItem.setVisible(isVisible);
			return isVisible;
		}		
		else if(menuItem instanceof JMenu) {
			JMenu menu = (JMenu)menuItem;
			//don't bother with looking at its children
			if (menuItem.getClientProperty("visible") != null) {
				// An explicit "visible" property of false hides the whole submenu without
				// recursing. A property of true still lets the children decide.
				boolean isVisible = ((Boolean)menuItem.getClientProperty("visible")).booleanValue();
				if (!isVisible) {
					menu.setVisible(false);
					return false;	
				}
			}
			//it is visible, search for all its children
			Component[] components = menu.getMenuComponents();
			boolean isVisible = false;
			for(int i=0; i<components.length; i++) {
				Component component = components[i];
				//if one of the components is visible, the menu is visible
				if(component instanceof JMenuItem) {
					JMenuItem item = (JMenuItem)component;
					if (modifyMenu(item)) {
						isVisible = true;
					}
				}
				// Visibility is set inside the loop. A menu with no components is never touched
				// here, yet false is still returned.
				menuItem.setVisible(isVisible);
			}
			return isVisible;
		}
		else
			throw new RuntimeException("CommandCenterStrategyMenu-problem while modifying menuItem");
	}
	
	/*Hide separators that do not separate visible items: leading, repeated and trailing ones*/
	public void hideSurplusSeparators(JMenu menu) {
		boolean flag = true;
		Component lastVisibleSeparator = null;
		Component[] components = menu.getMenuComponents();
		for(int i=0; i<components.length; i++) {
			Component component = components[i];
			if(component instanceof JSeparator) {
				// The flag is true at the start and right after a separator. This hides leading
				// separators and consecutive ones.
				if(flag) {
					component.setVisible(false);
				}
				else {
					flag = true;
					lastVisibleSeparator = component;
				}
			}
			else {
				if(component.isVisible())
					flag = false;
				if(component instanceof JMenu)
					hideSurplusSeparators((JMenu) component);
			}
		}
		// This hides a trailing separator when no visible item follows it.
		if(flag && lastVisibleSeparator != null)
			lastVisibleSeparator.setVisible(false);
	}
	
	public void cleanMenuBar(JMenuBar menuBar){
		int menuCount = menuBar.getMenuCount();
		for(int i = 0; i < menuCount; i++){
			//just look at the first level menus, modifyMenu will look at their children as well
			JMenu menu = menuBar.getMenu(i);
			// Separators hidden on an earlier pass are shown again first, so items that have
			// become visible get their separators back.
			unhideAllSeparators(menu);
			modifyMenu(menu);
			hideSurplusSeparators(menu);
		}
	}


	public void unhideAllSeparators(JMenu menu) {
		Component[] components = menu.getMenuComponents();
		for(int i=0; i<components.length; i++) {
			Component component = components[i];
			if(component instanceof JSeparator) {
				component.setVisible(true);
			}
			else {
				if(component instanceof JMenu)
					unhideAllSeparators((JMenu) component);
			}
		}
	}
	
	
	public void eventReceived(CCEvent e){
		// Login events are ignored; every other event rebuilds the menu state.
		if(!(e instanceof LoginEvent))
			this.update();		
	}	
	
}
