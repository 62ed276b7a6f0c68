package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's BaseReq (WeChat sign-in and sharing is a sign-in service that
 * needs the WeChat app): a request to WeChat, named by its transaction.
 */
public abstract class BaseReq {

    public String transaction;
}
