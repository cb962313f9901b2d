package org.ixbefen.models;

/**
 * A postal address, as Person stores it.
 */
public class Address {
}
