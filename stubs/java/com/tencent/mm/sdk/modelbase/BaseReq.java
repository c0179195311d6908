// Stand-in for the WeChat SDK's request base class (WeChat pay, a billing service that can't be had here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
