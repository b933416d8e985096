/*
 * Stand-in for the Alibaba TAE SDK's CallbackContext (com.alibaba.sdk.android): takes the results
 * of the SDK's own screens. The stand-in opens no screen, so no result is ever its own.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    private CallbackContext() {
    }

    /**
     * @return 是否是 SDK 的结果; 总是 false
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK hands its own screens' results to their waiting callbacks; here no callback ever
        // waits, so none is called.
        return false;
    }
}
