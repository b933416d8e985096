/*
 * Shows the current user's avatar, name and login name from the application's UserModel, lets the
 * user replace the avatar and submits the result. Tapping the avatar opens a dialog; the chosen
 * camera or gallery source comes back through onActivityResult, which sends it to a square crop.
 * The crop result is saved to pic.png in the app image directory, then decoded downsampled into
 * the avatar view. The 完成 button sends the edited name and the avatar view's current bitmap
 * through SubmitDataTask, which writes the server's returned nickname and picture URL back into
 * the UserModel.
 */
package com.brivazo.activitys.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.BitmapUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.components.NykApplication;
import com.brivazo.components.HaoKanMeDialog;
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 * @ClassName: UserInfoActivity
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, HaoKanMeDialog.OnSelectListener {
    private final String TAG = UserInfoActivity.class.getSimpleName();
    private BitmapManage bitmapManage = null; // 加载图片的类
    /**
     * Request codes tell onActivityResult which started activity returned; the crop result is
     * handled by its final else branch rather than by comparing against CROP_PHOTO.
     */
    private final static int PICK_FROM_CAMERA = 1;
    private final static int PICK_FROM_FILE = 2;
    private final static int CROP_PHOTO = 3;
    private ImageButton ibtnViewLeft = null;
    private TextView tvViewTitle = null;
    private Button btnViewRight = null;
    private ImageView ivUserIcon = null;
    private EditText etUserName = null;
    private TextView tvUserPhone = null;
    private HaoKanMeDialog haoKanMeDialog = null;
    /**
     * Read from the application in onCreate; if it is null, initViews leaves the fields empty.
     */
    private UserModel userModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        bitmapManage = BitmapManage.getInstance(this);
        userModel = ((NykApplication) getApplication()).getUserModel();
        initViews();
        initEvents();
    }

    /**
     * 初始化组建
     */
    private void initViews() {
        ibtnViewLeft = (ImageButton) findViewById(R.id.ibtn_view_left);
        ibtnViewLeft.setVisibility(View.VISIBLE);
        tvViewTitle = (TextView) findViewById(R.id.tv_view_title);
        tvViewTitle.setText("用户信息");
        btnViewRight = (Button) findViewById(R.id.btn_view_right);
        btnViewRight.setVisibility(View.VISIBLE);
        btnViewRight.setText("完成");

        ivUserIcon = (ImageView) findViewById(R.id.iv_userInfo_userPhoto);
        etUserName = (EditText) findViewById(R.id.tv_userInfo_username);
        tvUserPhone = (TextView) findViewById(R.id.tv_userInfo_phone);

        if (userModel != null) {
            bitmapManage.get(userModel.getImgUrl(), ivUserIcon);
            // An empty nickname falls back to the login name so the edit box never starts blank,
            // while the phone row always shows the login name.
            if (StringUtil.isEmpty(userModel.getUserName())) {
                etUserName.setText(userModel.getLoginName());
            } else {
                etUserName.setText(userModel.getUserName());
            }
            tvUserPhone.setText(userModel.getLoginName());
        }
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        ibtnViewLeft.setOnClickListener(this);
        btnViewRight.setOnClickListener(this);
        ivUserIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references, so only the three
        // registered views trigger anything.
        if (v == ibtnViewLeft) {
            finish();
        } else if (v == ivUserIcon) {
            // 弹出选择提示框(拍照或选择图片等)
            if (haoKanMeDialog == null) {
                haoKanMeDialog = new HaoKanMeDialog(this);
                haoKanMeDialog.setTitle("修改头像");
                haoKanMeDialog.setSelectListener(this);
            }
            haoKanMeDialog.show(false);
        } else if (v == btnViewRight) {
            // 提交信息
            String strName = etUserName.getText().toString();
            // Names that are blank after trimming are rejected, but the untrimmed text is what
            // gets submitted.
            if (StringUtil.isEmpty(strName.trim())) {
                showToastShort("用户名不能为空！");
            } else {
                // Uses whatever the avatar view shows at submit time: the originally loaded image,
                // or the cropped one if a crop succeeded.
                Bitmap mBitmap = ((BitmapDrawable) ivUserIcon.getDrawable()).getBitmap();
                // The string argument is ignored by doInBackground; name and bitmap travel through
                // the constructor.
                new SubmitDataTask(strName, mBitmap).execute("");
            }
        }
    }

    @Override
    public void onSelectClick(int type) {
        // Type 1 opens the camera, type 2 the gallery; any other value does nothing.
        if (type == 1) {
            // 拍照
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 指定调用相机拍照后存储图片的路径
            Uri uri = Uri.fromFile(new File(FileUtils.getAppImageFilePath(this) + "pic.png"));
            // The camera writes the full-size photo to this file; onActivityResult rebuilds the
            // same path to read it back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            try {
                intent.putExtra("return-data", true);
                // Starting the activity throws ActivityNotFoundException when no camera app
                // handles the intent, which shows the alert instead.
                startActivityForResult(intent, PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                AlertDialogUtil.showDialog(this, "温馨提示", "该手机摄像头存在问题！");
            }
        } else if (type == 2) {
            // 选择图片
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_FROM_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) {
                // 相机回调
                Uri uri = Uri.fromFile(new File(FileUtils.getAppImageFilePath(this) + "pic.png"));
                doCrop(uri);
            } else if (requestCode == PICK_FROM_FILE) {
                // 图片选择回调
                doCrop(data.getData());
            } else {
                // Reached for the crop result, and for any other OK result whose request code is
                // neither camera nor gallery.
                String pictureDir = FileUtils.getAppImageFilePath(this);
                // 获取裁剪后返回的数据
                Bundle extras = data.getExtras();
                Bitmap photo = null;
                if (extras != null) {
                    // 获取Bundle中的Bitmap对象
                    photo = (Bitmap) extras.getParcelable("data");
                    if (photo != null) {
                        // 保存Bitmap为png格式
                        BitmapUtil.saveBitmapToSDCard(photo, pictureDir, "pic.png");
                        // 加载Bitmap到ImageView中
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // This first decode reads only the image's dimensions into opts, without
                        // allocating pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(pictureDir + "/pic.png", opts);
                        // Caps the decoded image near 1,048,576 pixels; a 300x300 crop gives
                        // ceil(sqrt(90000/1048576)) = 1, so it loads at full size.
                        opts.inSampleSize = computeInitialSampleSize(opts, -1, 1024 * 1024);
                        opts.inJustDecodeBounds = false;
                        // The second decode uses the computed sample size and returns the real
                        // bitmap.
                        photo = BitmapFactory.decodeFile(pictureDir + "/pic.png", opts);
                        // 显示图片
                        ivUserIcon.setImageBitmap(photo);
                    }
                }
            }
        }
    }

    // 裁切图片方法实现
    private void doCrop(Uri uri) {
        // Results come back under CROP_PHOTO with a 1:1, 300x300 crop and the bitmap returned in
        // the extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 计算采样率大小
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // lowerBound is the smallest factor bringing pixels under maxNumOfPixels; upperBound is
        // the largest keeping both sides at least minSideLength, or 128 when unset. For 4000x3000
        // with a 1048576 limit: sqrt(12000000/1048576) ≈ 3.38, so lowerBound is 4 and 4 is
        // returned.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        // Example: a 2000x2000 image with minSideLength 1000 and a 262144 limit gives upperBound 2
        // and lowerBound 4, so the pixel limit wins and 4 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // When a minimum side is given, the side limit decides, even if a pixel limit was also
            // passed.
            return upperBound;
        }
    }

    /**
     * 提交用户修改后的信息
     */
    private class SubmitDataTask extends AsyncTask<String, Void, String> {
        private String userName = null;
        private Bitmap bitmap = null;
        private ProgressDialog progressDialog = null;

        /**
         * The name and bitmap are captured on the UI thread before execute, so later edits do not
         * affect this submission.
         */
        public SubmitDataTask(String userName, Bitmap bitmap) {
            super();
            this.userName = userName;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and blocks further input while the
            // request is in flight.
            progressDialog = DialogUtil.showDialog(UserInfoActivity.this, "数据提交", "修改中...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Posts to the member-initial endpoint with the nickname, the avatar bitmap as "file"
            // and type "all".
            HttpParam httpParam = UrlUtil.postApiUrl(UserInfoActivity.this, "/member-initial.ashx?");
            httpParam.setParam("nickName", userName);
            httpParam.setParam("file", bitmap);
            httpParam.setParam("type", "all");
            // The returned body string goes to onPostExecute, where null is reported as a network
            // failure.
            return HttpManage.doHttpStr(UserInfoActivity.this, httpParam);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog closes on success, parse error and network failure
            // alike.
            DialogUtil.dismiss(progressDialog);
            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // Requires a "user" object in the response; if it is absent an exception is
                    // thrown, the catch shows the parse error toast and the model is left
                    // unchanged.
                    resultJson.getJSONObject("user");
                    JSONObject data = resultJson.getJSONObject("data");
                    String nickName = data.getString("nickName");
                    String userIcon = data.getString("headPic");

                    // The model is updated only after both fields parsed, so a partial response
                    // never changes it.
                    userModel.setUserName(nickName);
                    userModel.setImgUrl(userIcon);

                    showToastShort("修改成功！");
                } catch (Exception e) {
                    // Any exception in parsing, including missing keys, lands here and shows the
                    // parse error toast.
                    LogUtil.e(TAG, e.getMessage());
                    showToastShort("解析数据错误！");
                }
            } else {
                showToastShort("网络请求失败！");
            }
        }
    }

}
