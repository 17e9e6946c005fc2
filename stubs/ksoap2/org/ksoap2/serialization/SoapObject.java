// Stand-in for the ksoap2 library (not served by any registry here): written for this app from
// its callers, with only the members that the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element with named child properties, in a request or an answer. */
public class SoapObject {

	final String namespace, name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyAsString(int index) {
		return String.valueOf(values.get(index));
	}

	public String getPropertyAsString(String name) {
		int index = names.indexOf(name);
		if (index < 0)
			throw new RuntimeException("illegal property: " + name);
		return getPropertyAsString(index);
	}
}
