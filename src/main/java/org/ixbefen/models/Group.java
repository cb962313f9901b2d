package org.ixbefen.models;

/**
 * A group of people; Lobby extends it and the group services take and return it.
 */
public class Group extends Model {
}
