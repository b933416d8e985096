/*
 * Stand-in for the Umeng share SDK's WBShareCallBackActivity (com.umeng.socialize): the screen the
 * Weibo client returns a share result to. No Weibo client answers here, so there is never a result
 * to hand on: the screen closes as soon as it opens.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
