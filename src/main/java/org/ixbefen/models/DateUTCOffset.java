package org.ixbefen.models;

/**
 * A person's offset from UTC, as Person stores it.
 */
public class DateUTCOffset {
}
