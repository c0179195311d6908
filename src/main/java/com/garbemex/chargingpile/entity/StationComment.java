/*
 * Parses station comment responses from JSON into comment and reply objects and passes the result
 * to a listener. CommentListHelper checks the response state and then builds a CommentListEntity.
 * That entity turns each element of "rows" into a CommentEntity, and each CommentEntity builds one
 * ReplyEntity per element of its "Detail" array. Comments and replies share the fields and
 * accessors of BaseComment. A JSONException anywhere in this chain discards the whole list and is
 * reported as an error instead.
 */
package com.garbemex.chargingpile.entity;

import android.annotation.SuppressLint;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的实体类
 * 
 */
public class StationComment {

	/** 图片字段中多张图片之间的分隔符 */
	private static final String PICTURE_DIVID = ";";

	


	/**
	 * Holds the fields shared by comments and replies; subclasses fill these protected fields
	 * directly in their JSON constructors.
	 */
	public static abstract class BaseComment implements Serializable{
		/** 评论的id，解析回复的时候没有 */
		protected String mId;
		/** 评论的发布人，回复的回复人 */
		protected String mAuthor;
		/** 对应的站点编号 */
		protected int mStationId;
		/** 评论或者回复的时间 */
		protected String mPublishTime;
		protected String mHead;
		/** 评论或者回复的正文 */
		protected String mContent;
		public String getmId() {
			return mId;
		}
		public String getmAuthor() {
			return mAuthor;
		}
		public int getmStationId() {
			return mStationId;
		}
		public String getmPublishTime() {
			return mPublishTime;
		}
		public String getmContent() {
			return mContent;
		}
		public String getmHead() {
			return mHead;
		}
		public void setmId(String mId) {
			this.mId = mId;
		}
		public void setmAuthor(String mAuthor) {
			this.mAuthor = mAuthor;
		}
		public void setmStationId(int mStationId) {
			this.mStationId = mStationId;
		}
		public void setmPublishTime(String mPublishTime) {
			this.mPublishTime = mPublishTime;
		}
		public void setmContent(String mContent) {
			this.mContent = mContent;
		}
		public void setmHead(String mHead) {
			this.mHead = mHead;
		}
	}
	
	public static class CommentEntity extends BaseComment{
		/** 评论发表所带的图片 */
		protected List<String> mPictures;
		/** 评论对应的星级数值 */
		private double mStatNum;

		/** 回复的集合 */
		private List<ReplyEntity> mReplyList = new ArrayList<StationComment.ReplyEntity>();

		public CommentEntity() {
			super();
		}

		/**
		 * The keys stationId, comment_id, comment_Text, comment_Time and comment_Name are
		 * required, and a missing one throws JSONException; the star value falls back to 5 when
		 * absent or not a number.
		 */
		public CommentEntity(JSONObject jobj) throws JSONException {
			mStationId = jobj.getInt("stationId");
			mId = jobj.getString("comment_id");
			mContent = jobj.getString("comment_Text");
			mPublishTime = jobj.getString("comment_Time");
			mStatNum = jobj.optDouble("startNum", 5);
			mAuthor=jobj.getString("comment_Name");
			mPictures = new ArrayList<String>();
			String pic = JsonConst.optNoNullString(jobj, "stationPictures");
			// The picture list is always a new list here, but it is split only if the string
			// starts with http: or contains the separator; otherwise it stays empty. For example
			// "a;b;" gives two entries, because String.split drops trailing empty strings.
			if(pic.startsWith("http:") || pic.contains(PICTURE_DIVID)){
				String[] picArray = pic.split(PICTURE_DIVID);
				for(String picture : picArray){
					mPictures.add(picture);
				}
			}

			// Replies are optional: without a Detail key the field keeps its initial empty list,
			// so a parsed comment never returns a null reply list. One reply that fails to parse
			// aborts the whole comment.
			if(jobj.has("Detail")){
				JSONArray jArray = jobj.getJSONArray("Detail");
				mReplyList = new ArrayList<ReplyEntity>();
				for(int i = 0; i < jArray.length(); ++i){
					ReplyEntity reply = new ReplyEntity(jArray.getJSONObject(i));
					mReplyList.add(reply);
				}
			}
		}

		public List<String> getmPictures() {
			return mPictures;
		}

		public void setmPictures(List<String> mPictures) {
			this.mPictures = mPictures;
		}

		public double getmStatNum() {
			return mStatNum;
		}

		public List<ReplyEntity> getmReplyList() {
			return mReplyList;
		}

		public void setmStatNum(double mStatNum) {
			this.mStatNum = mStatNum;
		}
		
		
	}

	/**
	 * 回复的实体类
	 * 
	 */
	public static class ReplyEntity extends BaseComment{
		/** 被回复的评论的id */
		private String mCommentId;
		public ReplyEntity() {
		}

		/**
		 * The answered comment's id goes into mCommentId, while mId is left unset; all five keys
		 * are required.
		 */
		public ReplyEntity(JSONObject jobj) throws JSONException {
			mCommentId = jobj.getString("comment_id");
			mStationId = jobj.getInt("stationId");
			mAuthor = jobj.getString("reply_Name");
			mContent = jobj.getString("reply_Text");
			mPublishTime = jobj.getString("reply_Time");
		}

		public String getmCommentId() {
			return mCommentId;
		}

		public void setmCommentId(String mCommentId) {
			this.mCommentId = mCommentId;
		}

	}
	
	
	public static class StationCommentEntity extends BaseComment{
			
	}
	
	
	public static class CommentListEntity extends CacheListEntity<CommentEntity>{

		@SuppressLint("LongLogTag")
		public CommentListEntity(JSONObject jobj) throws JSONException {
			// The "rows" array is required; an empty array gives an empty list, and one bad row
			// throws and discards every row.
			mLists = new ArrayList<StationComment.CommentEntity>();
			JSONArray jarray = jobj.getJSONArray("rows");
			for(int i = 0; i < jarray.length(); ++i){
				CommentEntity comment = new CommentEntity(jarray.getJSONObject(i));
				mLists.add(comment);
			}
		}
		
	}
	
	public static class CommentListHelper extends VolleyJsonHelper<CommentListEntity>{

		public CommentListHelper(VolleyDataListener<CommentListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				ResultEntity result = new ResultEntity(response, "state", "msg");
				// Only a result of 0 leads to reading the rows; any other result is reported with
				// code 4 and the server message.
				if(result.getResult() == 0){
					CommentListEntity listEntity = new CommentListEntity(response);
					notifyDataChanged(listEntity);
				}else{
					notifyErrorHappened(4, result.getMsg());
				}
			} catch (JSONException e) {
				// Parse failures from ResultEntity, a comment or a reply are all reported with
				// code 1; Volley failures below use code 2.
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}
		
		
	}
	
	
	
}
