/*
 * Shows the comments for one charging station, each with its replies, and lets a logged-in user
 * add a comment or a reply. The station id comes from the fragment arguments and is read in
 * initArgumentDatas. getUrl builds every load and refresh from it. Tapping a row stores that
 * comment's id as the tag of the emoji input box. AddReplyListener reads that tag and posts the
 * reply, and AddReplyHelper adds the reply under the matching comment once the server answers with
 * state 0. New comments come back from StationCommentAddActivity through onActivityResult and go
 * to the top of the list.
 */
package com.garbemex.chargingpile.station.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.entity.StationComment.CommentEntity;
import com.garbemex.chargingpile.entity.StationComment.CommentListEntity;
import com.garbemex.chargingpile.entity.StationComment.CommentListHelper;
import com.garbemex.chargingpile.entity.StationComment.ReplyEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.ContentArea;
import com.garbemex.chargingpile.maopao.MaopaoAnim;
import com.garbemex.chargingpile.maopao.emoji.EmojiImageGetter;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea;
import com.garbemex.chargingpile.maopao.emoji.EnterEmojiArea.EmojiAreaGet;
import com.garbemex.chargingpile.station.activity.StationCommentAddActivity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.CommonListView.CommonListPullDownListener;
import com.tool.commonlist.CommonListView.CommonListViewListener;
import com.tool.commonlist.CommonListView.ScrollListener;
import com.tool.commonlist.ViewHolder;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电站评论列表
 */
public class FmStationCommentList extends
		FmAbsCacheList<CommentEntity, CommentListEntity> {
	/**
	 * Request code passed to openActivityForResult and matched in onActivityResult; another
	 * request using the same value would be handled as an added comment.
	 */
	public static final int REQUEST_ADD_COMMENT = 1;
	private int stationId;
	private EnterEmojiArea mEmojiArea;
	private View mMaopaoAdd;

	private AddReplyListener mAddReplyListener;

	/**
	 * The id is stored under "station_id", the same key that initArgumentDatas reads and that is
	 * passed on to the add-comment activity.
	 */
	public static FmStationCommentList newInstance(int stationId) {
		FmStationCommentList fm = new FmStationCommentList();
		Bundle bundle = new Bundle();
		bundle.putInt("station_id", stationId);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
		// Reads from getArguments() rather than the data parameter, so it depends on the bundle
		// set in newInstance.
		stationId = getArguments().getInt("station_id");
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mMaopaoAdd = getViewByid(view, R.id.fbtnAdd);

		mMaopaoAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The login check runs only after the add animation ends; if LoginUtil reports no
				// login, no activity is opened.
				MaopaoAnim.playAddAnim(v, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (LoginUtil.isLogin(v.getContext())) {
							Bundle bundle = new Bundle();
							bundle.putInt("station_id", stationId);
							openActivityForResult(
									StationCommentAddActivity.class,
									REQUEST_ADD_COMMENT, bundle);
						}
					}
				});
			}
		});

		// The listener is built before mEmojiArea is assigned, so it gets an EmojiAreaGet that
		// reads the field at click time instead of the area itself.
		mAddReplyListener = new AddReplyListener(new AddReplyHelper(),getEmojiAreaGet());
		mEmojiArea = new EnterEmojiArea(getFragmentManager(), view, mAddReplyListener,new EmojiImageGetter());
		// Kept hidden until a row is tapped, which fills and shows it.
		mEmojiArea.hide();
	}

	/**
	 * The returned object reads mEmojiArea on each call, so a click sees the area assigned after
	 * this is built.
	 */
	private EmojiAreaGet getEmojiAreaGet(){
		return new EmojiAreaGet(){

			@Override
			public EnterEmojiArea getEmojiArea() {
				return mEmojiArea;
			}
			
		};
	}
	
	@Override
	protected void initDatas() {
		super.initDatas();
		initRequestData(getUrl());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_station_comment_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<CommentEntity> list) {
		list.setListAdapter(R.layout.item_station_comment,
				new CommonListViewListener<CommentEntity>() {
					@Override
					@SuppressLint("LongLogTag")
					public void convert(ViewHolder holder, CommentEntity data) {
						// The whole row handles clicks, and the comment is stored as its tag so
						// CLICK_ITEM_LISTENER knows which comment is being answered.
						View v = holder.getConvertView();
						v.setOnClickListener(CLICK_ITEM_LISTENER);
						v.setTag(R.id.tag_station_data, data);
						holder.setText(R.id.tvAuthor, data.getmAuthor());
						holder.setText(R.id.tvPublishTime,
								CalcUtil.getFriendlyTime(data.getmPublishTime()));

						TextView view = holder.getView(R.id.tvContent);
						setContentArea(holder, data);
						holder.setRatingBar(R.id.rbStatNum,
								data.getmStatNum());
						List<ReplyEntity> replyList = data.getmReplyList();
						// Row views are reused, so reply views from the previous row are removed
						// first; without this, replies would pile up across rows.
						holder.removeViewGroup(R.id.lytReply);
						if (replyList != null) {
							for (int i = 0; i < replyList.size(); i++) {
								holder.addViewGroup(R.id.lytReply,
										getRelayView(replyList.get(i)));
							}
						}
					}

					@Override
					public void refresh() {
						// Load-more is switched off so the reload starts from the first page.
						setLoadMore(false);
						requestData(getUrl());
					}
				});
		// 向下拉刷新监听器
		list.setPulldownListener(new CommonListPullDownListener() {
			@Override
			public void pulldownRefresh() {
				setLoadMore(false);
				// Same reload as refresh, but with true passed as requestData's second argument.
				requestData(getUrl(), true);
			}
		});

		// 滚动监听器
		list.setOnScrollListener(new ScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change closes the input area. The add button shows only while
				// position 0 is the first visible row; scrolling so row 3 is at the top hides it.
				mEmojiArea.hide();
				if (view.getFirstVisiblePosition() == 0) {
					mMaopaoAdd.setVisibility(View.VISIBLE);
				} else {
					mMaopaoAdd.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected long getWifiCacheTime() {
		// Passed to the base class; this Wi-Fi value is a quarter of the general one below (15
		// against 60), in whatever unit FmAbsCacheList uses.
		return 15L;
	}

	@Override
	protected long getCacheTime() {
		return 60L;
	}

	/**
	 * 生成一条回复的视图
	 */
	protected ViewGroup getRelayView(ReplyEntity reply) {
		LinearLayout lyt = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.item_reply, null);
		TextView tvAuthor = (TextView) lyt.findViewById(R.id.tvAuthor);
		TextView tvContent = (TextView) lyt.findViewById(R.id.tvContent);
		tvAuthor.setText(reply.getmAuthor());
		// The prefixed text is parsed as HTML with the emoji getter so emoji tags render as
		// images, and LinkMovementMethod makes links in it clickable.
		String strReply = "回复:" + reply.getmContent();
		tvContent.setText(Html.fromHtml(strReply, new EmojiImageGetter(), null));
		tvContent.setMovementMethod(new LinkMovementMethod());
		return lyt;
	}

	@Override
	protected String getUrl() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("stationId", String.valueOf(stationId));
		// paramToGet turns the map into the query string carrying stationId.
		return "http://server.example:8080/AppServer/csManage_getStationComment" + VolleyClient.paramToGet(param);
	}

	@Override
	protected VolleyHelper<CommentListEntity, ?> getVolleyHelper(
			VolleyDataListener<CommentListEntity> listener) {
		return new CommentListHelper(this);
	}

	/** item 动作 */
	private OnClickListener CLICK_ITEM_LISTENER = new OnClickListener(){
		@Override
		public void onClick(View v) {
			CommentEntity comment = (CommentEntity)v.getTag(R.id.tag_station_data);
			// The comment id goes on the edit box tag, where AddReplyListener reads it back as a
			// String. Clearing before showing keeps text meant for another comment from being
			// sent.
			mEmojiArea.getEdtContent().setHint("回复"+comment.getmAuthor());
			mEmojiArea.getEdtContent().setTag(comment.getmId());
			mEmojiArea.clearContent();
			mEmojiArea.show();
		}};

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CommentEntity item = getListView().getItem(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped here, and super only sees OK results with other
		// request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_COMMENT:
				CommentEntity comment = (CommentEntity) data
						.getSerializableExtra("extra_station_comment");
				// The new comment is put at index 0 and shown without a reload.
				getListView().getListData().add(0, comment);
				getListView().notifyDataSetChanged();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	private void setContentArea(ViewHolder holder, CommentEntity data) {
		// 主内容区域
		Object obj = holder.getTag(R.id.tvContent,R.id.tag_content_area);
		ContentArea area;
		if (obj == null) {
			area = new ContentArea(holder.getConvertView(),null, new OnClickPhotoPagerListener(
					getActivity()),new EmojiImageGetter(), null);
			holder.setTag(R.id.tvContent, R.id.tag_content_area, area);
		} else {
			area = (ContentArea) obj;
		}
		area.setDatas(data);
	}

	private class AddReplyHelper extends VolleyJsonHelper<String> {
		public AddReplyHelper() {
			super(null);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// The dialog is dismissed before parsing, so it closes even when a JSONException
				// is thrown.
				dismissProgressDialog();
				ResultEntity result = new ResultEntity(response, "state","reason");
				// Zero in "state" counts as success. The reply from the request tag is matched by
				// comment id, added at index 0 of the first match, and the loop stops there. If no
				// comment matches, the input stays open and no message is shown.
				if (result.getResult() == 0) {
					List<CommentEntity> commentList = getListView().getListData();
					for (CommentEntity comment : commentList) {
						ReplyEntity reply = (ReplyEntity) mTag.data;
						if (comment.getmId().equals(reply.getmCommentId())) {
							comment.getmReplyList().add(0, reply);
							getListView().notifyDataSetChanged();
							mEmojiArea.clearContent();
							mEmojiArea.hide();
							T.showShort(getActivity(), "评论成功");
							break;
						}
					}
				} else {
					T.showShort(getActivity(), result.getMsg());
				}
			} catch (JSONException e) {
				T.showShort(getActivity(), "评论失败");
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			T.showShort(getActivity(), "网络异常");
		}

		@Override
		public void showProgress(boolean cancel) {
			showProgressDialog(cancel);
		}

		@Override
		public void dismissProgress() {
			dismissProgressDialog();
		}
	};

	private class AddReplyListener implements OnClickListener {
		private VolleyJsonHelper mHelper;
		private EmojiAreaGet mEmojiGet;

		public AddReplyListener(VolleyJsonHelper helper,EmojiAreaGet emojiGet) {
			this.mHelper = helper;
			mEmojiGet = emojiGet;
		}

		@Override
		public void onClick(View v) {
			if (LoginUtil.isLogin(v.getContext())) {
				EditText edt = mEmojiGet.getEmojiArea().getEdtContent();

				// Set by CLICK_ITEM_LISTENER to the id of the tapped comment.
				String commentId = (String)edt.getTag();

				Map<String, String> params = new HashMap<String, String>();
				ReplyEntity reply = new ReplyEntity();
				UserEntity user = MyApp.getLoginUser();
				// The reply id is the user id, an underscore and the current time in milliseconds;
				// user 42 at millisecond 1000 gives "42_1000".
				reply.setmId(user.getUserId() + "_"+ Calendar.getInstance().getTimeInMillis());
				reply.setmStationId(stationId);
				reply.setmCommentId(commentId);
				reply.setmAuthor(user.getUserName());
				reply.setmContent(edt.getText().toString());
				// Formatted with CalcUtil.DATA_FORMAT; the same string is sent as reply_Time.
				reply.setmPublishTime(CalcUtil.DATA_FORMAT.format(new Date()));
				params.put("reply_id", reply.getmId());
				params.put("stationId", String.valueOf(stationId));
				params.put("comment_id", commentId);
				params.put("reply_Name", reply.getmAuthor());
				params.put("reply_Text", reply.getmContent());
				params.put("reply_Time", reply.getmPublishTime());
				// The reply travels in the VolleyTag so AddReplyHelper can read it from mTag.data
				// when the response arrives.
				VolleyTag tag = new VolleyTag("", reply);
				VolleyClient.getInstance().postRequest("http://server.example:8080/AppServer/app_setUpReply", params, tag,mHelper);
				// The dialog is shown after the request is queued, with false passed as cancel.
				mHelper.showProgress(false);
			}
		}
	}
}
