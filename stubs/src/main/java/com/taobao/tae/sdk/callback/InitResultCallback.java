/*
 * Stand-in for the Taobao TAE SDK's InitResultCallback (com.taobao.tae.sdk): told how the SDK's
 * start-up ended.
 */
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
