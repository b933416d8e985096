/*
 * Shows two grids of styles: the styles the member already has ("your") and the other styles
 * ("more"). loadData requests the style list through NykController, and mHandler parses the
 * TASK_CLASSIFY reply into a ClassifyEnt. setData turns that reply into the two ProductModel lists
 * and attaches one ClassifyGridAdapter to each grid. A tap moves an item from one list to the
 * other, with at most 12 chosen styles. Save sends the chosen ids as one comma-separated string,
 * and the TASK_CLASSIFY_ADD reply closes the screen.
 */
package com.brivazo.activitys.collocation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renrelin.frame.utils.DeviceUtil;
import com.brivazo.R;
import com.brivazo.activitys.BaseActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.ClassifyEnt;
import com.brivazo.fragments.CollocationFragment;
import com.brivazo.models.ProductModel;
import com.brivazo.myview.ScroGridView;
import com.brivazo.myview.TitleView;

import java.util.ArrayList;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.StringUtil;

/**
 * <p>
 * 名称：AddStyleActivity 描述：Activity 添加风格
 */
public class AddStyleActivity extends BaseActivity {

	@Bind(R.id.tv_title)
	TitleView mTvTitle;
	@Bind(R.id.gv_add_classify_your)
	ScroGridView mGvAddClassifyYour;
	@Bind(R.id.gv_add_classify_more)
	ScroGridView mGvAddClassifyMore;
	
	/**
	 * Created in initIntentData with mHandler, so every request result comes back through
	 * mHandler's callback.
	 */
	private NykController nykController;
	private ClassifyGridAdapter mYourAdapter;
	private ClassifyGridAdapter mMoreAdapter;
	/**
	 * yourModels backs the first grid and moreModels the second; the two adapters hold these same
	 * list objects, and the click handlers move items between them.
	 */
	private List<ProductModel> yourModels;
	private List<ProductModel> moreModels;
    private String allId;

    /**
     * The progress dialog is dismissed first for every reply, whatever its task, because both
     * loadData and the save button show it before sending a request.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgress();
            if (NykController.TASK_CLASSIFY == msg.what) {
                ResultInfo resultInfo = (ResultInfo) msg.obj;
                // A reply with an empty data type is not parsed, so setData never runs and neither
                // grid gets an adapter or click listeners.
                if (!StringUtil.isEmpty(resultInfo.getDataType())) {
                    ClassifyEnt classifyEnt = mGson.fromJson(resultInfo.getData(), ClassifyEnt.class);
                    setData(classifyEnt);
                }

            }
            // The toast is shown and the static CollocationFragment.isChangeClass flag is set for
            // every TASK_CLASSIFY_ADD reply, and only then is the activity finished.
            if (NykController.TASK_CLASSIFY_ADD == msg.what){
            	showToastShort("添加成功");
            	CollocationFragment.isChangeClass=true;
                finish();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

	/**
	 * Member styles go into yourModels and the remaining styles into moreModels. Each entry is
	 * appended to the existing list, and id and name are converted with String.valueOf. For
	 * example, a classify id of 5 becomes the _id "5". A null or empty list adds nothing.
	 */
	private void setData(ClassifyEnt classifyEnt) {

         if (classifyEnt.getData().getMemberStyle() != null && classifyEnt.getData().getMemberStyle().size() != 0) {
             for (int i = 0; i < classifyEnt.getData().getMemberStyle().size(); i++) {
                 ProductModel productModel = new ProductModel();
                 productModel.setPic_url(classifyEnt.getData().getMemberStyle().get(i).getClassify_icon());
                 productModel.set_id(String.valueOf(classifyEnt.getData().getMemberStyle().get(i).getClassify_id()));
                 productModel.setTitle(String.valueOf(classifyEnt.getData().getMemberStyle().get(i).getClassify_name()));
                 yourModels.add(productModel);
             }
         }
        if (classifyEnt.getData().getStyle() != null && classifyEnt.getData().getStyle().size() != 0) {
            for (int i = 0; i < classifyEnt.getData().getStyle().size(); i++) {
                ProductModel productModel = new ProductModel();
                productModel.setPic_url(classifyEnt.getData().getStyle().get(i).getClassify_icon());
                productModel.set_id(String.valueOf(classifyEnt.getData().getStyle().get(i).getClassify_id()));
                productModel.setTitle(String.valueOf(classifyEnt.getData().getStyle().get(i).getClassify_name()));
                moreModels.add(productModel);
            }
        }


		// Tab 1 shows every chosen style with its tip icon; tab 2 shows at most 16 styles on a
		// gray background.
		mYourAdapter = new ClassifyGridAdapter(AddStyleActivity.this, yourModels, 1);
		mMoreAdapter = new ClassifyGridAdapter(AddStyleActivity.this, moreModels, 2);
		mGvAddClassifyYour.setAdapter(mYourAdapter);
		mGvAddClassifyMore.setAdapter(mMoreAdapter);
		
		mGvAddClassifyYour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is added to the other list before it is removed, while position still
				// points at it. remove(Object) drops the first element that equals it.
				moreModels.add(yourModels.get(position));
				mMoreAdapter.setData(moreModels);
				yourModels.remove(yourModels.get(position));
				mYourAdapter.setData(yourModels);
			}
		});
		
		mGvAddClassifyMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With exactly 12 chosen styles the tap is refused and the lists stay unchanged.
				// Below 12 the item moves from "more" to "your".
				if (yourModels.size()==12) {
					showToastShort("亲，你最多能选12种风格。");
				}else {
					yourModels.add(moreModels.get(position));
					mYourAdapter.setData(yourModels);
					moreModels.remove(moreModels.get(position));
					mMoreAdapter.setData(moreModels);
				}
			}
		});
	}

	/**
	 * The lists and the controller are created here; setData, the click handlers and the save
	 * button all depend on them.
	 */
	@Override
	protected void initIntentData() {
		yourModels=new ArrayList<ProductModel>();
        moreModels=new ArrayList<ProductModel>();
        nykController=new NykController(this,mHandler);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_classify);
        // Binding has to follow setContentView, since the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);
		mTvTitle.setTitle("风格选择");
		initEvents();
	}

	private void initEvents() {
        mTvTitle.getBackBtn().setVisibility(View.VISIBLE);
        mTvTitle.getRightTv().setText("保存");
        mTvTitle.getRightTv().setTextColor(getResources().getColor(R.color.white));
        mTvTitle.getRightTv().setVisibility(View.VISIBLE);
        mTvTitle.getRightTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The chosen ids are joined in list order with commas, so ids "3", "7", "9" give
                // "3,7,9". An empty selection sends an empty string.
                StringBuilder aloneStr = new StringBuilder();
                for (int i = 0; i < yourModels.size(); i++) {
                    if (i > 0) {
                        aloneStr.append(",");
                    }
                    aloneStr.append(yourModels.get(i).get_id());
                }
                nykController.classifyAdd(aloneStr.toString());
                showProgress();
            }
        });
        

	}

	@Override
	protected void loadData() {
        // The reply arrives as TASK_CLASSIFY in mHandler, which hides the progress dialog and
        // fills the grids.
        showProgress();
        nykController.classify();
	}

	@Override
	protected void cancleRequest() {

	}
	
	/**
	 * 描述：风格网格适配器，tab 1 为已选风格，tab 2 为更多风格
	 */
	private class ClassifyGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<ProductModel> models;
		/**
		 * Selects the list behaviour: tab 1 counts every item, tab 2 caps the count at 16.
		 */
		private int tab;
		private LayoutInflater mInflater;
		
		public ClassifyGridAdapter(Context context, List<ProductModel> list, int tab) {
			mContext=context;
			models=list;
			this.tab=tab;
			mInflater=LayoutInflater.from(mContext);
		}
		
		/**
		 * Stores the list and redraws the grid. The click handlers pass the same list objects the
		 * adapter already holds, so the call mostly triggers the redraw.
		 */
		public void setData(List<ProductModel> models){
			this.models=models;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			int count;
			if (tab==1) {
				count=models.size();
			}else {
				// For example, 20 styles give a count of 16, so items 16 to 19 are neither shown
				// nor reachable by a tap.
				count=models.size()<=16 ? models.size(): 16;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both tabs inflate the same item layout. Tab 2 also looks up the background layout,
			// which only its bind step uses, and hides the tip icon that tab 1 shows.
			ViewHolder mHolder = null;
			if (convertView==null) {
				switch (tab) {
				case 1:
					convertView = mInflater.inflate(R.layout.item_classify_grid_view, parent, false);
					mHolder = new ViewHolder();
					mHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_grid_view);
					mHolder.tip = (ImageView) convertView.findViewById(R.id.iv_classify_tip);
					mHolder.tv_item_grid_name = (TextView) convertView.findViewById(R.id.tv_item_grid_name);
					mHolder.tip.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params1 = mHolder.image.getLayoutParams();
					mHolder.image.setLayoutParams(getItemWidth(params1, parent, 0.8f, 0.8f));
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.item_classify_grid_view, parent, false);
					mHolder = new ViewHolder();
					mHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_grid_view);
					mHolder.tv_item_grid_name = (TextView) convertView.findViewById(R.id.tv_item_grid_name);
					mHolder.tip = (ImageView) convertView.findViewById(R.id.iv_classify_tip);
					mHolder.ll_item_grid_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_grid_bg);
					mHolder.tip.setVisibility(View.GONE);
					ViewGroup.LayoutParams params2 = mHolder.image.getLayoutParams();
					mHolder.image.setLayoutParams(getItemWidth(params2, parent, 0.8f, 0.8f));
					break;
				default:
					break;
				}
				convertView.setTag(mHolder);
			}else {
				// A recycled view keeps its holder but has its image size recomputed, because
				// getItemWidth also resets the grid's spacing.
				mHolder=(ViewHolder) convertView.getTag();
				switch (tab) {
				case 1:
					ViewGroup.LayoutParams params1 = mHolder.image.getLayoutParams();
					mHolder.image.setLayoutParams(getItemWidth(params1, parent, 0.8f, 0.8f));
					break;
				case 2:
					ViewGroup.LayoutParams params2 = mHolder.image.getLayoutParams();
					mHolder.image.setLayoutParams(getItemWidth(params2, parent, 0.8f, 0.8f));
					break;
				default:
					break;
				}
			}
			
			switch (tab) {
			case 1:
				NykApplication.getInstance().getBitmapManage().get(models.get(position).getPic_url(), mHolder.image);
				mHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mHolder.tv_item_grid_name.setText(models.get(position).getTitle());
				break;
			case 2:
				// The background is set again on every bind because recycled views reach this
				// point too.
				mHolder.ll_item_grid_bg.setBackgroundColor(getResources().getColor(R.color.bg_gray));
				NykApplication.getInstance().getBitmapManage().get(models.get(position).getPic_url(), mHolder.image);
				mHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mHolder.tv_item_grid_name.setText(models.get(position).getTitle());
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * The cell size comes from the screen width, not the grid's own width. With 4 columns on a
		 * 1080-pixel screen: 5 gaps of 16 take 80 pixels, (1080 - 80) / 4 = 250, and the 0.8
		 * factors make the image 200 by 200. The passed-in params are changed and returned. The
		 * parent must be a GridView for the cast to succeed.
		 */
		private ViewGroup.LayoutParams getItemWidth(ViewGroup.LayoutParams param, View iv, float width, float height) {
			GridView mGvAddClassify=(GridView) iv;
			int column = mGvAddClassify.getNumColumns() + 1;
			int mGridWidth = 16;
			int windowWidth = DeviceUtil.getScreenPixels((Activity) mContext).widthPixels;
			int singleWidth = (windowWidth - (column * mGridWidth)) / mGvAddClassify.getNumColumns();
			param.width = (int) (singleWidth * width);
			param.height = (int) (singleWidth * height);

			mGvAddClassify.setHorizontalSpacing(mGridWidth);
			mGvAddClassify.setVerticalSpacing(mGridWidth);
			return param;
		}
		
		/**
		 * Caches an item's views in its tag so that reused cells skip findViewById;
		 * ll_item_grid_bg is filled only for tab 2.
		 */
		public class ViewHolder{
			ImageView image;
			ImageView tip;
			TextView tv_item_grid_name;
			LinearLayout ll_item_grid_bg;
		}

	}

}
