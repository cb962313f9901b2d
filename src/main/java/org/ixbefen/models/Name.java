package org.ixbefen.models;

/**
 * A person's name, as Person stores it.
 */
public class Name {
}
