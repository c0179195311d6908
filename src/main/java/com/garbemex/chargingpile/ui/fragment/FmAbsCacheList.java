/*
 * Abstract base for list screens that show cached data first and then fetch pages over the
 * network. initViews binds the list, adds an optional header and lets the subclass attach an
 * adapter. When the cache read finishes, a cached list is shown. A missing cache triggers a
 * request to getUrl(), sent through a lazily built VolleyHelper that reports back to this
 * fragment. The isLoadMore flag, set by the subclass before a request, decides whether results and
 * errors are appended at the list's foot or replace the whole list.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.garbemex.chargingpile.app.MyApp;
import com.tool.commonlist.CommonListView;
import com.tool.ui.BaseCacheFragment;
import com.tool.ui.CacheFace;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *  带缓存的列表抽象
 */
public abstract class FmAbsCacheList<E extends Serializable, L extends CacheListEntity<E>>
	extends BaseCacheFragment implements VolleyDataListener<L>
{
	/**
	 * Holds the most recent network request so onStop can cancel it. Subclasses see it, too.
	 */
	protected Request<?> mRequest;

	/**
	 * Created on the first network request from the subclass's getVolleyHelper and reused for
	 * every later request.
	 */
	private VolleyHelper<L,?> mHelper;
	private CommonListView<E> mLv;
	private View mListHeadView;
	// 默认为否，表示是刷新
	private boolean isLoadMore = false;
	/**
	 * When false, network results are shown but never written to the cache.
	 */
	private boolean isSave = true;
	
	public void setIsSave(boolean isSave){
		this.isSave = isSave;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (mRequest != null)
			mRequest.cancel();
	}

	@Override
	public void onDataChanged(L entity, VolleyTag tag)
	{
		// A response can arrive after the fragment has been detached. Touching the list then would
		// act on a view that is no longer shown, so the result is dropped.
		if (!isAdded())
			return;
		List<E> list = entity.getLists();
		// Load-more appends the page to the existing rows. A refresh replaces them and then
		// redraws the adapter.
		if (isLoadMore)
		{
			mLv.addListLoadmoreData(list);
		} else
		{
			mLv.setListData(list);
			mLv.notifyDataSetChanged();
		}
		
		// A null or empty page is never cached, so only responses with at least one row reach
		// saveCache.
		if(list != null && list.size() > 0 && isSave){
			saveCache(entity);
		}
	}

	@Override
	public void onErrorHappend(int errorNo, String errorMsg, VolleyTag tag)
	{
		if (!isAdded())
			return;
		// During load-more, codes 2, 3 and 4 get fixed messages, 3 and 4 both meaning no more
		// data, and any other code shows nothing. A refresh error instead shows the client's text
		// for the code.
		if (isLoadMore)
		{
			if (errorNo == 2)
				mLv.showErrorMsg("网络异常", true);
			else if (errorNo == 3)
				mLv.showErrorMsg("没有更多数据了", true);
			else if(errorNo == 4)
				mLv.showErrorMsg("没有更多数据了", true);
		} else
			mLv.showErrorMsg(VolleyClient.errorToStr(errorNo, errorMsg), false);
	}

	protected final void setLoadMore(boolean isLoadMore)
	{
		this.isLoadMore = isLoadMore;
	}

	protected final boolean isLoadMore()
	{
		return this.isLoadMore;
	}

	protected abstract int getListViewId();

	/**
	 * 返回VolleyHelper
	 * 
	 * @param listener
	 * @return
	 */
	protected abstract VolleyHelper<L,?> getVolleyHelper(
			VolleyDataListener<L> listener);

	/**
	 * 设置adapter
	 * 
	 * @param listView
	 */
	protected abstract void setListAdapter(CommonListView<E> listView);

	@SuppressWarnings("unchecked")
	@Override
	protected void onReadCacheFinish(CacheFace cache)
	{
		// No cache means a fresh network load from the subclass URL. A cache object that is not a
		// list entity is ignored, and the list stays as it was.
		if (cache == null)
			requestData(getUrl());
		else if (cache instanceof CacheListEntity<?>)
		{
			L listEntity = (L) cache;
			// 设置数据
			mLv.setListData(listEntity.getLists());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews(View view)
	{
		super.initViews(view);
		mLv = (CommonListView<E>) view.findViewById(getListViewId());
		// -1 is the "no header" sentinel, which the default getListHeadId returns.
		int headId = getListHeadId();
		if (headId != -1)
		{
			mListHeadView = LayoutInflater.from(getActivity()).inflate(headId,
					null, false);
			if (mListHeadView != null)
				mLv.addHeadView(mListHeadView);
		}
		// The header is added before the subclass sets the adapter.
		setListAdapter(mLv);
		mLv.setListItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Adapter positions count the header row. With a header, tapping the first data
				// row gives position 1, which becomes index 0. The header row itself and positions
				// past the data list are not passed on.
				int dif_h = getListHeadId() == -1?0:1;
				if(position >= dif_h && position - dif_h < mLv.getListData().size())
					onListItemClick(parent, view, position - dif_h, id);
			}
		});
	}
	
	/**
	 * Empty hook for subclasses. The position it receives is an index into the data list, with any
	 * header row already subtracted.
	 */
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		
	}

	protected final CommonListView<E> getListView()
	{
		return mLv;
	}

	protected View getListHeadView()
	{
		return mListHeadView;
	}

	/**
	 * 获取列表头的id
	 * 
	 * @return
	 */
	protected int getListHeadId()
	{
		return -1;
	}

	/**
	 * 获取请求url
	 * 
	 * @return
	 */
	protected abstract String getUrl();

	@Override
	protected void requestDataFromNetwork(String strUrl)
	{
		// The helper is passed this fragment as its listener, so results come back through
		// onDataChanged and onErrorHappend.
		if (mHelper == null)
			mHelper = getVolleyHelper(this);
		mRequest = VolleyClient.getInstance(MyApp.getContext()).getRequest(strUrl, mHelper);
	}

	/**
	 * 显示加载后发起请求
	 */
	protected final void initRequestData(String strUrl, Map<String, String> param, boolean autoRefresh)
	{
		// Guarded because this can be called before initViews has found the list. In that case the
		// request still goes out, but without the loading view.
		if (mLv != null)
			mLv.showLoading(false);
		requestData(strUrl, param, autoRefresh);
	}
	
	/**
	 * Convenience overloads: the parameter map defaults to null and autoRefresh defaults to false.
	 */
	protected final void initRequestData(String strUrl, Map<String, String> param) {
		initRequestData(strUrl, param, false);
	}
	
	protected final void initRequestData(String strUrl, boolean autoRefresh){
		initRequestData(strUrl, null, autoRefresh);
	}

	public CommonListView<E> getmLv()
	{
		return mLv;
	}

	protected final void initRequestData(String strUrl)
	{
		initRequestData(strUrl, null, false);
	}
}
