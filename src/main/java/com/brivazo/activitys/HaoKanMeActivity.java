/*
 * Shows two pages of photo posts, a public list and the signed-in user's own list, in a ViewPager
 * that stays in step with a two-button radio group and a sliding underline. A radio check moves
 * the pager, and a page change moves the underline, swaps the header buttons and checks the
 * matching radio. Posting runs as a chain of activity results: a dialog choice starts the camera
 * or gallery, the result goes to the crop activity, and the crop result is saved as pic.png,
 * decoded with a sample size and shown in AddHaoKanMeView. Confirming there runs SubmitDataTask,
 * which uploads the text and bitmap and reloads both lists on a valid reply.
 */
package com.brivazo.activitys;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.BasePagerAdapter;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapUtil;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.brivazo.R;
import com.brivazo.components.AddHaoKanMeView;
import com.brivazo.components.NykApplication;
import com.brivazo.components.HaoKanMeDialog;
import com.brivazo.components.HaoKanMeListView;
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好看么
 */
public class HaoKanMeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener, HaoKanMeDialog.OnSelectListener, AddHaoKanMeView.OnListener {
	private final String TAG = "HaoKanMeActivity";
	
	/**
	 * Request codes are routed in onActivityResult, where any OK result whose code is neither of
	 * the first two is handled as a crop result.
	 */
	private final static int PICK_FROM_CAMERA = 1;	// 选取照相
	private final static int PICK_FROM_FILE = 2;	// 选取本地图片
	private final static int CROP_PHOTO = 3;		// 裁剪图片
	
	private ImageButton ibtnLeft = null;
	private TextView tvViewTitle = null;
	private ImageButton ibtnRight = null;
	private Button btnRight = null;
	
	private RadioGroup rg = null;
	private TextView tvScrollLine = null;
	private ViewPager viewPager = null;
	
	/**
	 * Half the screen width serves as both the underline's width and its step per page, so on a
	 * 1080 px wide screen page 1 puts the underline at a left margin of 540.
	 */
	private int lineWidth = 0;
	
	private HaoKanMeDialog haoKanMeDialog = null;
	private AddHaoKanMeView addHaoKanMeView = null;
	
	private HaoKanMeListView publicListView = null;
	private HaoKanMeListView myListView = null;
	
	// 用户信息
	private UserModel userModel = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_haokanme);
	    
	    // Read once here and never refreshed, a null user is taken as signed out and blocks the
	    // camera button and the second page.
	    userModel = ((NykApplication)getApplication()).getUserModel();
	    
		// This must run before initViews, which sizes the underline from lineWidth.
		lineWidth = DeviceUtil.getScreenPixels(this).widthPixels/2;
		
		initViews();
		initEvents();
    }

	/**
	 * The text button's label doubles as its mode state, so the string comparisons below depend on
	 * the exact labels set in this class.
	 */
	@Override
	public void onClick(View view) {
		if(view == ibtnLeft) {				// 返回
			finish();
		}
		else if(view == ibtnRight) {		// 拍照
			if(userModel == null) {
				showToastShort("请先登录");
				return;
			}
			// The dialog is built lazily and shared with the edit button, and the title is set
			// only when this branch is the one that creates it.
			if(haoKanMeDialog == null) {
				haoKanMeDialog = new HaoKanMeDialog(this);
				haoKanMeDialog.setTitle("秀出你的逼格");
				haoKanMeDialog.setSelectListener(this);
			}
			haoKanMeDialog.show(false);
		}
		else if(view == btnRight) {			// 编辑
			if("编辑".equals(btnRight.getText().toString())) {
				btnRight.setText("完成");
				
				if(haoKanMeDialog == null) {
					haoKanMeDialog = new HaoKanMeDialog(this);
					haoKanMeDialog.setSelectListener(this);
				}
				haoKanMeDialog.show(true);
			}
			else if("完成".equals(btnRight.getText().toString())) {
				btnRight.setText("编辑");
				// Leaving edit mode turns off delete mode on the user's list, which onSelectClick
				// with flag 3 turned on.
				myListView.setDelete(false);
			}
		}
    }
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		if(checkId == R.id.rb_1) {
			viewPager.setCurrentItem(0);
		}
		else if(checkId == R.id.rb_2) {
			
			// Checking the first radio again fires this listener with rb_1, which returns the
			// pager to page 0.
			if(userModel == null) {
				showToastShort("请先登录");
				((RadioButton)radioGroup.findViewById(R.id.rb_1)).setChecked(true);
				return;
			}
			
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Swiping can reach page 1 without touching the radios, so the sign-in check is repeated
		// here and the pager is sent back to page 0.
		if(index == 1 && userModel == null) {
			showToastShort("请先登录");
			viewPager.setCurrentItem(0);
			return;
		}
		
		// 设置横线滑动
		FrameLayout.LayoutParams para = (FrameLayout.LayoutParams)tvScrollLine.getLayoutParams();
		// The left margin is lineWidth times the page index: 0 for the first page, lineWidth for
		// the second.
		para.setMargins(lineWidth*index, 0, 0, 0);
		tvScrollLine.setLayoutParams(para);
		
		// 设置按钮的显示
		if(index == 0) {
			ibtnRight.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		}
		else {
			ibtnRight.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);
		}
		
		// 设置Radio色彩
		int[] rbIds = {R.id.rb_1, R.id.rb_2};
		((RadioButton)findViewById(rbIds[index])).setChecked(true);
	}

	@Override
	public void onSelectClick(int flag) {
		// Flag 1 opens the camera, flag 2 opens the gallery and flag 3 puts the user's list into
		// delete mode.
		if(flag == 1) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// The camera writes to a fixed file, and onActivityResult rebuilds this same path
			// rather than reading anything from the returned intent.
			Uri uri = Uri.fromFile(new File(FileUtils.getAppImageFilePath(this)+"pic.png"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			try {
				// startActivityForResult throws ActivityNotFoundException when no app handles the
				// capture intent, which is the case the catch reports.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PICK_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				AlertDialogUtil.showDialog(this, "温馨提示", "该手机摄像头存在问题！");
			}
		}
		else if(flag == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_FROM_FILE);
		}
		else if(flag == 3) {
			myListView.setDelete(true);
		}
	}
	
	private void initViews() {
		ibtnLeft = (ImageButton)findViewById(R.id.ibtn_view_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvViewTitle = (TextView)findViewById(R.id.tv_view_title);
		tvViewTitle.setText("好看么");
		
		ibtnRight = (ImageButton)findViewById(R.id.ibtn_view_right);
		ibtnRight.setImageResource(R.drawable.play_photo);
		ibtnRight.setVisibility(View.VISIBLE);
		btnRight = (Button)findViewById(R.id.btn_view_right);
		btnRight.setText("编辑");
		
		rg = (RadioGroup)findViewById(R.id.rg);
		tvScrollLine = (TextView)findViewById(R.id.tv_scroll_line);
		// The underline is 2 px high and half the screen wide.
		tvScrollLine.setLayoutParams(new FrameLayout.LayoutParams(lineWidth, 2));
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		BasePagerAdapter adapter = new BasePagerAdapter(initListViews());
		viewPager.setAdapter(adapter);
	}
	
	private ArrayList<View> initListViews() {
		ArrayList<View> viewList = new ArrayList<View>();
		// Both lists get type 1 and 2 respectively and start loading at once, and their order must
		// match the radio ids and page indices used above.
		for (int i = 0; i < 2; i ++) {
			HaoKanMeListView listView = new HaoKanMeListView(this, (i+1));
			viewList.add(listView);
			listView.execTask();
		}
		publicListView = (HaoKanMeListView)viewList.get(0);
		myListView = (HaoKanMeListView)viewList.get(1);
		return viewList;
	}
	
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	// 回调函数返回裁剪图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored at every step of the chain.
		if(resultCode == RESULT_OK) {
			// 拍照图片返回
			if(requestCode == PICK_FROM_CAMERA) {
				Uri uri = Uri.fromFile(new File(FileUtils.getAppImageFilePath(this)+"pic.png"));
				doCrop(uri);
			}
			// 相册返回
			else if(requestCode == PICK_FROM_FILE) {
				doCrop(data.getData());
			}
			// 裁剪返回，通过Bitmap传递裁剪图片
			else {
				String pictureDir = FileUtils.getAppImageFilePath(this);
				
				Bundle extras = data.getExtras();
		        if (extras != null) { 
		        	Bitmap bitmap = extras.getParcelable("data");
		            if (bitmap != null) { 
		            	// The cropped bitmap comes back in the extras under "data" and is written
		            	// to pic.png, overwriting the camera file, before being decoded again from
		            	// disk.
		            	BitmapUtil.saveBitmapToSDCard(bitmap, pictureDir, "pic.png");
		            	// 按采样率重新解析保存后的裁剪图片
		            	BitmapFactory.Options opts = new BitmapFactory.Options(); 
		            	// The first decode only fills outWidth and outHeight, and the second uses
		            	// them to pick a sample size that keeps the image near at most 1,048,576
		            	// pixels; a 300x300 crop gives ceil(sqrt(90000/1048576)) = 1, so it loads
		            	// at full size.
		            	opts.inJustDecodeBounds = true; 
		            	BitmapFactory.decodeFile(pictureDir+"/pic.png",opts); 
		            	opts.inSampleSize = computeInitialSampleSize(opts, -1, 1024*1024); 
		            	opts.inJustDecodeBounds = false; 
		            	Bitmap bitmap2 = BitmapFactory.decodeFile(pictureDir+"/pic.png",opts);
		    			
		            	// The view is created once and reused, and SubmitDataTask later dismisses
		            	// this same instance.
		            	if(addHaoKanMeView == null) {
		            		addHaoKanMeView = new AddHaoKanMeView(this);
		            		addHaoKanMeView.setListener(this);
		            	}
		            	addHaoKanMeView.show(bitmap2);
		            } 
		        } 
			}
		}
	}
	
	/**
     * 图片剪辑
     * @param uri
     */
    private void doCrop(Uri uri) {   
        // The crop is square at 300x300 with return-data set, so the result arrives as a bitmap in
        // the extras rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");   
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);	// 宽比
        intent.putExtra("aspectY", 1);	// 高比
        intent.putExtra("outputX", 300);	// 期望裁剪图片的宽
        intent.putExtra("outputY", 300);	// 期望裁剪图片的高
        
        intent.putExtra("return-data", true);//Bitmap
        
        intent.putExtra("noFaceDetection", true);  
        startActivityForResult(intent, CROP_PHOTO);  
    } 
    
    /**
     * 计算传入图片的样本
     * @param options	解析图片配置类
     * @param minSideLength	图片的最小边
     * @param maxNumOfPixels 图片数据的大小
     * @return
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {  
        // lowerBound is the smallest divisor n with (w/n)*(h/n) at most maxNumOfPixels, and
        // upperBound is the largest divisor keeping both sides at least minSideLength, or 128 when
        // that is -1. For 4000x3000 and 1048576 pixels, sqrt(11.44) = 3.38 rounds up to 4, and
        // since 128 is not below 4 and minSideLength is -1, the result is 4.
        int roundedSize;  

        double w = options.outWidth;  
        double h = options.outHeight;  
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));  
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),  
                        Math.floor(h / minSideLength));  
   
        // When the side limit would allow less reduction than the pixel limit needs, the pixel
        // limit wins.
        if (upperBound < lowerBound) { 
        	roundedSize = lowerBound;
        } 
        else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
        	roundedSize = 1;  
        }
        else if (minSideLength == -1) {  
        	roundedSize = lowerBound;  
        }
        else {  
        	roundedSize = upperBound;  
        }
        
        return roundedSize;  
    }
    
	@Override
	public void onCancelClick() {
	}
	@Override
	public void onConfirmClick(String content, Bitmap bitmap) {
		// The argument passed to execute is not read by doInBackground.
		new SubmitDataTask(content, bitmap).execute("");
	}
	
	/**
	 * http提交数据
	 */
	private class SubmitDataTask extends AsyncTask<String, Void, String> {
		private String content = null;
		private Bitmap bitmap = null;
		private ProgressDialog progressDialog = null;
	
		public SubmitDataTask(String content, Bitmap bitmap) {
			this.content = content;
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtil.showDialog(HaoKanMeActivity.this, "数据提交", "发布中...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The path is appended to the API base that UrlUtil supplies, and the comment text and
			// bitmap are sent as the request parameters.
			HttpParam httpParam = UrlUtil.postApiUrl(HaoKanMeActivity.this, "/haokanme.ashx");
			httpParam.setParam("comment", this.content);
			httpParam.setParam("file", this.bitmap);
			return HttpManage.doHttpStr(HaoKanMeActivity.this, httpParam);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the reply is checked, so it closes on every
			// outcome.
			DialogUtil.dismiss(progressDialog);
			
			if(result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// 校验返回数据结构
					json.getJSONObject("user");
					// Both calls throw when a key is missing or is not an object, which sends
					// control to the catch, and their values are only checked, never used.
					json.getJSONObject("data");
					showToastShort("发布成功！");
					
					addHaoKanMeView.dismiss();
					
					// Both lists reload so the new post appears on either page.
					publicListView.execTask();
					myListView.execTask();
					
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			}
			else {
				// A null reply from HttpManage is treated as a network failure.
				showToastShort("网络请求失败！");
			}
		}
	}
}
