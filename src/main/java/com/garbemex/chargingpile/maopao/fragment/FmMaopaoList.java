/*
 * Shows a paged, pull-to-refresh list of posts fetched from the server, and handles likes,
 * comments and deletes on them. getUrl builds each request from the list's current page, the page
 * size, an owner id and the feed type, and MaopaoListHelper loads the rows into the list. One
 * MaopaoOptHelper serves the like, delete and comment listeners and picks its action from the
 * request tag. The in-memory list data is the state that all paths share. Results from the add and
 * detail screens, and EventBus events, edit that list in place and then call notifyDataSetChanged.
 */
package com.garbemex.chargingpile.maopao.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.Maopao.CommentEntity;
import com.garbemex.chargingpile.entity.Maopao.MaopaoEntity;
import com.garbemex.chargingpile.entity.Maopao.MaopaoListEntity;
import com.garbemex.chargingpile.entity.Maopao.MaopaoListHelper;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.ContentArea;
import com.garbemex.chargingpile.maopao.MaopaoAnim;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.garbemex.chargingpile.maopao.OptMaopaoArea;
import com.garbemex.chargingpile.maopao.OwnerArea;
import com.garbemex.chargingpile.maopao.activity.MaopaoAddActivity;
import com.garbemex.chargingpile.maopao.activity.MaopaoDetailActivity;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FmMaopaoList extends FmAbsCacheList<MaopaoEntity, MaopaoListEntity> {

	/**
	 * Feed type values; getUrl sends the chosen one as the ftype parameter.
	 */
	public static final int MAOPAO_ALL = 1;
	public static final int MAOPAO_HOT = 2;
	public static final int MAOPAO_FRIENDS = 3;
	private int mMaopaoType;
	private UserEntity userEntity = null;
	/**
	 * Passed to setLoadMoreListener, so getPageSize and the limit parameter come from this value.
	 */
	private int mPageSize = 5;
	private View mMaopaoAdd;

	private EnterEmojiArea mEmojiArea;
	private MaopaoUtil.AddCommentListener mSendCommentListener;
	private View.OnClickListener mPopCommentListener;
	private View.OnClickListener mClickLikeListener;
	private MaopaoOptHelper mOptHelper;
	private View.OnClickListener mClikeCommentDeleteListener;
	private View.OnClickListener mClickDeleteListener;
	List<MaopaoEntity> lists;

	/**
	 * A null userEntity is allowed; getUrl then falls back to the logged-in user's id for
	 * mOwnerId.
	 */
	public static FmMaopaoList newInstance(int maopaoType,  UserEntity userEntity) {
		FmMaopaoList fm = new FmMaopaoList();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_maopao_type", maopaoType);
		bundle.putSerializable("extra_maopao_zhe", userEntity);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
		mMaopaoType = data.getInt("extra_maopao_type");
		userEntity = (UserEntity) data.getSerializable("extra_maopao_zhe");
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mMaopaoAdd = getViewByid(view, R.id.fbtnAdd);
		mMaopaoAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MaopaoAnim.playAddAnim(v, new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation) {
						// The add screen opens only after the button animation ends, not at the
						// moment of the tap.
						openActivityForResult(MaopaoAddActivity.class, REQUEST_ADD);
					}
				});
			}
		});
		
		
		// This single helper is shared by the like, delete-post and comment listeners built below,
		// so every operation's response goes through its disposeResponse.
		mOptHelper = new MaopaoOptHelper();
		// The comment listener is built before mEmojiArea exists, because EnterEmojiArea needs it
		// in its constructor. It therefore gets a getter that reads the field when called rather
		// than holding a reference now.
		mSendCommentListener = new MaopaoUtil.AddCommentListener(mOptHelper, new EnterEmojiArea.EmojiAreaGet() {
		
			@Override
			public EnterEmojiArea getEmojiArea() {
				return mEmojiArea;
			}}
		);
		mEmojiArea = new EnterEmojiArea(getFragmentManager(), view,mSendCommentListener, new EmojiImageGetter());
		// The input area starts hidden and appears only when a comment listener shows it.
		mEmojiArea.hide();

		mPopCommentListener = new MaopaoUtil.PopCommentListener(mEmojiArea);
		
		mClickLikeListener = new MaopaoUtil.ClickLikeListener(mOptHelper);
		

	
		mClickDeleteListener = new MaopaoUtil.ClickDeleteMaopaoListener(mOptHelper);

		mClikeCommentDeleteListener = new MaopaoUtil.ClikeCommentDeleteListener(mOptHelper);
	}
	
	@Override
	protected void initDatas() {
		super.initDatas();
		initRequestData(getUrl(), true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_maopao_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<MaopaoEntity> list) {
		list.setListAdapter(R.layout.item_maopao_list, new CommonListView.CommonListViewListener<MaopaoEntity>() {

			@Override
			public void convert(ViewHolder holder, MaopaoEntity data) {
				// 设置maopao数据
				holder.getConvertView().setTag(R.id.tag_comment_or_maopao, data);
				// The entity is stored in tags on the row and on tvContent so that
				// clickMaopaoContentListener can read it back when either is tapped.
				holder.getConvertView().setOnClickListener(clickMaopaoContentListener);
				holder.getView(R.id.tvContent).setTag(R.id.tag_comment_or_maopao, data);
				// 设置作者区域
				setOwnerArea(holder, data);
				// 设置操作区域
				setOptBtnArea(holder, data);
				// 设置点赞区域数据
				MaopaoUtil.getInstance().setLikeAreaData((TextView)holder.getView(R.id.tvLikes), data);
				// 设置内容区域
				setContentArea(holder, data);
				// 设置评论区域数据
				MaopaoUtil.getInstance().setCommentData(holder.getConvertView(), data,mPopCommentListener,mClikeCommentDeleteListener);
			}

		
			@Override
			public void refresh() {
				// A manual refresh clears load-more mode so the request replaces the list instead
				// of adding to it.
				setLoadMore(false);
				requestData(getUrl());
			}
		});

		// set pull down listener
		list.setPulldownListener(new CommonListView.CommonListPullDownListener() {

			@Override
			public void pulldownRefresh() {
				setLoadMore(false);
				requestData(getUrl(), true);
			}
		});

		// set load more listener
		list.setLoadMoreListener(new CommonListView.CommonListLoadMoreListener() {

			@Override
			public void loadMore(int page, int pageSize) {
				// load-more mode is set before the request so the response is added to the
				// existing rows; the page and pageSize arguments are not used, because getUrl
				// reads them from the list.
				setLoadMore(true);
				requestData(getUrl(), true);
			}
		}, mPageSize);

		list.setOnScrollListener(new CommonListView.ScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 隐藏表情输入区域
				mEmojiArea.hide();
				
				// 第一项可见
				if (view.getFirstVisiblePosition() == 0) {
					// The add button shows only while the first row is visible, and is hidden once
					// the list has scrolled past it.
					mMaopaoAdd.setVisibility(View.VISIBLE);
				} else {
					mMaopaoAdd.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 获取请求数据的路径
	 */
	@Override
	protected String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		// offset is the list's current page counter, not a row index.
		params.put("offset", String.valueOf(getListView().getCurPage()));
		params.put("limit", String.valueOf(getListView().getPageSize()));
		// With no user passed in, the feed is requested for the logged-in user; otherwise for the
		// given user.
		if(userEntity == null)
			params.put("mOwnerId", MyApp.getLoginUser().getUserId());
		else{
			params.put("mOwnerId", userEntity.getUserId());
		}
		params.put("ftype", String.valueOf(mMaopaoType));
		return "http://www.server.example:8080/AppServer/mpApp_getAllMaopaos" + VolleyClient.paramToGet(params);
	}

	@Override
	protected VolleyHelper<MaopaoListEntity, ?> getVolleyHelper(VolleyDataListener<MaopaoListEntity> l) {
		return new MaopaoListHelper(FmMaopaoList.this);
	}

	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_UPDATE = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled result is dropped and does not even reach super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD:
				maopaoAddResult(data);
				break;
			case REQUEST_UPDATE:
				maopaoDetailResult(data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean result = false;
		// Back first closes an open comment input and consumes the press; only when the input is
		// not showing does it go to the base class.
		if (mEmojiArea != null && mEmojiArea.isShow()) {
			mEmojiArea.hide();
			result = true;
		} else {
			result = super.onBackPressed();
		}
		return result;
	}

	private void maopaoDetailResult(Intent data) {
		MaopaoEntity maopao = (MaopaoEntity) data.getSerializableExtra("extra_maopao");
		// With no opt extra, the result is treated as an edit.
		int opt = data.getIntExtra("extra_maopao_opt", MaopaoUtil.OPT_EDIT);
		switch (opt) {
		case MaopaoUtil.OPT_EDIT:
			List<MaopaoEntity> maopaoList = getListView().getListData();
			// Rows are matched by getmId; the first match is replaced by the returned entity and
			// the loop stops.
			for (MaopaoEntity m : maopaoList) {
				if (m.getmId() == maopao.getmId()) {
					int index = maopaoList.indexOf(m);
					maopaoList.set(index, maopao);
					getListView().notifyDataSetChanged();
					break;
				}
			}
			break;
		case MaopaoUtil.OPT_DELETE:
			// Removal uses List.remove(Object), so a row is removed only if it equals the returned
			// entity.
			getListView().getListData().remove(maopao);
			getListView().notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	private void maopaoAddResult(Intent data) {
		MaopaoEntity maopao = (MaopaoEntity) data.getSerializableExtra("extra_maopao");
		if (maopao != null) {
			// A new post goes to index 0 so it shows at the top; a missing extra leaves the list
			// unchanged.
			getListView().getListData().add(0, maopao);
			getListView().notifyDataSetChanged();
		}
	}

	// 设置内容区域
	private void setContentArea(ViewHolder holder, MaopaoEntity data) {
		// The area is cached as a tag on tvContent, so a reused row view builds its ContentArea
		// once and only rebinds data after that.
		Object contentArea = holder.getTag(R.id.tvContent, R.id.tag_content_area);
		ContentArea area = null;
		if (contentArea == null) {
			area = new ContentArea(holder.getConvertView(), clickMaopaoContentListener, new OnClickPhotoPagerListener(
					getActivity()), new EmojiImageGetter(), null);
			holder.setTag(R.id.tvContent, R.id.tag_content_area, area);
		} else {
			area = (ContentArea) contentArea;
		}
		area.setData(data);
	}

	// 设置作者区域
	private void setOwnerArea(ViewHolder holder, MaopaoEntity data) {
		// The same caching as the content area, keyed on tvName.
		Object ownerArea = holder.getTag(R.id.tvName, R.id.tag_owner_area);
		OwnerArea area = null;
		if (ownerArea == null) {
			area = new OwnerArea(holder.getConvertView(), MaopaoUtil.getInstance().clickAuthorListener);
			holder.setTag(R.id.tvName, R.id.tag_owner_area, area);
		} else {
			area = (OwnerArea) ownerArea;
		}
		area.setData(data);
	}

	// 设置操作按钮区域
	private void setOptBtnArea(ViewHolder holder, MaopaoEntity data) {
		// The same caching, keyed on cbLike; the delete, like and comment listeners are set once
		// per row view.
		Object optArea = holder.getTag(R.id.cbLike, R.id.tag_opt_area);
		OptMaopaoArea area = null;
		if (optArea == null) {
			area = new OptMaopaoArea(holder.getConvertView(), null, mClickDeleteListener, mClickLikeListener, mPopCommentListener);
			holder.setTag(R.id.cbLike, R.id.tag_opt_area, area);
		} else {
			area = (OptMaopaoArea) optArea;
		}
		area.setData(data);
	}

	// 查看maopao详情
	public final OnClickListener clickMaopaoContentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps on views without an entity tag are ignored.
			Object tag = v.getTag(R.id.tag_comment_or_maopao);
			if (tag instanceof MaopaoEntity) {
				MaopaoEntity maopao = (MaopaoEntity) tag;
				Bundle b = new Bundle();
				b.putSerializable("extra_maopao", maopao);
				openActivityForResult(MaopaoDetailActivity.class, REQUEST_UPDATE, b);
			}
		}
	};


	// 数据助手
	private class MaopaoOptHelper extends VolleyJsonHelper<String> {

		public MaopaoOptHelper() {
			super(null);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			dismissProgressDialog();

			try {
				ResultEntity result = new ResultEntity(response,"state","reason");
				// mTag.tag selects the handler; an unknown tag does nothing beyond closing the
				// progress dialog.
				String tag = mTag.tag;
				if (tag.equals("tag_add_like")) {
					addOrDeleteLikeUser(result, true);
				} else if (tag.equals("tag_delete_like")) {
					addOrDeleteLikeUser(result, false);
				} else if (tag.equals("tag_delete_maopao")) {
					deleteMaopao(result);
				} else if (tag.equals("tag_add_comment")) {
					addComment(response, result);
				} else if (tag.equals("tag_delete_comment")) {
					deleteComment(result);
				}

			} catch (JSONException e) {
				// A JSON parse failure, such as a comment response without a rows array, restores
				// the like checkbox and shows the parse message.
				resetCbLike();
				T.showShort(getActivity(), e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			dismissProgressDialog();
			T.showShort(getActivity(), "网络异常");
			// On a network error the like checkbox is restored as well, but only for like
			// requests.
			resetCbLike();
		}

		@Override
		public void showProgress(boolean cancel) {
			showProgressDialog(cancel);
		}

		@Override
		public void dismissProgress() {
			dismissProgressDialog();
		}

		// 添加或删除赞用户
		private void addOrDeleteLikeUser(ResultEntity result, boolean add) {
			// A result of 0 means success; mTag.data holds the post that was liked or unliked.
			if (result.getResult() == 0) {
				MaopaoEntity maopao = (MaopaoEntity) mTag.data;
				if (add) {
					maopao.plusOneLikeUser();
				} else {
					maopao.minusOneLikeUser();
				}
				getListView().notifyDataSetChanged();
			} else {
				// On failure the checkbox goes back to its earlier state and the server message is
				// shown.
				resetCbLike();
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void deleteMaopao(ResultEntity result) {
			if (result.getResult() == 0) {
				MaopaoEntity maopao = (MaopaoEntity) mTag.data;
				getListView().getListData().remove(maopao);
				getListView().notifyDataSetChanged();
				T.showShort(getActivity(), "删除发现成功");
			} else {
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void addComment(JSONObject jobj, ResultEntity result) throws JSONException {
			if (result.getResult() == 0) {
				// The first element of rows is the new comment; its post id picks which list row
				// receives it.
				JSONObject objComment = jobj.getJSONArray("rows").getJSONObject(0);
				CommentEntity comment = new CommentEntity(objComment);
				for (MaopaoEntity maopao : getListView().getListData()) {
					if (maopao.getmId() == comment.getmMaopaoId()) {
						maopao.addComment(comment);
						getListView().notifyDataSetChanged();
						// The input is cleared and hidden only after a matching post is found.
						if (mEmojiArea != null) {
							mEmojiArea.clearContent();
							mEmojiArea.hide();
						}
						T.showShort(getActivity(), "提交评论成功");
						break;
					}
				}
			} else {
				T.showShort(getActivity(), result.getMsg());
			}
		}

		// 删除评论
		private void deleteComment(ResultEntity result) {
			if (result.getResult() == 0) {
				// mTag.data holds the deleted comment; its post id locates the owning row.
				CommentEntity comment = (CommentEntity) mTag.data;
				for (MaopaoEntity maopao : getListView().getListData()) {
					if (maopao.getmId() == comment.getmMaopaoId()) {
						maopao.deleteComment(comment);
						getListView().notifyDataSetChanged();
						T.showShort(getActivity(), "删除评论成功");
						break;
					}
				}
			} else {
				T.showShort(getActivity(), result.getMsg());
			}
		}

		/**
		 * 还原cbLike的初始状态
		 */
		private void resetCbLike() {
			// Only like requests carry a CheckBox in mTag.extra; for other tags this does nothing,
			// so the cast is reached only in the like case.
			if (mTag.tag.equals("tag_add_like") || mTag.tag.equals("tag_delete_like")) {
				CheckBox cb = (CheckBox) mTag.extra;
				// Inverts the current checked state to restore the box.
				cb.setChecked(!cb.isChecked());
			}
		}
	}
	
	
//--------------EventBus flag-----------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with the unregister in onDestroy, so events arrive across
		// the fragment's whole lifetime.
		EventBus.getDefault().register(this);
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * opt is the code passed to maopaoDetailResult, one of MaopaoUtil.OPT_EDIT, OPT_DELETE and
	 * OPT_ADD.
	 */
	public static class MaopaoEventBusFlag{
		MaopaoEntity maopao;
		int opt;
		
		public MaopaoEventBusFlag(MaopaoEntity maopao, int opt) {
			super();
			this.maopao = maopao;
			this.opt = opt;
		}

		public MaopaoEntity getMaopao() {
			return maopao;
		}

		public void setMaopao(MaopaoEntity maopao) {
			this.maopao = maopao;
		}

		public int getOpt() {
			return opt;
		}

		public void setOpt(int opt) {
			this.opt = opt;
		}
		
	}
	
	/**
	 * With EventBus's default thread mode, this handler runs on the thread that posted the event.
	 */
	@Subscribe
	public void reflushListEvent(MaopaoEventBusFlag maopaoEventBusFlag){

		maopaoDetailResult(maopaoEventBusFlag.getMaopao(),maopaoEventBusFlag.getOpt());
	}
	
	/**
	 * Does the same as the Intent-based overload, and also handles OPT_ADD by putting the post at
	 * the top of the list.
	 */
	private void maopaoDetailResult(MaopaoEntity maopao, int opt) {
		switch (opt) {
		case MaopaoUtil.OPT_EDIT:
			List<MaopaoEntity> maopaoList = getListView().getListData();
			for (MaopaoEntity m : maopaoList) {
				if (m.getmId() == maopao.getmId()) {
					int index = maopaoList.indexOf(m);
					maopaoList.set(index, maopao);
					getListView().notifyDataSetChanged();
					break;
				}
			}
			break;
		case MaopaoUtil.OPT_DELETE:
			getListView().getListData().remove(maopao);
			getListView().notifyDataSetChanged();
			break;
		case MaopaoUtil.OPT_ADD:
			getListView().getListData().add(0, maopao);
			getListView().notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	
}
