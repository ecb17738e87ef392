/*
 * A plain mutable pair of a string key and a string value, with no behavior.
 */
package com.velbetor.youshi.lib.request.common;

public class KeyValue {
    public String key;
    public String value;
}
