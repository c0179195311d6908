// Stand-in for the WeChat SDK's response base class (WeChat pay, a billing service that can't be had here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 paid, -1 failed, -2 cancelled by the user. */
    public int errCode;

    /** 5 is a pay response. */
    public abstract int getType();
}
