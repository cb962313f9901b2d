/*
 * Carries a title, a prompt and a long deadline over Model's id and timestamps. Its fields are
 * public and are also exposed through accessors.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Challenge extends Model {
    public String title;
    /**
     * A bare long with no unit fixed here; it reads 0 until setDeadline runs.
     */
    public long deadline;
    public String prompt;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getTitle() {
        return title;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
