package com.tencent.webnet;

/**
 * Stand-in for the QQ web-net SDK's answer to a pre-billing check: whether the charge can go
 * ahead, and the fee text to show.
 */
public class PreSMSReturn {
    public boolean m_bSuccess;
    public String m_contents;
}
