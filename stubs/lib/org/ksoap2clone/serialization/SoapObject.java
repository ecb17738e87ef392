/* Stand-in for ksoap2 (repackaged as org.ksoap2clone): a named element with ordered properties (a name may repeat, as in an array). */
package org.ksoap2clone.serialization;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoapObject {

    final String namespace;
    final String name;
    final List<Map.Entry<String, Object>> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new AbstractMap.SimpleEntry<>(name, value));
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }
}
