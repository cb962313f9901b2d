/*
 * Keeps a per-instance map of string values by string key, on top of Model's id and timestamps.
 */
package org.ixbefen.models;

import java.util.HashMap;

public class AppData extends Model {
    private HashMap<String, String> values;

    public AppData() {
        this.values = new HashMap<String, String>();
    }

    /**
     * HashMap.get, so an absent key returns null.
     */
    public String getString(String key) {
        return this.values.get(key);
    }

    public void setString(String key, String value) {
        this.values.put(key, value);
    }
}
