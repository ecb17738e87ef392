/* Stand-in for ksoap2 (repackaged as org.ksoap2clone): an element that holds only text. */
package org.ksoap2clone.serialization;

public class SoapPrimitive {

    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
