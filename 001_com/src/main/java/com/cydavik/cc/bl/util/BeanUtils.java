/*
 * Copies and reads bean-style properties through reflection over public methods. copy gathers the
 * source's getter results into a map keyed by the name after "get" or "is", then passes each
 * non-null value to the target's setter with the same suffix. getProperty and setProperty
 * uppercase the first letter of a name to build the accessor name. Reflective failures are
 * rethrown wrapped in RuntimeException.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.util.exceptions.NoSuchPropertyException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanUtils {

	/**
	 * Pairing is by exact suffix text, so getName or isName on the source feeds setName on the
	 * target. Inherited public methods count too, so getClass adds a "Class" entry. Null results
	 * are skipped, so the target keeps its existing value there.
	 */
	public static void copy(Object from, Object to) {

		if (from == null || to == null) {
			throw new IllegalArgumentException("Both objects must be != null");
		}

		// Store getters in map
		Method[] methods = from.getClass().getMethods();
		if (methods.length == 0) {
			return;
		}
		// If a class has both getX and isX, the one visited later in getMethods order overwrites
		// the other.
		Map properties = new HashMap();
		for (int i =0 ; i<methods.length; i++) {
			String methodName = methods[i].getName();
			String name;
			if (methodName.startsWith("get")) {
				if (methodName.length() > 3) {
					name = methodName.substring(3);
				} else {
					continue;
				}
			} else if (methodName.startsWith("is")) {
				if (methodName.length() > 2) {
					name = methodName.substring(2);
				} else {
					continue;
				}
			} else {
				continue;
			}
			
			try {
				properties.put(name, methods[i].invoke(from, null));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		methods = to.getClass().getMethods();
		if (methods.length == 0) {
			return;
		}
		Object[] value = new Object[1];
		for (int i =0 ; i<methods.length; i++) {
			String methodName = methods[i].getName();
			if (!methodName.startsWith("set")) {
				continue;
			}
			String name;
			if (methodName.length() > 3) {
				name = methodName.substring(3);
			} else {
				continue;
			}
			value[0] = properties.get(name);
			if (value[0] != null) {
				try {
					methods[i].invoke(to, value);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	public static Object getProperty(Object bean, String propertyName) 
	throws NoSuchPropertyException {
		if (bean == null || propertyName == null) {
			throw new IllegalArgumentException("The bean and the property must not be null");
		} else if (propertyName.trim().length() == 0) {
			throw new NoSuchPropertyException("Property name must not be empty");
		}
		
		// Example: "name" becomes "Name", giving candidates getName and isName. Whichever appears
		// first in getMethods order is invoked.
		String capitalizedName = new StringBuilder(String.valueOf(Character.toUpperCase(propertyName.charAt(0)))).append(propertyName.substring(1)).toString();
		String method1 = new StringBuilder("get").append(capitalizedName).toString();
		String method2 = new StringBuilder("is").append(capitalizedName).toString();
		
		// select the method:
		Method[] methods = bean.getClass().getMethods();
		String methodName;
		
		int idx = 0;
		// When nothing matches, idx ends equal to methods.length, which the check below turns into
		// NoSuchPropertyException.
		for ( ; idx < methods.length; idx++) {
			methodName = methods[idx].getName();
			if (method1.equals(methodName) || method2.equals(methodName)) {
				break;
			}
		}
		
		// exit if no method found
		if (idx >= methods.length) {
			throw new NoSuchPropertyException(new StringBuilder("Non existing property: ").append(propertyName).toString());
		}
		
		try {
			return methods[idx].invoke(bean, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Gives setProperty the wrapper class so it can test assignability and find a converting
	 * constructor. Null returns null, and a non-primitive class raises RuntimeException.
	 */
	private static Class getWrapperClassForPrimitive(Class primitive) {
		if (primitive == null) {
			return null;
		} else if (primitive.equals(int.class)) {
			return Integer.class;
		} else if (primitive.equals(boolean.class)) {
			return Boolean.class;
		} else if (primitive.equals(long.class)){
			return Long.class;
		} else if (primitive.equals(byte.class)) {
			return Byte.class;
		} else if (primitive.equals(char.class)) {
			return Character.class;
		} else if (primitive.equals(float.class)) {
			return Float.class;
		} else if (primitive.equals(double.class)) {
			return Double.class;
		} else if (primitive.equals(short.class)) {
			return Short.class;
		}
		throw new RuntimeException("Argument is not a primitive !");
	}
	
	public static void setProperty(Object bean, String name, Object value) {
		if (bean == null || name == null) {
			throw new IllegalArgumentException("The bean and the property name must not be null");
		}
		// Example: "blah" becomes "setBlah". Overloads with another parameter count are skipped,
		// and the first one-argument match is used.
		String methodName = new StringBuilder("set").append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).toString();
		
		// select the setter:
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methodName.equals(methods[i].getName())) {
				// only setters taking a single argument qualify
				Class[] params = methods[i].getParameterTypes();
				if (params.length != 1) {
					continue;
				}
				Object newVal = value;
				// now we have a method that we are inclined to call, check the value
				// given and call it !
				try {
					// Example from main: setBlah takes int, so the wrapper is Integer. The String
					// "10" is not an Integer, so Integer's String constructor yields 10, which
					// invoke unboxes. A value already of the wrapper type passes unchanged.
					if (params[0].isPrimitive()) {
						Class wrapper = getWrapperClassForPrimitive(params[0]);
						if (!wrapper.isAssignableFrom(value.getClass())) {
							Constructor c = wrapper.getConstructor(
									new Class[]{value.getClass()});
							newVal = c.newInstance(new Object[]{value});
						}
					} else if (value != null && !params[0].isAssignableFrom(value.getClass())) {
						// A value not assignable to the parameter type is handed to that type's
						// constructor taking the value's exact class. A null value is passed
						// through unconverted.
						Constructor c = params[0].getConstructor(
								new Class[]{value.getClass()});
						newVal = c.newInstance(new Object[]{value});
					}
					methods[i].invoke(bean, new Object[]{newVal});
					return;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Reached only when no public one-argument setter of that name exists.
		throw new NoSuchPropertyException(new StringBuilder("Non existing property: ").append(name).toString());
	}
	
	private static class Bean {
		private int blah;
		private int a;
		public int getBlah() {
			return blah;
		}
		public void setBlah(int blah) {
			this.blah = blah;
		}
		public int getA() {
			return a;
		}
		public void setA(int a) {
			this.a = a;
		}
	
	}
	
	/**
	 * Sets one property via String-to-int conversion and another directly, then reads one back.
	 */
	public static void main(String[] args) {
		Bean bean = new Bean();
		setProperty(bean, "blah", new String("10"));
		System.out.println(bean.getBlah());
		setProperty(bean, "a", new Integer(15));
		System.out.println(getProperty(bean, "a"));
	}

}
