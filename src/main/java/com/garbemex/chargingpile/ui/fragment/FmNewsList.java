/*
 * Shows news articles from a cached, pageable list, with a header banner for featured entries.
 * Every response, whether cached or fresh, passes through dealListData, which routes entries of
 * type 2 to the banner and returns the rest for the list. onStart calls initRequestData with the
 * news URL, and onReadCacheFinish either shows the cached copy or requests the server when there
 * is none. Fresh replies replace the list or append to it, depending on the load-more flag, and
 * non-empty replies are saved as the new cache.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.entity.NewsEntity;
import com.garbemex.chargingpile.entity.NewsListEntity;
import com.garbemex.chargingpile.ui.activity.WebActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.MulListSupport;
import com.tool.commonlist.ViewHolder;
import com.tool.ui.CacheFace;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.List;

public class FmNewsList extends FmAbsCacheList<NewsEntity, NewsListEntity> {
	private ConvenientBanner<NewsEntity> banner;
	/**
	 * Stays null until the first setBannder call, which fills it once; later responses never
	 * change the banner pages.
	 */
	private List<NewsEntity> mBannderDatas;
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		View head = getListHeadView();
		banner = getViewByid(head, R.id.banner);
		// The banner is hidden from the start, yet setBannder still fills it and starts it
		// turning.
		banner.setVisibility(View.GONE);
	}
	
	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// openNews ignores a null entry or one with an empty URL.
		openNews((NewsEntity) getListView().getItem(position));
	}

	/**
	 * 打开新闻页面
	 */
	private void openNews(NewsEntity entity) {
		if (entity != null && !TextUtils.isEmpty(entity.getmUrl())) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_url", entity.getmUrl());
			openActivity(WebActivity.class, bundle);
		}
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<NewsEntity> list) {
		list.setListAdapter(new CommonListView.CommonListViewListener<NewsEntity>() {

			@Override
			public void convert(ViewHolder holder, NewsEntity data) {
				holder.setText(R.id.tvTitle, data.getmTitle());
				loadImage(holder, data);
			}

			@Override
			public void refresh() {
				// Clears the load-more flag so that onDataChanged replaces the list rather than
				// appending to it.
				setLoadMore(false);
				requestData(getUrl());
			}
		}, new MulListSupport<NewsEntity>() {

			@Override
			public int getViewTypeCount() {
				// Adapter view types must lie in 0..getViewTypeCount()-1. getItemViewType returns
				// getmType() unchanged, and type 2 entries never reach the list because
				// dealListData sends them to the banner. Both types use the same layout.
				return 2;
			}

			@Override
			public int getItemViewType(int position, NewsEntity t) {
				return t.getmType();
			}

			@Override
			public int getLayoutId(int viewType, NewsEntity t) {
				return R.layout.item_news;
			}
		});
		
		list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
			
			@Override
			public void pulldownRefresh() {
				setLoadMore(false);
				// Pull-down and load-more both call requestData with the extra true argument; only
				// the load-more flag set just before it decides between replacing and appending.
				requestData(getUrl(), true);
			}
		});
		
		list.setLoadMoreListener(new CommonListView.CommonListLoadMoreListener() {
			
			@Override
			public void loadMore(int page, int size) {
				setLoadMore(true);
				requestData(getUrl(), true);
			}
		}, 20);
	}



	@Override
	public void onDataChanged(NewsListEntity t, VolleyTag tag) {
		final List<NewsEntity> raws = t.getLists();
		final List<NewsEntity> news = dealListData(t);
		if (isLoadMore()) {
			getListView().addListLoadmoreData(news);
		} else {
			getListView().setListData(news);
		}
		
		// The cache is overwritten only when the reply has rows, so an empty or null list keeps
		// the previous cache.
		if (raws != null && raws.size() > 0) {
			saveCache(t);
		}
	}

	/**
	 * 读缓存结束,可以得到缓存的数据
	 */
	@Override
	protected void onReadCacheFinish(CacheFace cache) {
		if (cache == null) {
			requestData(getUrl());
		} else {
			// A cache that is not a CacheListEntity is ignored, so nothing is shown and no request
			// is made.
			if (cache instanceof CacheListEntity) {
				final NewsListEntity listEntity = (NewsListEntity) cache;
				final List<NewsEntity> news = dealListData(listEntity);
				getListView().setListData(news);
			}
		}
	}
	
	/**
	 * 分离列表: type 2 entries go to the banner, the rest are returned as news
	 */
	private List<NewsEntity> dealListData(NewsListEntity t) {
		final List<NewsEntity> raws = t.getLists();
		final List<NewsEntity> news = new ArrayList<NewsEntity>();
		final List<NewsEntity> banners = new ArrayList<NewsEntity>();
		// A null list is treated as empty, which gives no news and no banners.
		for (NewsEntity entity : raws == null ? new ArrayList<NewsEntity>() : raws) {
			if (entity.getmType() == 2) {
				banners.add(entity);
			} else {
				news.add(entity);
			}
			
		}
		setBannder(banners);
		return news;
	}

	private void setBannder(List<NewsEntity> banners) {
		if (null == mBannderDatas) {
			mBannderDatas = new ArrayList<NewsEntity>();
			// Takes at most the first four banner entries; for example, six type-2 entries give
			// four pages, and none gives an empty banner.
			final int size = Math.min(banners.size(), 4);
			for (int i = 0; i < size; i++) {
				mBannderDatas.add(banners.get(i));
			}
			banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
				@Override
				public ImageHolderView createHolder() {
					return new ImageHolderView();
				}
			}, mBannderDatas);
			banner.setPageIndicator(new int[] {
					R.drawable.indicator_unchecked, R.drawable.indicator_checked });
			// 设置指示器的方向
			banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			banner.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
				}
			});
			// Pages advance automatically every 1500 ms.
			banner.startTurning(1500);
		}
	}
	
	private void loadImage(ViewHolder holder, NewsEntity data) {
		final String pic = data.getmPicture();
		if (!TextUtils.isEmpty(pic)) {
			holder.setImageByUrl(R.id.ivNews, pic, new ViewHolder.ImageLoader() {

				@Override
				public void loadImage(ImageView iv, String url) {
					AppToolUtil.loadImage(iv, url);
				}
			});
		}
	}

	@Override
	protected String getUrl() {
		return "http://www.evcharge.example:8080/AppServer/app_getNews";
	}

	@Override
	protected VolleyHelper<NewsListEntity, ?> getVolleyHelper(
			VolleyDataListener<NewsListEntity> listener) {
		return new NewsListEntity.NewsListHelper(listener);
	}

	@Override
	public void onStart() {
		super.onStart();
		initRequestData(getUrl());

	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_news_list;
	}

	@Override
	protected int getListHeadId() {
		return R.layout.item_news_head;
	}
	
	/**
	 * Banner pages load their image from getmPic, while list rows use getmPicture.
	 */
	private class ImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<NewsEntity> {
		private ImageView imageView;
		
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, NewsEntity data) {
			AppToolUtil.loadImage(imageView,data.getmPic());
		}
	}

}
