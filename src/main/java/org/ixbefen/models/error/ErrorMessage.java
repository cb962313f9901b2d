/*
 * Gathers Error entries into a list that starts empty and grows through addError.
 */
package org.ixbefen.models.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorMessage {
    private List<Error> errors;

    public ErrorMessage() {
        this.errors = new ArrayList<>();
    }
    /**
     * Swaps in the caller's list as is; after setErrors(null), addError throws
     * NullPointerException.
     */
    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public void addError(Error e) {
        this.errors.add(e);
    }

    public List<Error> getErrors() {
        return errors;
    }
}
