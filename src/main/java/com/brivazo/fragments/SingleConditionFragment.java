/*
 * Shows one product category as a paged product grid, with a header grid of sub-categories that
 * act as a filter. The category entity arrives through the constructor, setSingleConditionFragment
 * or the newInstance arguments. initView builds the header and footer, wires the listeners, then
 * calls loadData, which fills the filter grid and asks NykController for page 1. Replies come back
 * to mHandler, which fills datasList through setSingLeListData. Later pages follow from scrolling
 * to the bottom or tapping the footer, while pull-to-refresh and sub-category taps start again at
 * page 1. Sort and filter values live on MainActivity and are shared by every request.
 */
package com.brivazo.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ralbevio.LazyFragmentPagerAdapter;
import com.brivazo.R;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.adapters.GridAdapter;
import com.brivazo.adapters.SingleListAdapter;
import com.brivazo.components.eventbushelp.EventBusHandPick;
import com.brivazo.constant.ColorConstant;
import com.brivazo.controller.NykController;
import com.brivazo.entity.SingleCateEnt;
import com.brivazo.entity.SingleListEnt;
import com.brivazo.models.ProductModel;
import com.brivazo.myview.GridViewWithHeaderAndFooter;
import com.brivazo.myview.MyFreshScrollview;
import com.brivazo.myview.ScroGridView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import nyk.gf.com.nyklib.bean.ResultInfo;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

/*
 * 类说明  单品分类页面
 * 
 * */
public class SingleConditionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LazyFragmentPagerAdapter.Laziable {

	/**
	 * Bundle key under which newInstance stores the category and onCreate reads it back.
	 */
	private static final String KEY_OBJECT = "object";

	/**
	 * 单品加载ｇｒｉｄｖｉｅｗ适配器
	 */
	private SingleListAdapter mGvAdapterList;
	/**
	 * 单品加载ｇｒｉｄｖｉｅｗ
	 */
	private GridViewWithHeaderAndFooter mGvList;
	/**
	 * 单品加载更多
	 */
	private TextView more_id;
	/**
	 * 无数据时的提示
	 */
	private TextView tv_show_text;

	/**
	 * 筛选ｇｒｉｄｖｉｅｗ布局
	 */
	private ScroGridView mGvConditionSelec;

	/**
	 * 筛选ｇｒｉｄｖｉｅｗ适配器
	 */
	private GridAdapter mGvAdapter;

	private MyFreshScrollview msl_go_top;
	/**
	 * 请求返回后的handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (onRefreshSingleDataListener != null)
				onRefreshSingleDataListener.refreshSingleDataListener();
			if (mRlLayout.isRefreshing()) {
				mRlLayout.setRefreshing(false);
			}
			// 100 is a failed request: it clears the progress dialog and the first-load flag, and a
			// failed next page is stepped back so it is asked for again; the list itself is filled
			// by the 2004 branch.
			if (msg.what == 100) {
				dismissProgress();
				if (pageIndex > 1) {
					pageIndex--;
					more_id.setVisibility(View.VISIBLE);
				}
				canLoad = true;
				if (isFirst) {
					isFirst = false;
				}
			} else if (NykController.TASK_SINGLE_LIST == msg.what) {
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				// An empty data type counts as no results and stops scroll paging until a later
				// reply sets canLoad again. On page 1 the old items are cleared and the no-data
				// text is shown, so a new sub-category never keeps showing the previous one's
				// products.
				if (StringUtil.isEmpty(resultInfo.getDataType())) {
					canLoad = false;
					showToastShort(getResources().getString(R.string.no_more_data));
					if (pageIndex == 1) {
						datasList.clear();
						tv_show_text.setVisibility(View.VISIBLE);
						mGvAdapterList.changeDatas(datasList);
					}

					more_id.setVisibility(View.GONE);
					dismissProgress();
				} else {
					canLoad = true;
					tv_show_text.setVisibility(View.GONE);
					mGvList.setVisibility(View.VISIBLE);
					SingleListEnt singleListEnt = mGson.fromJson(resultInfo.getData(), SingleListEnt.class);
					setSingLeListData(singleListEnt);
				}

			}
			return false;

		}
	});
	/**
	 * 页数
	 */
	private int pageIndex = 1;
	/**
	 * 返回顶部
	 */
	private ImageView iv_goto_top;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout mRlLayout;
	/**
	 * TAG
	 */
	private static String TAG = "SingleConditionFragment";
	/**
	 * share存储
	 */
	private SharedPreferences sp = null;

	/**
	 * 所有者的activity
	 */
	private MainActivity mainActivity;
	/**
	 * 分类Id
	 */
	private String classId;
	/**
	 * 子分类id
	 */
	private String cate_id = "";
	/**
	 * nyk 控制器
	 */
	private NykController nykController;

	/**
	 * Its getCategories() list feeds the filter grid and must hold at least one entry, since
	 * loadData reads index 0 and setHeader reads selectPosition.
	 */
	private SingleCateEnt.DataEntity cateEnt;
	/**
	 * Filter-grid rows, one ProductModel per sub-category, rebuilt by loadData.
	 */
	private ArrayList<ProductModel> datas;

	/**
	 * Products from every loaded page in order; onEventMainThread indexes it by the adapter
	 * position carried in the event.
	 */
	private ArrayList<SingleListEnt.DataEntity> datasList;
	/**
	 * header
	 */
	private TextView mTvCTitle;
	/**
	 * 选中的子分类的位置
	 */
	private int selectPosition = 0;
	/**
	 * 筛选griview的高度
	 */
	private int gridViewHeight = 0;

	private boolean isFirst = true;
	/**
	 * 可见条数
	 */
	private int position = 0;
	/**
	 * 是否可以加载下一页
	 */
	private boolean canLoad = true;

	private String mCurrentName = ""; // 名字

	private OnRefreshSingleDataListener onRefreshSingleDataListener;

	/**
	 * Also builds the analytics page name "single" + type and the adapter/event tag TAG + type.
	 */
	private int type; // 0 上衣 1裤子 2 鞋子 3 配饰 4男包

	public SingleConditionFragment() {
	}

	/**
	 * Unlike setSingleConditionFragment, it leaves mCurrentName empty, so getSingleName returns
	 * "".
	 */
	@SuppressLint("ValidFragment")
	public SingleConditionFragment(SingleCateEnt.DataEntity cateEnt) {
		this.cateEnt = cateEnt;
		datas = new ArrayList<>();
		datasList = new ArrayList<>();
		classId = cateEnt.getClass_id();
	}
	
	
	public static SingleConditionFragment newInstance(SingleCateEnt.DataEntity cateEnt){
		SingleConditionFragment f = new SingleConditionFragment();
		Bundle args = new Bundle(1);
		args.putSerializable(KEY_OBJECT, cateEnt);
		f.setArguments(args);
		
		return f;
	}

	/**
	 * Also replaces both lists with new empty ones, so any earlier items are dropped.
	 */
	public void setSingleConditionFragment(SingleCateEnt.DataEntity cateEnt) {
		mCurrentName = cateEnt.getClass_name();
		this.cateEnt = cateEnt;
		datas = new ArrayList<>();
		datasList = new ArrayList<>();
		classId = cateEnt.getClass_id();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Pushes the selected sub-category's filter models to MainActivity again and resets its sort
	 * to "new" and its filter to empty, without sending a request.
	 */
	public void changeSingleCondition() {
		setFilterModels(selectPosition);
	}
	
	@Override
	protected void loadVisableData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause ends the same page name, so the start and end calls pair up per type.
		MobclickAgent.onPageStart("single" + type);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("single" + type);

	}
	
	@Override
	protected void cancleRequest() {
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only set by newInstance; a fragment made with the other constructors
		// has a null bundle here and keeps the category its constructor set.
		if (getArguments() != null) {
			// A fragment made with newInstance receives its category here, before initView reads
			// cateEnt.
			setSingleConditionFragment((SingleCateEnt.DataEntity)getArguments().getSerializable(KEY_OBJECT));
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_single_condition, container, false);
		// EventBus rejects a second register of the same subscriber, and initView can run again
		// for a new view; unregistering happens only in onDestroy.
		boolean isRegister = EventBus.getDefault().isRegistered(this);
		if (!isRegister) {
			EventBus.getDefault().register(this);
		}
		if (this.getActivity() instanceof MainActivity) {
			mainActivity = (MainActivity) this.getActivity();
		}
		// Without a category the bare layout is returned, with no listeners and no request.
		if (cateEnt != null) {
			mGvList = (GridViewWithHeaderAndFooter) view.findViewById(R.id.lv_single_list);

			mGvAdapterList = new SingleListAdapter(getActivity());
			// setHeader and setFooter assign mGvConditionSelec, more_id and tv_show_text, which
			// initEvent and the handler use later.
			setHeader();
			setFooter();
			mGvList.setAdapter(mGvAdapterList);
			mGvAdapterList.setWhichActivity(TAG + type);
			mRlLayout = (SwipeRefreshLayout) view.findViewById(R.id.rl_single_coll_layout);
			mRlLayout.setColorScheme(ColorConstant.swipeColors);
			iv_goto_top = (ImageView) view.findViewById(R.id.iv_goto_top);

			nykController = new NykController(getActivity(), mHandler);
			initEvent();
			loadData();
		}

		return view;
	}

	private void setHeader() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_single_condition, null);
		mTvCTitle = (TextView) view.findViewById(R.id.tv_collocation_title);
		// Shows the selected sub-category's name, or an empty string when that name is null.
		mTvCTitle.setText(cateEnt.getCategories().get(selectPosition).getName() == null ? "" : cateEnt.getCategories().get(selectPosition).getName());
		mGvConditionSelec = (ScroGridView) view.findViewById(R.id.condition_selec);
		mGvConditionSelec.getBackground().setAlpha(255);
		mGvList.addHeaderView(view);
	}

	private void setFooter() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_single_condition, mGvList, false);
		more_id = (TextView) view.findViewById(R.id.more_id);
		tv_show_text = (TextView) view.findViewById(R.id.tv_show_text);
		mGvList.addFooterView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@TargetApi(23)
	private void initEvent() {
		iv_goto_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGvList.setSelection(0);
			}
		});
		mGvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page only when scrolling has stopped and the last row the grid
				// reports is visible. pageIndex is raised first so the request asks for the new
				// page.
				if (canLoad) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							LogUtil.e("TAG", view.getLastVisiblePosition() + " view.getCount() - 1" + (view.getCount() - 1));
							pageIndex++;

							more_id.setVisibility(View.GONE);

							nykController.singleList(classId, cate_id, pageIndex, mainActivity.getSort(), mainActivity.getFilter());
							canLoad = false;
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears as soon as the first row has scrolled out of
				// view.
				position = visibleItemCount;
				if (firstVisibleItem == 0) {
					iv_goto_top.setVisibility(View.GONE);
				} else {
					iv_goto_top.setVisibility(View.VISIBLE);
				}
			}
		});
		mGvList.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {

			}
		});
		more_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the scroll path, this shows a progress dialog and leaves canLoad
				// unchanged.
				showProgress();

				pageIndex++;

				more_id.setVisibility(View.GONE);
				nykController.singleList(classId, cate_id, pageIndex, mainActivity.getSort(), mainActivity.getFilter());
			}
		});

		// Pushes the first sub-category's filter data and resets MainActivity's sort and filter
		// before any tap.
		setFilterModels(0);
		mRlLayout.setOnRefreshListener(this);
		mGvConditionSelec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected sub-category does nothing. A new one resets to page 1, and
				// cate_id is set before loadSingleListData because the request reads it. The
				// request goes out with MainActivity's current sort and filter, and
				// setFilterModels resets those only afterwards.
				if (selectPosition != position) {
					selectPosition = position;
					showProgress();
					mTvCTitle.setText(cateEnt.getCategories().get(selectPosition).getName());
					pageIndex = 1;
					cate_id = cateEnt.getCategories().get(selectPosition).getCate_id();

					loadSingleListData();

					setFilterModels(position);

					// cate_id must be numeric text here, as Integer.parseInt throws otherwise.
					String event = getPvEvent(0, Integer.parseInt(cateEnt.getCategories().get(selectPosition).getCate_id()));
					pvSingelFragment(event);

					// Only types 0–4 send a per-type event; other values send none.
					switch (type) {
					case 0:
						pvSingelFragment("ShangYi_All");
						break;
					case 1:
						pvSingelFragment("KuZi_All");
						break;
					case 2:
						pvSingelFragment("XieZi_All");
						break;
					case 3:
						pvSingelFragment("PeiShi_All");
						break;
					case 4:
						pvSingelFragment("NanBao_All");
						break;
					}

				}
			}

		});

	}

	/**
	 * Each call records the given page event and also the shared "DanPin_All" Umeng event.
	 */
	private void pvSingelFragment(String event) {
		pvFragmentCount(event);
		MobclickAgent.onEvent(getActivity(), "DanPin_All");
	}

	/**
	 * Filter models come from the position argument, but cate_id comes from selectPosition; the
	 * two match for the initial call with 0 and after a tap.
	 */
	private void setFilterModels(int position) {
		if (cateEnt.getCategories().get(position) != null) {
			mainActivity.setFilterModels(cateEnt.getCategories().get(position));
			mainActivity.setFilter("");
			mainActivity.setSort("new");
			classId = cateEnt.getClass_id();
			cate_id = cateEnt.getCategories().get(selectPosition).getCate_id();
		}
	}

	/**
	 * Rebuilds the filter grid from the sub-categories, storing each cate_id as a string. It then
	 * selects the first sub-category and requests the current page.
	 */
	private void loadData() {
		datas.clear();
		if (cateEnt != null) {
			for (int i = 0; i < cateEnt.getCategories().size(); i++) {
				ProductModel productListModel = new ProductModel();
				productListModel.set_id(String.valueOf(cateEnt.getCategories().get(i).getCate_id()));
				productListModel.setPic_url(cateEnt.getCategories().get(i).getCateimg());
				productListModel.setTitle(cateEnt.getCategories().get(i).getName());
				datas.add(productListModel);

			}
			cate_id = cateEnt.getCategories().get(0).getCate_id();
			mGvAdapter = new GridAdapter(getActivity(),
					datas, 1);
			mGvConditionSelec.setAdapter(mGvAdapter);

			loadSingleListData();
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it. For example, page 1 with 20 items
	 * gives 20 rows, and page 2 with 20 more gives 40. An empty page hides the footer button and
	 * keeps what is already shown.
	 */
	private void setSingLeListData(SingleListEnt singLeListData) {
		if (mRlLayout.isRefreshing() && mRlLayout != null) {
			mRlLayout.setRefreshing(false);
		}
		if (singLeListData.getData() != null) {

			try {
				if (singLeListData.getData().size() == 0) {
					showToastShort(getResources().getString(R.string.no_more_data));
					more_id.setVisibility(View.GONE);
				} else {
					more_id.setVisibility(View.VISIBLE);
				}
				if (pageIndex == 1) {
					datasList.clear();
				}
				datasList.addAll(singLeListData.getData());

				if (pageIndex == 1) {

					mGvAdapterList.changeDatas(datasList);
					if (datasList.size() == 0) {
					}
				} else {
					mGvAdapterList.changeDatas(datasList);
				}

			} catch (Exception e) {
				if (pageIndex > 1) {
					pageIndex--;
				}
				mGvAdapterList.changeDatas(datasList);
			}
		} else {
			// Missing data is treated like a failed page: pageIndex is rolled back and the current
			// list is kept.
			if (pageIndex > 1) {
				pageIndex--;
			}
			mGvAdapterList.changeDatas(datasList);

		}
		dismissProgress();
	}

	/**
	 * Requests the current page with the current sub-category, sort and filter, without a progress
	 * dialog.
	 */
	public void loadSingleListData() {
		nykController.singleList(classId, cate_id, pageIndex, mainActivity.getSort(), mainActivity.getFilter());
	}

	public String getSingleName() {
		return mCurrentName;
	}

	/**
	 * Reloads from page 1 with a progress dialog, keeping MainActivity's current sort and filter.
	 */
	public void changeSingleListData() {
		showProgress();
		pageIndex = 1;
		nykController.singleList(classId, cate_id, pageIndex, mainActivity.getSort(), mainActivity.getFilter());
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		mainActivity.setSort("new");
		mainActivity.setFilter("");
		loadSingleListData();
	}

	/**
	 * Keeps the first non-zero height it reads. A view not yet laid out reports 0, so the read is
	 * repeated on the next call.
	 */
	private void getViewHeight(final ScroGridView scroGridView) {
		if (gridViewHeight != 0) {
			LogUtil.e("singleconditionfagment", gridViewHeight + "");
		} else {
			final int height = scroGridView.getHeight();
			LogUtil.e("singleconditionfagment", height + "");
			gridViewHeight = height;
		}
	}

	/**
	 * Applies favorite changes only from events tagged with this fragment's TAG + type, the same
	 * tag given to the adapter through setWhichActivity. The event's position is used directly as
	 * an index into datasList.
	 */
	public void onEventMainThread(EventBusHandPick event) {
		if (event != null) {
			if ((TAG + type).equals(event.getTag())) {
				datasList.get(event.getPosition()).setFavorite(event.isFav());
				datasList.get(event.getPosition()).setSaveCount(event.getSaveCount());
				mGvAdapterList.changeDatas(datasList);
				mGvAdapterList.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The listener is called for every handler message, before the message is examined.
	 */
	public void setOnRefreshSingleDataListener(OnRefreshSingleDataListener onRefreshSingleDataListener) {
		this.onRefreshSingleDataListener = onRefreshSingleDataListener;
	}

	interface OnRefreshSingleDataListener {
		void refreshSingleDataListener();
	}

}
