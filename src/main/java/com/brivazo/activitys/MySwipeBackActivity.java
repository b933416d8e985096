/*
 * Adds a swipe-back gesture to BaseActivity through a SwipeBackActivityHelper. Whichever of
 * initViews, onPostCreate or getSwipeBackLayout runs first creates the helper and calls
 * onActivityCreate, so it exists before any of them use it. onPostCreate then sets a transparent
 * scrim, limits the gesture to the left edge and completes the helper's setup. The other
 * BaseActivity hooks are left empty.
 */
package com.brivazo.activitys;

import android.graphics.Color;
import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class MySwipeBackActivity extends BaseActivity implements SwipeBackActivityBase{

	    private SwipeBackActivityHelper mHelper;

	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);
	         // SwipeBack
	         if(mHelper == null){
	       	  mHelper = new SwipeBackActivityHelper(this);
	            mHelper.onActivityCreate();
	         }

	        getSwipeBackLayout().setScrimColor(Color.TRANSPARENT);
		     // 只允许从左边缘滑动返回
		     getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

	        mHelper.onPostCreate();
	    }

		@Override
		protected void initViews(Bundle savedInstanceState) {
			if(mHelper == null){
	    	  mHelper = new SwipeBackActivityHelper(this);
	          mHelper.onActivityCreate();
	       }
		}

		@Override
		protected void initIntentData() {
			
		}

		@Override
		protected void loadData() {
			
		}

	

		@Override
		protected void cancleRequest() {
			
		}

		@Override
		public SwipeBackLayout getSwipeBackLayout() {
			if(mHelper == null){
	    	  mHelper = new SwipeBackActivityHelper(this);
	          mHelper.onActivityCreate();
	       }
		    return mHelper.getSwipeBackLayout();
		}

		@Override
		public void setSwipeBackEnable(boolean enable) {
		   getSwipeBackLayout().setEnableGesture(enable);
        }
		@Override
		public void scrollToFinishActivity() {
			// The window is made translucent before the layout scrolls the activity away.
			Utils.convertActivityToTranslucent(this);
			getSwipeBackLayout().scrollToFinishActivity();
		}
	
}
