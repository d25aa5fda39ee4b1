/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * Only what the app calls: a named list of properties (request parameters, or the children of a
 * reply element in document order). Values are SoapObject, SoapPrimitive, or null for i:nil.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** 没有该名字的子元素时抛 RuntimeException（和 ksoap2 一样） */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	/** 子元素的 toString()；空元素为 "anyType{}"，i:nil 的元素抛 NullPointerException（和 ksoap2 一样） */
	public String getPropertyAsString(String name) {
		return getProperty(name).toString();
	}

	/** 和 ksoap2 一样："anyType{a=1; b=anyType{}; }"，空对象为 "anyType{}" */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
