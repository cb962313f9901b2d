package com.a.a.e;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.Displayable: what Display (j) shows.
 */
public abstract class k {
}
