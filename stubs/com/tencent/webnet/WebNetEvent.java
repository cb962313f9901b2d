package com.tencent.webnet;

/**
 * Stand-in for the QQ web-net SDK's listener: it is told the result of each SMS charge.
 */
public interface WebNetEvent {
    /** The result code of the charge sent with that mark; 1040 means it was paid. */
    boolean e(int result, String mark);
}
