/*
 * Base record giving each model a string id plus creation and update timestamps held as longs.
 * Nothing here fills them in automatically, so callers assign all three through the setters.
 */
package org.ixbefen.models;

public class Model {
    private String id;
    private long updatedAt;
    private long createdAt;

    public String getId() {
        return this.id;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCreatedAt(long timestamp) {
        this.createdAt = timestamp;
    }

    public void setUpdatedAt(long timestamp) {
        this.updatedAt = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }
}
