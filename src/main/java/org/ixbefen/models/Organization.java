package org.ixbefen.models;

/**
 * An organization a person belongs to, as Person stores it.
 */
public class Organization {
}
