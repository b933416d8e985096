/*
 * Keeps one shared list of download items, loaded from the database on first use, and turns each
 * list position into a running transfer. Callers get the single instance from getInstance, set a
 * listener, add URLs to receive a position, then start, pause or remove by that position. Each
 * item is keyed by the MD5 of its URL, and that key names both the partial ".tmp" file and the
 * finished file under downLoadPath. Progress callbacks from each item's HttpDownLoad come back to
 * this class, which updates the item's flags, writes it to the database and passes it on to the
 * listener set by setListenser.
 */
package com.renrelin.frame.downLoad;

import android.content.Context;

import com.renrelin.frame.DBUtils.DownLoadDBManage;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理器，多文件列表处理
 * */
public class DownLoadManage implements DownLoadListenser {

	// 下载管理类
	private static DownLoadManage downLoadManage = null;
	
	/** 文件路径 */
	public static String downLoadPath = null;
	
	// 下载支持类库
	private static DownLoadDBManage dbManage = null;
	
	// 安卓上下文
	private static Context context = null;

	// 下载列表
	private List<DownLoadModel> downLoadList = null;
	
	// 状态监听器
	private DownLoadListenser listenser = null;
	
	
	/**
	 * 让其他方无法调用
	 */
	private DownLoadManage() {
		// The constructor runs only after getInstance has set dbManage, so the query here has a
		// database to read.
		getDownLoadList();
	}

	/**
	 * 获取下载管理
	 * @param context
	 * @param helperName
	 * @return
	 */
	public static DownLoadManage getInstance(Context context, String helperName) {
		// Only the first call stores the context, builds the download folder path and opens the
		// database under helperName; later calls return the same instance and ignore both
		// arguments.
		if (downLoadManage == null) {
			DownLoadManage.context = context;
			downLoadPath = FileUtils.getAppDownLoadFilePath(context);
			FileUtils.createAppDownLoadFile(context);
			dbManage = new DownLoadDBManage(context, helperName);
			downLoadManage = new DownLoadManage();
		}
		return downLoadManage;
	}
	
		
	/**
	 * 重新设置监听器
	 * @param listenser 监听器
	 */
	public void setListenser(DownLoadListenser listenser) {
		// Must be set before start, since every callback below forwards to this listener without
		// checking it for null.
		this.listenser = listenser;
	}

	/**
	 * 重置下载队列
	 */
	public void setNullDownLoadList() {
		// Replaces the in-memory list only; rows in the database stay, and positions returned
		// earlier no longer match.
		downLoadList = new ArrayList<DownLoadModel>();
	}
	
	/**
	 * 获取下载列表
	 * @return
	 */
	public List<DownLoadModel> getDownLoadList() {
		if (downLoadList == null)
			downLoadList = dbManage.query();
		return downLoadList;
	}

	/**
	 * 添加新下载项目
	 * @param url 项目地址
	 * @return 在下载管理列表中的index
	 */
	public int add(String url) {
		// A URL already in the list is not added twice; its existing position is returned instead.
		int index = getDownLoadIndex(url);
		if (index == -1) {
			DownLoadModel downLoadModel = urlToBean(url);
			// The row is written and the item appended at the end, so the new position is always
			// the last one.
			dbManage.add(downLoadModel);
			downLoadList.add(downLoadModel);
			index = downLoadList.size() - 1;
		}
		return index;
	}
	
	/**
	 * 添加新下载项目
	 * @param url 项目地址
	 * @param name 项目名称
	 * @return 位于下载管理器的位置
	 */
	public int add(String url, String name) {
		int index = getDownLoadIndex(url);
		if (index == -1) {
			DownLoadModel downLoadModel = urlToBean(url, name);
			dbManage.add(downLoadModel);
			downLoadList.add(downLoadModel);
			index = downLoadList.size() - 1;
		}
		return index;
	}

	/**
	 * 开始下载
	 * @param index 队列顺序
	 */
	public void start(int index) {
		// Without a network connection the call does nothing and no callback is fired.
		if(DeviceUtil.isNetworkAvailable(context)){
			DownLoadModel downLoadModel = downLoadList.get(index);
			
			if (downLoadModel != null) {
				downLoadModel.setDownLoad(true);
				HttpDownLoad httpDownLoad = downLoadModel.getHttpDownLoad();
				// The transfer object is made once per item and reused on later starts, with this
				// manager as its listener.
				if (httpDownLoad == null) {
					httpDownLoad = new HttpDownLoad(context, downLoadModel);
					httpDownLoad.setOnDownLoadListenser(this);
					downLoadModel.setHttpDownLoad(httpDownLoad);
				}
				// A nonzero size that already equals the total, as for a file found complete on
				// disk, ends at once; a fresh item at 0 of 0 is not treated as finished and starts
				// instead.
				if(downLoadModel.getCurrSize()!=0&&downLoadModel.getCurrSize()==downLoadModel.getTotalSize()){
					endDownLoad(downLoadModel);
				}else{
					if (!httpDownLoad.isStart())
						httpDownLoad.start();
				}				
			}
		}		
	}

	/**
	 * 暂停下载
	 * @param index 下载管理中的位置
	 */
	public void pause(int index) {
		DownLoadModel downLoadModel = downLoadList.get(index);
		if (downLoadModel != null) {
			HttpDownLoad httpDownLoad = downLoadModel.getHttpDownLoad();
			if (httpDownLoad != null){
				if (httpDownLoad.isStart())
					httpDownLoad.stop();
			}
		}
	}
	
	/**
	 * 删除一个下载任务
	 * @param index 下载管理中的位置
	 */
	public void remove(int index){
		// The transfer is stopped first so it does not keep writing to the files deleted below.
		pause(index);
		DownLoadModel downLoadModel = downLoadList.get(index);
		if (downLoadModel != null) {
			FileUtils.delFileFormSDCard(new File(downLoadPath + downLoadModel.getKey() + ".tmp"));			
			FileUtils.delFileFormSDCard(new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix()));	
			dbManage.delete(downLoadModel.getKey());
			// Removing shifts every later item down one position, so positions held by callers for
			// those items change too.
			downLoadList.remove(index);
		}		
	}

	/**
	 * 将网址地址转为项目对象
	 * @param url
	 * @return
	 */
	private DownLoadModel urlToBean(String url) {
		DownLoadModel downLoadModel = new DownLoadModel();
		
		// Hashing the URL gives a key that is fixed per URL and usable as a file name.
		downLoadModel.setKey(StringUtil.getMD5(url));
		
		String []strs = url.split("/");
		String name = strs[strs.length-1];
		// Dots become slashes so split yields the dot-separated parts; for "file.tar.gz" the
		// suffix is "gz" and the name below becomes "file.tar".
		String []names = name.replace('.', '/').split("/");
		downLoadModel.setSuffix(names[names.length-1]);
		
		// Without a dot in the segment the suffix equals the whole name, and the name is kept
		// whole.
		downLoadModel.setName(name.indexOf('.') < 0 ? name : name.substring(0, name.length()-downLoadModel.getSuffix().length() -1));
		downLoadModel.setUrl(url);
		
		File file = new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix());
		// A finished file already on disk counts as fully downloaded, with current and total size
		// both set to its length.
		if (file.exists()) {
			downLoadModel.setCurrSize(file.length());
			downLoadModel.setTotalSize(file.length());
		} else {
			downLoadModel.setCurrSize(0);
		}

		downLoadModel.setDownLoad(false);
		downLoadModel.setPause(false);
		
		return downLoadModel;
	}
	
	/**
	 * 将网址地址转为项目对象
	 * @param url 网址地址
	 * @param name
	 * @return
	 */
	private DownLoadModel urlToBean(String url, String name) {
		DownLoadModel downLoadModel = new DownLoadModel();
		
		downLoadModel.setKey(StringUtil.getMD5(url));
		// Here the suffix is taken after the last dot of the last path segment.
		String segment = url.substring(url.lastIndexOf("/") + 1);
		downLoadModel.setSuffix(segment.substring(segment.lastIndexOf(".") + 1));
				
		// The given name is used as is, unlike urlToBean(url), which takes it from the URL.
		downLoadModel.setName(name);
		downLoadModel.setUrl(url);
		File file = new File(downLoadPath + downLoadModel.getKey() + "." + downLoadModel.getSuffix());
		if (file.exists()) {
			downLoadModel.setCurrSize(file.length());
			downLoadModel.setTotalSize(file.length());
		} else {
			downLoadModel.setCurrSize(0);
		}

		downLoadModel.setDownLoad(false);
		downLoadModel.setPause(false);
		
		return downLoadModel;
	}
	
	/**
	 * 获取下载项在列表中的位置，不存在返回-1
	 * @param url
	 * @return
	 */
	public int getDownLoadIndex(String url) {
		int i = 0;
		for (; i < downLoadList.size(); i++) {
			DownLoadModel downLoadModel = downLoadList.get(i);
			// Matching is by exact URL string, checked in list order, so the first match wins.
			if (url.equals(downLoadModel.getUrl()))
				return i;
		}
		return -1;
	}
	@Override
	public void beginDownLoad(DownLoadModel downLoadModel) {
		// Each callback sets the running and paused flags for the new state, saves the item and
		// only then tells the listener.
		downLoadModel.setDownLoad(true);
		downLoadModel.setPause(false);
		dbManage.update(downLoadModel);
		listenser.beginDownLoad(downLoadModel);
	}

	@Override
	public void upDateDownLoad(DownLoadModel downLoadModel) {
		downLoadModel.setDownLoad(true);
		downLoadModel.setPause(false);
		dbManage.update(downLoadModel);
		listenser.upDateDownLoad(downLoadModel);
	}

	@Override
	public void pauseDownLoad(DownLoadModel downLoadModel) {
		downLoadModel.setDownLoad(false);
		downLoadModel.setPause(true);
		dbManage.update(downLoadModel);
		listenser.pauseDownLoad(downLoadModel);
	}

	@Override
	public void endDownLoad(DownLoadModel downLoadModel) {
		downLoadModel.setDownLoad(false);
		downLoadModel.setPause(false);
		// Current size is raised to the total so a finished item reads as complete, which start
		// then checks.
		downLoadModel.setCurrSize(downLoadModel.getTotalSize());
		dbManage.update(downLoadModel);
		listenser.endDownLoad(downLoadModel);
	}

	@Override
	public void errDownLoad(DownLoadModel downLoadModel) {
		downLoadModel.setDownLoad(false);
		downLoadModel.setPause(false);
		dbManage.update(downLoadModel);
		listenser.errDownLoad(downLoadModel);
	}

}
