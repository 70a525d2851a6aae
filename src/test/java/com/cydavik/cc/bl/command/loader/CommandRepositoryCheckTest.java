/*
 * Loads the command repository through CommandRepositoryFactory and checks it against every
 * concrete Command class found by scanning the compiled class folder that holds Command. For each
 * class it looks the definition up by class and checks that the lookup by name returns the same
 * object with a group name. It then builds the executor from the definition and initialises a
 * DefaultCommandExecutorContext to read its logger param. Classes without a definition must equal
 * WITHOUT_EXECUTOR exactly, and the resolved count must be 607. ContainerFake binds proxy bean
 * homes before the tests and is uninstalled after them.
 */
package com.cydavik.cc.bl.command.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocalHome;
import com.cydavik.cc.bl.appliance.category.CategoryManagerLocalHome;
import com.cydavik.cc.bl.appliance.category.association.AssociationManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.policy.PolicyManagerLocalHome;
import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.ApplianceSpecialtyCommand;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.node.security.NodeSecurityManagerLocalHome;
import com.cydavik.cc.bl.security.AASManagerLocalHome;
import com.cydavik.cc.bl.users.UserManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's command repository (CommandRepositoryFactory.properties, XMLCommandLoader.properties,
 * command-mapping.xml, command-repository.xml) as CommandProcessorBean uses it: every command class of the
 * build resolves by class and by name and gets its executor (XMLCommandExecutorDefinition, as the executor
 * pool makes it) and its logger init param; only the commands that have no executor stay out.
 */
public class CommandRepositoryCheckTest {
	/** The command classes that have no executor (simple names). */
	private static final Set<String> WITHOUT_EXECUTOR = new HashSet<String>(Arrays.asList(("CompoundCommand ApplianceSpecialtyCommand CreateApplianceSessionCommand "
			+ "SetApplianceUserPasswordCommand "
			+ "ApplianceGroupConfigurationCommand BannerApplianceGroupConfigurationCommand ShowGuidedSetupCommand "
			+ "InstallUpgradeVMWareToolsCommand "
			+ "InstallUpgradeXenServerToolsCommand GetVideoGroupConnectionStringCommand "
			+ "GetVideoGroupConnectionUrlCommand GetAllPortGroupPKCommand GetCipherDataCommand "
			+ "GetDBSecurityConfigurationCommand GetLdapSecurityConfigurationCommand "
			+ "GetRadiusSecurityConfigurationCommand GetSamlMetaDataCommand GetStopDBSecurityConfigurationCommand "
			+ "GetTacacsSecurityConfigurationCommand UpdateDBSecurityConfigurationCommand "
			+ "UpdateLdapSecurityConfigurationCommand UpdateRadiusSecurityConfigurationCommand "
			+ "UpdateStopDBSecurityConfigurationCommand UpdateTacacsSecurityConfigurationCommand ExportUserCommand "
			+ "ImportUserCommand").split(" ")));

	/** The import executors look their beans up (and read the node interface types) when they are made. */
	@BeforeClass
	public static void container() throws Exception {
		// The container fake is installed before any bean is bound into it.
		ContainerFake.install();
		bind("APPLIANCE_MANAGER", ApplianceManagerLocalHome.class);
		bind("APPLICATION_MANAGER", ApplicationManagerLocalHome.class);
		bind("CATEGORY_MANAGER", CategoryManagerLocalHome.class);
		bind("ASSOCIATION_MANAGER", AssociationManagerLocalHome.class);
		bind("NODE_MANAGER", NodeManagerLocalHome.class);
		bind("NODE_SECURITY_MANAGER", NodeSecurityManagerLocalHome.class);
		bind("APPLIANCE_SECURITY_MANAGER", ApplianceSecurityManagerLocalHome.class);
		bind("USER_MANAGER", UserManagerLocalHome.class);
		bind("POLICY_MANAGER", PolicyManagerLocalHome.class);
		bind("AAS_MANAGER", AASManagerLocalHome.class);
	}

	/**
	 * Reads both JNDI names from BeanHelper constants by reflection: "USER_MANAGER" gives
	 * USER_MANAGER_JNDI_NAME and GLOBAL_USER_MANAGER_JNDI_NAME. The bean interface is the return
	 * type of the home's create method. A missing constant throws NoSuchFieldException and fails
	 * the class setup.
	 */
	private static void bind(String bean, Class<?> home) throws Exception {
		ContainerFake.bindBean((String) BeanHelper.class.getField(bean + "_JNDI_NAME").get(null),
				(String) BeanHelper.class.getField("GLOBAL_" + bean + "_JNDI_NAME").get(null), home,
				home.getMethod("create").getReturnType(), new InvocationHandler() {
					// Every call on the bound bean returns null, which is enough for executors
					// that only look their beans up when they are made.
					public Object invoke(Object p, Method m, Object[] a) {
						return null;
					}
				});
	}

	@AfterClass
	public static void removeContainer() throws Exception {
		// Removes the fake container once all tests of this class have run.
		ContainerFake.uninstall();
	}

	@Test
	public void everyCommandWithAnExecutorResolvesAndGetsItsExecutor() throws Exception {
		CommandRepository repository = CommandRepositoryFactory.getInstance().getRepository();
		List<String> withoutDefinition = new ArrayList<String>();
		int resolved = 0;
		for (Class<?> commandClass : commandClasses()) {
			CommandDefinition definition;
			try {
				// CommandNotFoundException means the class has no definition. Its simple name is
				// recorded, and no further checks run for that class.
				definition = repository.getCommandDefinition(commandClass);
			} catch (CommandNotFoundException e) {
				withoutDefinition.add(commandClass.getSimpleName());
				continue;
			}
			// assertSame requires the lookup by name to return the identical definition object,
			// not an equal copy.
			assertSame(commandClass.getName(), definition, repository.getCommandDefinitionByName(definition.getName()));
			assertNotNull(commandClass.getName(), definition.getGroupName());

			// as CommandObjectsPoolFactory makes the executor and CommandProcessorBean sets its context
			CommandExecutorDefinition executorDefinition = definition.getCommandExecutor();
			// A fresh executor must be an instance of exactly the class name the definition gives.
			CommandExecutor executor = executorDefinition.getNewExecutorObject();
			assertEquals(executorDefinition.getExecutorClass(), executor.getClass().getName());
			DefaultCommandExecutorContext context = new DefaultCommandExecutorContext();
			// Only the repository and definition are given; the two nulls are enough to read init
			// params. The logger param must equal the executor class name.
			context.init(repository, definition, null, null);
			assertEquals(executorDefinition.getExecutorClass(), context.getInitParamValue("logger"));
			resolved++;
		}
		// Both sides are compared as sets, so order does not matter, and the message lists the
		// names actually found. Adding or dropping a mapping for a command means updating
		// WITHOUT_EXECUTOR.
		assertEquals(new HashSet<String>(withoutDefinition).toString(), WITHOUT_EXECUTOR, new HashSet<String>(withoutDefinition));
		// Any change in the number of mapped commands changes this count.
		assertEquals(607, resolved);
	}

	/** CommandProcessorBean.executeCommand looks the definition up first: a command without one fails there. */
	@Test(expected = CommandNotFoundException.class)
	public void aCommandWithoutDefinitionIsRefused() throws Exception {
		// ApplianceSpecialtyCommand is one of the WITHOUT_EXECUTOR classes.
		CommandRepositoryFactory.getInstance().getRepository().getCommandDefinition(ApplianceSpecialtyCommand.class);
	}

	/** The concrete Command classes of the build. */
	private static List<Class<?>> commandClasses() throws Exception {
		// The code source must be a folder of class files. For a jar, File.listFiles below returns
		// null.
		File root = new File(Command.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<Class<?>> result = new ArrayList<Class<?>>();
		collect(new File(root, "com/cydavik/cc/bl/command/objects"), "com.cydavik.cc.bl.command.objects", result);
		return result;
	}

	private static void collect(File dir, String pkg, List<Class<?>> result) throws ClassNotFoundException {
		// Recurses into subfolders, building each package name from the folder names.
		for (File f : dir.listFiles()) {
			String name = f.getName();
			if (f.isDirectory()) {
				collect(f, pkg + "." + name, result);
			} else if (name.endsWith(".class") && name.indexOf('$') < 0) {
				// Passing false loads the class without running its static initialisers.
				Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
						CommandRepositoryCheckTest.class.getClassLoader());
				// Only classes that implement Command and are neither interfaces nor abstract are
				// kept.
				if (Command.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
					result.add(c);
				}
			}
		}
	}
}
