/*
 * Mutable holder pairing a key string with a value string, with plain getters and setters and no
 * checks on either value.
 */
package com.pridaVio.android.pridaVio.model;

public class KeyValue {
    String key;
    String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
