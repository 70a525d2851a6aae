/*
 * Generic key and value holder with value-based equality, so pairs can be compared or used in
 * hash-based collections.
 */
package com.cydavik.cc.bl.objects.dto;

/**
 * A key and its value.
 */
public class KeyValuePair<K, V> extends DTOObject {

	private static final long serialVersionUID = -260563478787935603L;

	private K key;
	private V value;

	/**
	 * Leaves key and value null until the setters fill them in.
	 */
	public KeyValuePair() {
	}

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return this.key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return this.value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Type parameters are erased at runtime, so pairs of different declared types compare
		// equal when their key and value objects are equal.
		if (!(obj instanceof KeyValuePair)) {
			return false;
		}
		KeyValuePair other = (KeyValuePair) obj;
		return (this.key == null ? other.key == null : this.key.equals(other.key))
				&& (this.value == null ? other.value == null : this.value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// Combines key then value with 17 and 31; for key "a" (hash 97) and a null value:
		// (17*31+97)*31+0 = 19344, and changing either field afterwards changes the hash.
		int result = 17;
		result = 31 * result + (this.key == null ? 0 : this.key.hashCode());
		result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
		return result;
	}
}
