package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

/**
 * A paid item; the id holds its numeric billing id, and type 1 is an SMS billing.
 */
public final class Billing extends Model {
    /**
     * Any value other than 1 marks a billing that is not SMS.
     */
    public int type;
}
