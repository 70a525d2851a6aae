/*
 * Models virtual media access as three shared constants, ordered by an integer id, with no access
 * lowest and read-write highest. fromInteger and toInteger convert to and from stored numbers, and
 * unknown values fall back to no access. equals, hashCode and both text forms go only by the id.
 * getMostAllowingPermission uses the id order to pick the widest access from a collection.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Collection;
import java.util.Iterator;

public class VirtualMediaPermission extends DTOObject{
	
	private static final long serialVersionUID = -2355034439218735692L;

	/**
	 * The only instances, since the constructor is private. A higher id means more access, which
	 * is the order getMostAllowingPermission compares.
	 */
	public static final VirtualMediaPermission NO_ACCESS =  new VirtualMediaPermission(0);
	public static final VirtualMediaPermission READ_ONLY =  new VirtualMediaPermission(1);
	public static final VirtualMediaPermission READ_WRITE =  new VirtualMediaPermission(2);
	
	private int id;
	
	private VirtualMediaPermission(int id){
		this.id = id;
	}
	
	@Override
	public boolean equals(Object obj){
		
		if (!(obj instanceof VirtualMediaPermission)){
			return false;
		}
		else if (this.id == ((VirtualMediaPermission)obj).id){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		return id;
	}
	
	public Integer toInteger(){
		return new Integer( this.id );
	}
	
	/**
	 * Null and any number other than 1 or 2, for example 5 or -1, map to NO_ACCESS.
	 */
	public static VirtualMediaPermission fromInteger(Integer id){
		if (id == null){
			return NO_ACCESS;
		}
		else if (id.intValue() == 1){
			return READ_ONLY;
		}
		else if (id.intValue() == 2){
			return READ_WRITE;			
		}
		else{
			return NO_ACCESS;
		}
	}
	
	@Override
	public String toString(){
		
		if (this.equals( READ_ONLY )){
			return "Read-Only";
		}
		else if (this.equals( READ_WRITE )){
			return "Read-Write";
		}
		else{
			return "Deny";
		}
		
	}

	/**
	 * Same mapping as toString, but spelled without the hyphen.
	 */
	public String toStringForRDM(){
		
		if (this.equals( READ_ONLY )){
			return "ReadOnly";
		}
		else if (this.equals( READ_WRITE )){
			return "ReadWrite";
		}
		else{
			return "Deny";
		}
		
	}
	
	/**
	 * The Collection parameter is a collection of VirtualMediaPermissions, 
	 * return the one with the greatest id.
	 * 
	 * @param permissions A collection of VirtualMediaPermissions.
	 * @return The single VirtualMediaPermission with the greatest id.
	 */
	public static VirtualMediaPermission getMostAllowingPermission(Collection permissions){

		VirtualMediaPermission current = null;
		// Starting from NO_ACCESS makes an empty collection return NO_ACCESS. Only a strictly
		// greater id replaces the current pick. A null element or one of another type throws.
		VirtualMediaPermission mostAllowing = NO_ACCESS;
		
		Iterator it = permissions.iterator();
		while (it.hasNext()){
			
			current = (VirtualMediaPermission)it.next();			

			if (current.id > mostAllowing.id ){
				mostAllowing = current;
			}
			
		}
		
		return mostAllowing;
	}
	
}
