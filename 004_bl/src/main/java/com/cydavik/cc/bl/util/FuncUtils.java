package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.port.Port;

import java.util.Collection;
import java.util.Iterator;

/**
 * Functional utilities - such that simulate Function-like functions from
 * functional languages like Haskell, Erlang etc.
 * The iteration logic is factored out in the higher-order function itself,
 * and the per-element work is passed in as a {@link Mapper}.
 */
public class FuncUtils {
	
	/**
	 * Per-element function that the map methods apply. It receives and returns untyped Objects, so
	 * implementations must cast, and a wrong element type fails with ClassCastException when map
	 * runs.
	 */
	public static interface Mapper{
		public Object map ( Object o );
	}	
	
	/**
	 * Applies the mapper on every element of the source collection and adds
	 * the results to the given target collection, which is then returned.
	 */
	public static Collection map( Collection source, Collection target, Mapper mapper ) {
		for (Iterator it = source.iterator(); it.hasNext(); ) {
			target.add(mapper.map(it.next()));
		}
		return target;
	}
	
	/**
	 * This mapping method will create a new collection with the elements being
	 * the result of applying the mapper on the originating collection.
	 * Collection must have public no-argument constructor - otherwise
	 * {@link IllegalArgumentException} is thrown.
	 */
	public static Collection map( Collection source, Mapper mapper ) {
		Collection target;
		try {
			target = (Collection) source.getClass().newInstance();
		}
		catch ( InstantiationException ie ) {
			throw new IllegalArgumentException( "Cannot instantiatate the target collection - the source class does not have no-arg constructor" );
		}
		catch ( IllegalAccessException iae ) {
			throw new IllegalArgumentException( "Cannot instantiatate the target collection - the source class no-arg constructor is not visible" );
		}
		for (Iterator it = source.iterator(); it.hasNext(); ) {
			target.add(mapper.map(it.next()));
		}
		return target;
	}
	
	/**
	 * Extracts primary key of {@link CCObject}.
	 */
	public final static Mapper GET_PK_MAPPER = new Mapper(){
		public Object map(Object o){
			return ((CCObject)o).getPrimaryKey();
		}
	};
	
	/**
	 * Every element must be a Port. Produces one port name per element, in iteration order.
	 */
	public final static Mapper PORT_NAME_MAPPER = new Mapper(){
		public Object map(Object o){
			return ((Port)o).getPortName();
		}
	};
	
}
