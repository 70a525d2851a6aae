package com.cydavik.cc.ui.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies bean properties from one object to another.
 */
public class PropertyUtil {

    private PropertyUtil() {
    }

    /**
     * Copies every property that the source can read and the destination can write with a
     * compatible type. The two objects need not be of the same class: properties missing on
     * either side are skipped. Collections, maps and dates are copied, not shared, so editing
     * the destination leaves the source as it was.
     */
    public static void copyProperties(Object source, Object destination) {
        if (source == null || destination == null) {
            return;
        }
        // Writable destination properties, keyed by name, so each source property is looked up
        // once.
        Map writers = new HashMap();
        PropertyDescriptor[] destProps = descriptors(destination.getClass());
        for (int i = 0; i < destProps.length; i++) {
            if (destProps[i].getWriteMethod() != null) {
                writers.put(destProps[i].getName(), destProps[i]);
            }
        }
        PropertyDescriptor[] srcProps = descriptors(source.getClass());
        for (int i = 0; i < srcProps.length; i++) {
            Method reader = srcProps[i].getReadMethod();
            PropertyDescriptor dest = (PropertyDescriptor) writers.get(srcProps[i].getName());
            if (reader == null || dest == null) {
                continue;
            }
            Method writer = dest.getWriteMethod();
            Class destType = writer.getParameterTypes()[0];
            try {
                Object value = reader.invoke(source, new Object[0]);
                // null cannot be passed to a primitive setter, so the destination keeps its value.
                if (value == null && destType.isPrimitive()) {
                    continue;
                }
                // Checking against the wrapped type lets an Integer reach an int setter.
                // Mismatched types are skipped rather than left to fail in invoke.
                if (value != null && !wrap(destType).isInstance(value)) {
                    continue;
                }
                writer.invoke(destination, new Object[] { copyOf(value) });
            } catch (Exception e) {
                // A property that cannot be read or written is left as it is.
            }
        }
    }

    private static PropertyDescriptor[] descriptors(Class cls) {
        try {
            // Stopping at Object keeps getClass from being taken as a "class" property.
            BeanInfo info = Introspector.getBeanInfo(cls, Object.class);
            return info.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            return new PropertyDescriptor[0];
        }
    }

    private static Object copyOf(Object value) {
        // The copy is shallow: elements and entries stay shared. A class without a public clone
        // method is shared as is.
        if (value instanceof Collection || value instanceof Map || value instanceof Date) {
            try {
                Method clone = value.getClass().getMethod("clone", new Class[0]);
                return clone.invoke(value, new Object[0]);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    private static Class wrap(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Integer.TYPE) return Integer.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Byte.TYPE) return Byte.class;
        if (type == Character.TYPE) return Character.class;
        if (type == Float.TYPE) return Float.class;
        // Only double remains among the primitive types a setter can take.
        return Double.class;
    }
}
