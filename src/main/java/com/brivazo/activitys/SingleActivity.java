/*
 * Shows a paged product list that the user narrows with two rows of radio buttons, saved body
 * settings, a sort rank and extra filter parameters, loading each page over HTTP in AsyncTasks. On
 * start it reads the settings from SharedPreferences and loads the condition rows if a height is
 * saved, otherwise it opens the settings dialog, whose OK triggers that load. Checking a condition
 * rebuilds the category row, and checking a category sets cate_id and starts a list load through
 * execTask. Every new query resets pageIndex to 1, the footer advances it, and a failed later page
 * steps it back.
 */
package com.brivazo.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.adapters.ListAdapter;
import com.brivazo.components.NykApplication;
import com.brivazo.components.DressFilterView;
import com.brivazo.components.DressSettingView;
import com.brivazo.components.SingerSortView;
import com.brivazo.models.CategoriesModel;
import com.brivazo.models.ConditionModel;
import com.brivazo.models.FilterModel;
import com.brivazo.models.ProductModel;
import com.brivazo.models.UserModel;
import com.brivazo.utils.UrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SingerSortView.OnSelectListener, DressSettingView.OnOkListener,
		DressFilterView.OnFilterOkListener {

	/**
	 * Log tag used by both background tasks when reporting URLs and parse errors.
	 */
	private final String TAG = SingleActivity.class.getSimpleName();

	private Button btnOrderBy = null;
	private Button btnUsername = null;
	private Button btnFilter = null;
	private RadioGroup rg = null;
	private RadioGroup rg1 = null;
	private RefreshListView listView = null;
	private ListAdapter adapter = null;
	private ArrayList<ConditionModel> conditionModels = null;
	private SingerSortView singerSortView = null;
	private DressSettingView dressSettingView = null;
	private DressFilterView dressFilterView = null;
	/**
	 * Page number sent as the page parameter; onCreate sets it to 1 before any request.
	 */
	private int pageIndex = 0;
	private LayoutInflater layoutInflater = null;
	private SharedPreferences sp = null;
	private int rank = 1;
	/**
	 * Query suffix from the filter dialog, appended as-is to the list URL; replaced whole on each
	 * filter OK.
	 */
	private String paramsStr = "";
	private String cate_id = "";
	private int age = 0;
	private int height = 0;
	private int weight = 0;
	private int style = 1;
	private int color = 1;
	/**
	 * Index into conditionModels of the checked top-row button, kept so the category handler can
	 * find its category list.
	 */
	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		pageIndex = 1;
		layoutInflater = LayoutInflater.from(this);
		sp = getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
		initViews();
		initEvents();
		age = sp.getInt("age", 0);
		// The stored age becomes a two-value bucket: 35 gives 2, while 0 or a missing key gives 1.
		age = age < 29 ? 1 : 2;
		height = sp.getInt("height", 0);
		weight = sp.getInt("weight", 0);
		style = sp.getInt("style", 1);
		color = sp.getInt("color", 1);
		// A height of 0 is the default when no height was saved, so the settings dialog is shown
		// first and its OK callback loads the conditions.
		if (height != 0) {
			new LoadConditionDataTask().execute("");
		} else {
			if (dressSettingView == null) {
				dressSettingView = new DressSettingView(((NykApplication) getApplication()).getMainGroup());
				dressSettingView.setOkListener(this);
			}
			dressSettingView.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserModel userModel = ((NykApplication) getApplication()).getUserModel();
		if (userModel != null) {
			if (!StringUtil.isEmpty(userModel.getUserName())) {
				btnUsername.setText(userModel.getUserName());
			} else {
				btnUsername.setText(userModel.getLoginName());
			}
		} else {
			// No user model means a fixed guest label.
			btnUsername.setText("游客");
		}
	}

	private void initViews() {
		btnOrderBy = (Button) findViewById(R.id.btn_items_orderBy);
		btnUsername = (Button) findViewById(R.id.btn_items_username);
		btnFilter = (Button) findViewById(R.id.btn_items_filter);
		rg = (RadioGroup) findViewById(R.id.rg);
		rg1 = (RadioGroup) findViewById(R.id.rg_1);
		adapter = new ListAdapter(this);
		listView = (RefreshListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The footer is added but hidden until a page arrives, while the header shows loading
		// until the first list result.
		listView.addFooter();
		listView.showHeaderLoading();
		listView.hiddenFooter();
	}

	// Condition buttons get ids starting at 1, category buttons ids starting at 100
	private void initTopViews() {
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		for (int i = 0; i < conditionModels.size(); i++) {
			ConditionModel conditionModel = conditionModels.get(i);
			RadioButton rbItem = (RadioButton) layoutInflater.inflate(
					R.layout.radio_item, null);
			rbItem.setId(i + 1);
			rbItem.setTextSize(14);
			rbItem.setPadding(0, 10, 0, 10);
			rbItem.setText(conditionModel.getName());
			rbItem.setGravity(Gravity.CENTER);
			rg.addView(rbItem, params);
			// Checking the first button fires onCheckedChanged for rg, which builds the category
			// row and so starts the first list load.
			if (rg.getChildCount() == 1) {
				rbItem.setChecked(true);
			}
		}
	}

	private void initEvents() {
		btnOrderBy.setOnClickListener(this);
		btnUsername.setOnClickListener(this);
		btnFilter.setOnClickListener(this);
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				execTask();
			}
		});
		listView.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex = pageIndex + 1;
				execTask();
			}
		});
		rg.setOnCheckedChangeListener(this);
		rg1.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOrderBy) {
			if (singerSortView == null) {
				singerSortView = new SingerSortView(this);
				singerSortView.setSelectListener(this);
			}
			singerSortView.show(btnOrderBy);
		} else if (v == btnUsername) {
			if (dressSettingView == null) {
				dressSettingView = new DressSettingView(this);
				dressSettingView.setOkListener(this);
			}
			dressSettingView.show();
		} else if (v == btnFilter) {
			// Nothing to filter until both groups have a checked button; with no conditions loaded
			// yet conditionModels is null, and an unchecked group gives id -1.
			if (conditionModels == null || rg.getCheckedRadioButtonId() == -1
					|| rg1.getCheckedRadioButtonId() == -1) {
				return;
			}
			// Button ids map back to list indexes: condition id 2 is index 1, category id 102 is
			// index 2.
			ConditionModel conditionModel = conditionModels.get(rg.getCheckedRadioButtonId() - 1);
			ArrayList<FilterModel> filters = conditionModel.getCategories()
					.get(rg1.getCheckedRadioButtonId() - 100).getFilter();
			dressFilterView = new DressFilterView(this, filters);
			dressFilterView.setOkFilterListener(this);
			dressFilterView.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg) {
			// rg1 sits inside a HorizontalScrollView; scrolling it to the start shows the new
			// category row from its left edge.
			HorizontalScrollView hsv = (HorizontalScrollView) rg1.getParent();
			hsv.scrollTo(0, 0);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			ConditionModel conditionModel = conditionModels.get(checkedId - 1);
			selectIndex = checkedId - 1;
			// clearCheck fires this listener for rg1 with -1, which the checkedId >= 100 test
			// below ignores; removing the old buttons lets ids from 100 be reused for the new row.
			rg1.clearCheck();
			rg1.removeAllViews();
			for (int i = 0; i < conditionModel.getCategories().size(); i++) {
				CategoriesModel categoriesModel = conditionModel.getCategories().get(i);
				RadioButton rgItem = (RadioButton) layoutInflater.inflate(
						R.layout.radio_item, null);
				rgItem.setId(i + 100);
				rgItem.setTextSize(12);
				rgItem.setText(categoriesModel.getName());
				rgItem.setPadding(20, 10, 20, 10);
				rg1.addView(rgItem, params);
				// Checking the first category fires the rg1 branch, which reloads page 1 for that
				// category.
				if (rg1.getChildCount() == 1) {
					rgItem.setChecked(true);
				}
			}
		} else if (group == rg1){
			if (checkedId >= 100) {
				cate_id = conditionModels.get(selectIndex)
						.getCategories()
						.get(checkedId - 100)
						.getCate_id();
				pageIndex = 1;
				execTask();
			}
		}
	}

	@Override
	public void onSelectClick(int postion) {
		// The sort view gives a 0-based position while rank is 1-based, so position 0 sends
		// rank=1.
		rank = postion + 1;
		pageIndex = 1;
		execTask();
	}

	@Override
	public void onOkClick() {
		// Settings are re-read from preferences so the next request uses whatever values are now
		// stored there.
		age = sp.getInt("age", 0);
		age = age < 29 ? 1 : 2;
		height = sp.getInt("height", 0);
		weight = sp.getInt("weight", 0);
		style = sp.getInt("style", 1);
		color = sp.getInt("color", 1);
		// No condition models means the condition rows were never loaded, so they are fetched first;
		// otherwise only the list is reloaded with the new settings.
		if (conditionModels == null) {
			new LoadConditionDataTask().execute("");
		} else {
			pageIndex = 1;
			execTask();
		}
	}

	@Override
	public void onFilterOkClick(ArrayList<FilterModel> filterModels) {
		// Builds paramsStr from each filter's selected item. A price of "100-200" with color 5 and
		// size 3 gives "&price_start=100&price_end=200&filter=color:5,size:3". A price without
		// exactly one dash sends zeros, and a later price selection overwrites an earlier one.
		String priceStr = "";
		StringBuffer sb = new StringBuffer();
		for (FilterModel filterModel : filterModels) {
			FilterModel.FilterItemModel filterItemModel = filterModel.getSelectItemModel();
			if (filterItemModel != null) {
				if ("price".equals(filterItemModel.getType())) {
					String[] prices = filterItemModel.getAttributeName().split("-");
					if (prices.length == 2) {
						priceStr = "&price_start=" + prices[0] + "&price_end=" + prices[1];
					} else {
						priceStr = "&price_start=0&price_end=0";
					}
				} else {
					if (sb.length() == 0) {
						sb.append("&filter=" + filterItemModel.getType() + ":" + filterItemModel.getAttributeID());
					} else {
						sb.append("," + filterItemModel.getType() + ":" + filterItemModel.getAttributeID());
					}
				}
			}
		}
		paramsStr = priceStr + sb.toString();
		pageIndex = 1;
		execTask();
	}
	
	@Override
	public void execTask() {
		// The base class runs first, then a list request starts for the current pageIndex and
		// filters.
		super.execTask();
		new LoadListDataTask().execute("");
	}

	/**
	 * Fetches the condition data, parses it into conditionModels and builds the top radio row.
	 */
	private class LoadConditionDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParam httpParam = UrlUtil.getApiUrl(SingleActivity.this, "/select-condition.ashx?");
			return HttpManage.doHttpStr(SingleActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// The result is unused, but a missing "user" key throws and sends the response
					// to the parse-error path.
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					conditionModels = new ArrayList<>();
					for (int i = 0; i < dataJson.length(); i++) {
						ConditionModel conditionModel = new ConditionModel();
						conditionModel
								.setDatas(dataJson.getJSONObject(i));
						conditionModels.add(conditionModel);
					}
					initTopViews();
				} catch (Exception e) {
					pageIndex = pageIndex - 1;
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			} else {
				pageIndex = pageIndex - 1;
				showToastShort("网络请求失败！");
			}
		}
	}
	
	private class LoadListDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A first page shows the header spinner, and a later page shows the footer spinner.
			if (pageIndex == 1) {
				listView.showHeaderLoading();
			} else {
				listView.showFooterLoading();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The URL is built from the activity fields on the background thread; cate_id stays
			// empty until a category is checked, and paramsStr goes last.
			HttpParam httpParam = UrlUtil.getApiUrl(SingleActivity.this, "/single-product.ashx?age="
					+ age + "&cate_id=" + cate_id + "&height=" + height + "&page=" + pageIndex
					+ "&selectType=selectType&style=" + style + "&weight=" + weight + "&rank=" + rank
					+ "&color=" + color + paramsStr);
			LogUtil.e(TAG, httpParam.getUrl());
			return HttpManage.doHttpStr(SingleActivity.this, httpParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both loading indicators are reset before the result is handled, whatever it holds.
			listView.showHeaderDone();
			listView.showFooterMore();
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getJSONObject("user");
					JSONArray dataJson = resultJson.getJSONArray("data");
					ArrayList<ProductModel> datas = new ArrayList<ProductModel>();
					for (int i = 0; i < dataJson.length(); i++) {
						ProductModel productListModel = new ProductModel();
						productListModel.setDatas(dataJson.getJSONObject(i));
						datas.add(productListModel);
					}
					// Page 1 replaces the adapter data and notes an empty result, while later
					// pages append to it.
					if (pageIndex == 1) {
						adapter.changeDatas(datas);
						if (datas.size() == 0) {
							showToastShort("暂无数据！");
						}
					} else {
						adapter.addDatas(datas);
					}
					// An empty page is treated as the end of the list, so the footer is hidden and
					// offers no further page.
					if (datas.size() == 0) {
						listView.hiddenFooter();
					} else {
						listView.showFooterMore();
					}
				} catch (Exception e) {
					// A failed later page steps pageIndex back so the next footer click asks for
					// the same page again; a failed first page hides the footer instead.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					} else {
						listView.hiddenFooter();
					}
					LogUtil.e(TAG, e.getMessage());
					showToastShort("解析数据错误！");
				}
			} else {
				// Same rollback as the parse failure, applied when the request returned no
				// response.
				if (pageIndex > 1) {
					pageIndex = pageIndex - 1;
				} else {
					listView.hiddenFooter();
				}
				showToastShort("网络请求失败！");
			}
		}
	}
}
