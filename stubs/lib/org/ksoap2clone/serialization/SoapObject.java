/* Stand-in for ksoap2 (repackaged as org.ksoap2clone): a named element with ordered properties. */
package org.ksoap2clone.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object getProperty(int index) {
        return new ArrayList<>(properties.values()).get(index);
    }
}
