/*
 * Stand-in for the Taobao TAE SDK's TaeWebViewUiSettings (com.taobao.tae.sdk): the look of the
 * SDK's trade web page; this app keeps the defaults.
 */
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
