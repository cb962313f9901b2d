package org.ixbefen.models;

/**
 * An account on another service, as Person stores it.
 */
public class Account {
}
