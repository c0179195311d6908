/*
 * Models posts with pictures, likes and comments parsed from server JSON, plus Volley helpers that
 * turn list responses into cache list entities. MaopaoListHelper and CommentListHelper check the
 * response state, build one MaopaoEntity or CommentEntity per element of rows, and hand the list
 * to the listener. Each MaopaoEntity in turn builds its UserEntity owner, OwnerEntity likers and
 * CommentEntity comments from nested JSON. After parsing, the like and comment methods keep lists
 * and counters in step locally, using the login user from MyApp. Posts and comments compare by
 * mId, owners by user id.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.ui.CacheListEntity;
import com.tool.util.L;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冒泡
 *
 */
public class Maopao {
	/**
	 * Separator between picture URLs in the single mPictures string; String.split also takes it as
	 * a regex, where ';' has no special meaning.
	 */
	private static final String PICTURE_DIVID = ";";


	/**
	 * The outer class only groups the nested types and cannot be instantiated from outside.
	 */
	private Maopao(){}

	/**
	 * 评论用户
	 *
	 */
	public static class OwnerEntity implements Serializable{
		private String mUserId;
		private String mName;
		private String mHead;
		
		public OwnerEntity(UserEntity user) {
			this.mUserId = user.getUserId();
			this.mName = user.getUserName();
			this.mHead = user.getmHead();
		}

		/**
		 * mOwnerId and mHead are required and throw JSONException when absent.
		 */
		public OwnerEntity(JSONObject jobj) throws JSONException{
			mUserId = jobj.getString("mOwnerId");
			mName = JsonConst.optNoNullString(jobj, "mNickName");
			mHead = jobj.getString("mHead");
		}

		public String getmUserId() {
			return mUserId;
		}
		
		public String getUsrName() {
			return UserEntity.gainUserName(mUserId, mName);
		}

		public String getmName() {
			return mName;
		}

		public String getmHead() {
			return mHead;
		}

		/**
		 * Equality and hash rest on mUserId alone, which lets minusOneLikeUser remove a freshly
		 * built OwnerEntity of the login user; a null mUserId throws here.
		 */
		@Override
		public int hashCode() {
			return mUserId.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if (o == this){
				flag = true;
			}
			else if (o != null && o instanceof OwnerEntity){
				OwnerEntity owner = (OwnerEntity) o;
				flag = mUserId.equals(owner.mUserId);
			}
			return flag;
		}
	}

	/**
	 * Fields shared by posts and comments, filled by each subclass constructor.
	 */
	public static abstract class BaseMaopao implements Serializable{
		protected int mId;
		protected String mOwnerId;
		protected String mContent;
		protected long mPublishTime;

		public String getmOwnerId() {
			return mOwnerId;
		}

		public String getmContent() {
			return mContent;
		}
		
		public long getmPublishTime() {
			return mPublishTime;
		}
		
		public int getmId() {
			return mId;
		}
	}
	
	/**
	 * 冒泡对象
	 *
	 */
	public static class MaopaoEntity extends BaseMaopao{
		private UserEntity mOwner;
		private List<String> mPictures;
		//评论数
		private int mComments;
		//点赞数
		private int mLikes;
		private boolean mLiked;
		private List<OwnerEntity> mLikeUserList;
		//评论实体集合
		private List<CommentEntity> mCommentList;
		//设备信息
		private String mDevice;

		public List<CommentEntity> getmCommentList() {
			return mCommentList;
		}

		public void setmCommentList(List<CommentEntity> commentList) {
			this.mCommentList = commentList;
		}

		public UserEntity getmOwner() {
			return mOwner;
		}

		public int getmComments() {
			return mComments;
		}
		
		/**
		 * Newest first: the comment goes to index 0 and the count rises by one, so mComments can
		 * differ from the list size when the server count did.
		 */
		public void addComment(CommentEntity comment) {
			mCommentList.add(0, comment);
			mComments++;
		}
		
		/**
		 * Removal matches by comment mId, but the counter drops even when nothing was removed.
		 */
		public void deleteComment(CommentEntity comment) {
			mCommentList.remove(comment);
			mComments--;
		}
		
		/**
		 * mLiked is not checked, so a second call adds the login user again and counts two likes.
		 */
		public void plusOneLikeUser(){
			mLikeUserList.add(0, new OwnerEntity(MyApp.getLoginUser()));
			mLikes++ ;
			mLiked = true;
		}
		
		/**
		 * Like deleteComment, the counter falls whether or not an entry was found.
		 */
		public void minusOneLikeUser(){
			mLikeUserList.remove(new OwnerEntity(MyApp.getLoginUser()));
			mLikes--;
			mLiked = false;
		}

		public List<OwnerEntity> getmLikeUserList() {
			return mLikeUserList;
		}

		public int getmLikes() {
			return mLikes;
		}
		

		public boolean ismLiked() {
			return mLiked;
		}

		public String getmDevice() {
			return mDevice;
		}
		
		public List<String> getmPictures() {
			return mPictures;
		}
		
		/**
		 * mId and the mOwner array are required; counts, time and the like flag default to 0.
		 */
		public MaopaoEntity(JSONObject jobj) throws JSONException {
			mId = jobj.getInt("mId");
			mContent = JsonConst.optNoNullString(jobj, "mContent");
			mPublishTime = jobj.optLong("mPublishTime", 0);
			mComments = jobj.optInt("mComments", 0);
			mLikes = jobj.optInt("mLikes", 0);
			int liked = jobj.optInt("mLiked", 0);
			mLiked = (liked == 1);
			//设备信息，缺省为“未知设备”
			mDevice = JsonConst.optNoNullString(jobj, "mDevice", "未知设备");
			mPictures = new ArrayList<String>();
			String pic = JsonConst.optNoNullString(jobj, "mPictures");
			if (pic.startsWith("http:") || pic.contains(PICTURE_DIVID)) {
				String[] picArray = pic.split(PICTURE_DIVID);
				for (String picture : picArray) {
					mPictures.add(picture);
				}
			}
			// An empty mOwner array throws JSONException; mOwnerId is copied from this parsed
			// user.
			JSONObject userObj = (JSONObject) jobj.getJSONArray("mOwner").get(0);
			mOwner = new UserEntity(userObj);
			mOwnerId = mOwner.getUserId();
			mLikeUserList = new ArrayList<OwnerEntity>();
			// likes and comments are optional, but both lists are created, so they are non-null
			// after parsing.
			if(jobj.has("likes")) {
				JSONArray likeArray = jobj.getJSONArray("likes");
				for (int i = 0; i < likeArray.length(); i++) {
					mLikeUserList.add(new OwnerEntity(likeArray.getJSONObject(i)));
				}
			}
			mCommentList = new ArrayList<CommentEntity>();
			if(jobj.has("comments")) {
				JSONArray commentArray = jobj.getJSONArray("comments");
				for (int i = 0; i < commentArray.length(); i++) {
					mCommentList.add(new CommentEntity(commentArray.getJSONObject(i)));
				}
			}
		}
		
		/**
		 * Any other type falls back to Object identity via super.equals.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flag;
			if (o instanceof MaopaoEntity){
				MaopaoEntity maopao = (MaopaoEntity)o;
				flag = this.mId == maopao.mId;
			}else{
				flag = super.equals(o);
			}
			return flag;
		}

		@Override
		public int hashCode() {
			return mId;
		}
	}
	
	/**
	 * Comment on a post, linked by mMaopaoId; its owner is parsed from the same JSON object as the
	 * comment.
	 */
	public static class CommentEntity extends BaseMaopao{
		private int mMaopaoId;
		private OwnerEntity mOwner;

		public int getmMaopaoId() {
			return mMaopaoId;
		}

		public OwnerEntity getmOwner() {
			return mOwner;
		}
		
		public CommentEntity(JSONObject jobj) throws JSONException{
			mMaopaoId = jobj.getInt("mMaopaoId");
			mContent = JsonConst.optNoNullString(jobj, "mContent");
			mId = jobj.getInt("mId");
			mOwnerId = jobj.getString("mOwnerId");
			mPublishTime = jobj.optLong("mPublishTime",0);
			mOwner = new OwnerEntity(jobj);
		}
		
		/**
		 * Builds a local comment for the login user; mId is 0, so all such comments equal each
		 * other, and mContent and mPublishTime stay unset.
		 */
		public CommentEntity(MaopaoEntity maopao){
			mMaopaoId = maopao.mId;
			mOwnerId = MyApp.getLoginUser().getUserId();
			mOwner = new OwnerEntity(MyApp.getLoginUser());
			mId = 0;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean flag;
			if (o == this){
				flag = true;
			}else if(o == null){
				flag = false;
			}else if (o instanceof CommentEntity){
				flag = ((CommentEntity) o).mId == this.mId;
			}else{
				flag = false;
			}
			return flag;
		}
		
		@Override
		public int hashCode() {
			return mId;
		}
	}
	
	public static class MaopaoListEntity extends CacheListEntity<MaopaoEntity>{
		
	}
	
	public static class CommentListEntity extends CacheListEntity<CommentEntity>{
		
	}
	
	/**
	 * 冒泡JSON辅助器
	 *
	 */
	public static class MaopaoListHelper extends VolleyJsonHelper<MaopaoListEntity>{
		public MaopaoListHelper(VolleyDataListener<MaopaoListEntity> listener){
			super(listener);
		}

		/**
		 * Only state 0 yields data, and every row must parse: one JSONException drops the whole
		 * list and reports code 1; other states report code 4 with reason.
		 */
		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");
				if (state == 0){
					MaopaoListEntity listEntity = new MaopaoListEntity();
					List<MaopaoEntity> maopaos = new ArrayList<MaopaoEntity>();
					JSONArray jarray = response.getJSONArray("rows");
					for (int i = 0; i < jarray.length(); i++){
						JSONObject jobj = jarray.getJSONObject(i);
						MaopaoEntity maopao = new MaopaoEntity(jobj);
						maopaos.add(maopao);
					}
					listEntity.setLists(maopaos);
					notifyDataChanged(listEntity);
				}else{
					String msg = response.getString("reason");
					notifyErrorHappened(4, msg);
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		/**
		 * Volley failures report code 2 with the error message.
		 */
		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}
	}
	
	/**
	 * 评论JSON辅助器
	 *
	 */
	public static class CommentListHelper extends VolleyJsonHelper<CommentListEntity>{

		public CommentListHelper(VolleyDataListener<CommentListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			L.e("__________发现：", ""+response);
			try {
				// ResultEntity reads reason with getString, so it must be present even on success
				// or parsing ends in code 1.
				ResultEntity result = new ResultEntity(response, "state", "reason");
				if (result.getResult() == 0){
					CommentListEntity listEntity = new CommentListEntity();
					List<CommentEntity> commentList = new ArrayList<CommentEntity>();
					JSONArray jArray = response.getJSONArray("rows");
					for (int i = 0; i < jArray.length(); i++){
						CommentEntity comment = new CommentEntity(jArray.getJSONObject(i));
						commentList.add(comment);
					}
					listEntity.setLists(commentList);
					notifyDataChanged(listEntity);
				}else{
					notifyErrorHappened(4, result.getMsg());
				}
			} catch (JSONException e) {
				notifyErrorHappened(1, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(2, error.getMessage());
		}
		
	}
}
