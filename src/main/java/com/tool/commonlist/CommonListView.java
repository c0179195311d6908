/*
 * Wraps a ListView, optionally inside a SwipeRefreshLayout, into one widget. The widget binds rows
 * through a caller callback, shows a loading or message overlay, and pages data in through a
 * load-more footer. Callers first call a setListAdapter overload, which builds the adapter and
 * wires scrolling. The data list it keeps is shared with the adapter, so setListData, addListData
 * and addListLoadmoreData change it in place and then notify. A refresh, from a swipe or a tap on
 * the overlay, resets the page to START_PAGE and calls back. Load-more fires when the list idles
 * at its end, bumps the page, and waits for addListLoadmoreData or showErrorMsg(msg, true) to
 * clear the in-flight flag.
 */
package com.tool.commonlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garbemex.chargingpile.R;

import java.util.ArrayList;
import java.util.List;

public class CommonListView<T> extends FrameLayout {
    private static final String TAG = "CommonListView";
    private SwipeRefreshLayout mLytRefresh;
    private ListView mLv;
    private CommonAdapter<T> mAdapter;
    /**
     * The same list instance the adapter reads; it is changed in place rather than replaced, so
     * the adapter sees changes after notifyDataSetChanged.
     */
    private List<T> mDatas;
    private CommonListViewListener<T> mListener; // 使用时,需要重写的方法,回调
    private CommonListLoadMoreListener mLoadMoreListener; // 加载更多
    private CommonListPullDownListener mPullDownListener; // 下拉刷新
    /**
     * mLoadmore wraps the list footer and is created only when needLoadMore is true at
     * setListAdapter; mLoading wraps the lytLoading overlay and trades visibility with the refresh
     * layout or list.
     */
    private Loadmore mLoadmore, mLoading, mHeadLoadMore; // loadMore布局
    public static final int START_PAGE = 1;
    /**
     * Reset to START_PAGE on every refresh and incremented just before each loadMore callback, so
     * the first load-more asks for page 2.
     */
    private int mCurPage = START_PAGE; // 当前页数
    /**
     * Set by setLoadMoreListener; a load-more page with fewer rows than this marks the last page.
     * While it is 0, only a null page ends paging.
     */
    private int mPageSize; // 每页多少个
    private boolean needLoading = true; // 是否有刷新进度
    private boolean needLoadMore = true; // 是否需要加载更多
    /**
     * Both are cleared by setListData; mLoadingMore is also cleared whenever a footer message is
     * shown or hidden.
     */
    private boolean mLoadingMore, mNoMore; // 正在加载更多, 已是最后一页
    private boolean showErrorHasListhead = true;/*
												 * 当没有数据时,列表有表头,列表的数据是否清空
												 * ,为false时,删除其它数据,原数据展示没有,有表头否,
												 * 为true时数据不动,且该界面没有表头(列表数据为空直接显示无数据)
												 */
    private ScrollListener mScrollListener;

    private ViewGroup parent;

    /**
     * Supplied through setListAdapter: convert binds each row, and refresh runs when the overlay
     * is tapped, or on a swipe when no CommonListPullDownListener is set.
     */
    public interface CommonListViewListener<T> {
        public void convert(ViewHolder holder, T t); // 使用适配器，列表种是然样的

        void refresh(); // 刷新时调用

    }

    /**
     * Receives every scroll event of the inner list, forwarded before the view's own load-more
     * check, because a ListView holds only one scroll listener.
     */
    public interface ScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface CommonListLoadMoreListener {
        void loadMore(int nowPage, int pageSize); // 加载更多时调用
    }

    public interface CommonListPullDownListener {
        void pulldownRefresh(); // 刷新时调用
    }

    public CommonListView(Context context) {
        this(context, null);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; init inflates the layout and must run before any setter that uses
     * mLv.
     */
    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);

    }

    public CommonAdapter<T> getmAdapter() {
        return mAdapter;
    }

    /**
     * Styleable values: needLoading shows the loading overlay (default true), needLoadMore enables
     * the load-more footer (default false), commonListLayout is the layout to inflate (default
     * def_common_list), showErrorHasListhead defaults to false. These override the field initializers.
     */
    private void init(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CommonListView);
        needLoading = t.getBoolean(R.styleable.CommonListView_needLoading, true);
        needLoadMore = t.getBoolean(R.styleable.CommonListView_needLoadMore, false);
        showErrorHasListhead = t.getBoolean(R.styleable.CommonListView_showErrorHasListhead, false);
        int layoutId = t.getResourceId(R.styleable.CommonListView_commonListLayout, R.layout.def_common_list);
        t.recycle();
        // Inflated without attaching, so its children can be looked up and configured before
        // addView.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);

        // A custom commonListLayout may omit lytRefresh; then mLytRefresh is null and every
        // refresh-layout call is guarded.
        mLytRefresh = (SwipeRefreshLayout) view.findViewById(R.id.lytRefresh);
        mLv = (ListView) view.findViewById(R.id.lvVwCommon);

        if (mLytRefresh != null) {
            mLytRefresh.setColorSchemeResources(R.color.main_color, R.color.white);
            // A swipe counts as a pull-down refresh: no overlay is shown, and the pull-down
            // listener is preferred over refresh().
            mLytRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    startRefresh(true);
                }
            });
        }
        addView(view);
        View loadView = view.findViewById(R.id.lytLoading);
        // The overlay hides this group while it shows and restores it on hide, so the list and the
        // overlay never show together.
        ViewGroup group = mLytRefresh != null ? mLytRefresh : mLv;
        // Tapping the overlay, for example after the no-data message, reruns a refresh and shows
        // the loading state if needLoading is set.
        mLoading = new Loadmore(loadView, group, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh(false);
            }
        });

        // No header exists yet, so the overlay starts out showing the no-data message.
        showErrorMsg("没有数据", false);
    }

    private void setListAdapter(int lytId, List<T> datas, CommonListViewListener<T> listener, MulListSupport<T> mSupport) {
        mListener = listener;
        // A null or empty list is replaced with a new ArrayList so later addAll calls work; a
        // non-empty list is kept as the same reference the caller passed.
        if (datas == null || datas.size() == 0) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }

        // A MulListSupport selects the multi-layout adapter and lytId is not passed on; otherwise
        // lytId is the single row layout.
        if (mSupport != null) {
            mAdapter = new CommonAdapter<T>(getContext(), mSupport, mDatas) {
                @Override
                protected void convert(ViewHolder holder, T t) {
                    if (mListener != null) {
                        mListener.convert(holder, t);
                    }

                }
            };
        } else {
            mAdapter = new CommonAdapter<T>(getContext(), lytId, mDatas) {
                @Override
                protected void convert(ViewHolder holder, T t) {
                    if (mListener != null) {
                        mListener.convert(holder, t);
                    }

                }
            };
        }


        if (needLoadMore) {
            // Checked so that repeated setListAdapter calls add the footer only once; it starts
            // hidden.
            if (mLv.getFooterViewsCount() == 0) {
                View footView = LayoutInflater.from(getContext()).inflate(R.layout.view_loadmore, null, false);
                mLv.addFooterView(footView);
                mLoadmore = new Loadmore(footView);
                mLoadmore.hide();
            }

        }

        // The footer is added before setAdapter, which older ListView versions require.
        mLv.setAdapter(mAdapter);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (needLoadMore && mLoadMoreListener != null && scrollState == SCROLL_STATE_IDLE) {
                    // Positions count headers and the footer: with no header and 20 rows, the rows
                    // are 0 to 19, so this is true only once the footer at 20 is visible. Each
                    // header moves the rows down by one, so the check then passes one row earlier.
                    if (view.getLastVisiblePosition() >= mDatas.size()) {// 已经划拉动到了要刷新的条件
                        // No page is asked for while one is loading, after the last page, or for an
                        // empty list. The page number advances before the callback, so loadMore
                        // receives the new page.
                        if (!mLoadingMore && !mNoMore && !mDatas.isEmpty()) {
                            mLoadingMore = true;
                            mCurPage++;
                            mLoadMoreListener.loadMore(mCurPage, mPageSize);
                        }
                    } else {
                        // Otherwise any footer message is hidden, and a load that never answered
                        // (cancelled when the screen stopped) may be asked again.
                        hideErrorMsg(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

    }

    public void setListAdapter(List<T> datas, CommonListViewListener<T> listener, MulListSupport<T> mSupport) {
        // The layout id 0 is not used, because the MulListSupport path builds the adapter from
        // mSupport.
        setListAdapter(0, datas, listener, mSupport);
    }

    public void setListAdapter(CommonListViewListener<T> listener, MulListSupport<T> mSupport) {
        setListAdapter(0, null, listener, mSupport);
    }

    public void setListAdapter(int lytId, List<T> datas, CommonListViewListener<T> listener) {
        setListAdapter(lytId, datas, listener, null);
    }

    public void setListAdapter(int lytId, CommonListViewListener<T> listener) {
        setListAdapter(lytId, null, listener, null);
    }

    public void setListItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mLv.setOnItemClickListener(itemClickListener);
    }

    public void setListItemOnLongClickListener(AdapterView.OnItemLongClickListener litener) {
        mLv.setOnItemLongClickListener(litener);
    }

    /**
     * pageSize is passed back to loadMore and is used by addListLoadmoreData to detect the last
     * page.
     */
    public void setLoadMoreListener(CommonListLoadMoreListener loadMoreListener, int pageSize) {
        mLoadMoreListener = loadMoreListener;
        mPageSize = pageSize;
    }

    public void setPulldownListener(CommonListPullDownListener listener) {
        mPullDownListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public T getItem(int position) {
        // Positions are indexes into the data list, not ListView positions, which also count
        // headers; past the end, null is returned instead of throwing.
        return position >= mDatas.size() ? null : mDatas.get(position);
    }

    public List<T> getListData() {
        return mDatas;
    }

    public ListView getmLv() {
        return mLv;
    }

    public void addHeadView(View v) {
        if (v != null) {
            mLv.addHeaderView(v);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the shared list and both paging flags, then appends, so an empty result leaves an
     * empty list with the no-data message.
     */
    public void setListData(List<T> datas) {
        mDatas.clear();
        mLoadingMore = mNoMore = false;
        addListData(datas);
    }

    /**
     * Leaves the paging flags alone; a null or empty list shows the not-found overlay instead and
     * leaves the data unchanged.
     */
    public void addListData(List<T> datas) {
        if (datas == null || datas.size() == 0) {
            showErrorMsg("对不起,没有找到数据", false);
        } else {
            hideErrorMsg(false);
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Appending one item also ends any swipe spinner and re-enables the gesture.
     */
    public void addListData(T data) {
        hideErrorMsg(false);
        mDatas.add(data);
        mAdapter.notifyDataSetChanged();
        setSrfRefresh(false);
    }

    // 错误信息界面显示
    public void showErrorMsg(String msg, boolean isLoadmore) {
        // With isLoadmore, the footer shows the message and the in-flight flag clears, so the next
        // idle scroll may ask again. Otherwise the overlay shows it, unless headers exist and
        // showErrorHasListhead is false; then the rows are cleared and the overlay hidden, so the
        // headers stay visible above an empty list.
        if (isLoadmore) {
            mLoadingMore = false;
            mLoadmore.showMsg(msg);
        } else {
            if (showErrorHasListhead || mLv.getHeaderViewsCount() == 0) {
                mLoading.showMsg(msg);
            } else {
                mDatas.clear();
                notifyDataSetChanged();
                mLoading.hide();
            }
            setSrfRefresh(false);
        }

    }

    /**
     * The overlay path also sets the swipe spinner, which disables pulling until a message, a hide
     * or new data ends it.
     */
    public void showLoading(boolean isLoadmore) {
        if (isLoadmore) {
            mLoadmore.showLoading();
        } else {
            mLoading.showLoading();
            setSrfRefresh(true);
        }
    }

    public void hideErrorMsg(boolean isLoadmore) {
        if (isLoadmore) {
            mLoadingMore = false;
            mLoadmore.hide();
        } else {
            setSrfRefresh(false);
            mLoading.hide();
        }
    }

    /**
     * Handles the reply for page mCurPage. With a page size of 10, 10 rows hide the footer and
     * allow another page, while 7 rows set mNoMore and show the end message. A null page also ends
     * paging but adds nothing.
     */
    public void addListLoadmoreData(List<T> datas) {
        if (datas == null || datas.size() < mPageSize) {
            mNoMore = true;
            showErrorMsg("没有更多了", true);
        } else {
            hideErrorMsg(true);
        }
        if (datas != null) {
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both refresh paths restart at page one, but only the tap path shows the loading state, since
     * a swipe shows its own spinner. mNoMore stays set until setListData runs.
     */
    private void startRefresh(boolean isPulldown) {
        mCurPage = START_PAGE;
        if (!isPulldown && needLoading) {
            showLoading(false);
        }
        if (isPulldown && mPullDownListener != null) {
            mPullDownListener.pulldownRefresh();
        } else if (mListener != null) {
            mListener.refresh();
        }
    }

    /**
     * Disables the swipe gesture while refreshing so that a second pull cannot start another
     * refresh; stopping the refresh turns the gesture back on.
     */
    private void setSrfRefresh(boolean refreshing) {
        if (mLytRefresh != null) {
            mLytRefresh.setRefreshing(refreshing);
            if (refreshing) {
                mLytRefresh.setEnabled(false);
            } else {
                mLytRefresh.setEnabled(true);
            }
        }
    }

    public int getCurPage() {
        return mCurPage;
    }

    public int getPageSize() {
        return mPageSize;
    }
}
