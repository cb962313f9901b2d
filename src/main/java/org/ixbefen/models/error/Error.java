/*
 * Pairs a short message with a longer description; both start null and are set independently, with
 * no check that either is present.
 */
package org.ixbefen.models.error;

public class Error {
    private String message;
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
