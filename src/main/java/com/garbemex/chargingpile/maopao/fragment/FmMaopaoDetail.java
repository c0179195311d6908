/*
 * Shows a single post (maopao) with its header areas and a list of its comments, which are fetched
 * from the server through the cache-list base class. The post entity comes in through the
 * arguments bundle and must be stored in mMaopao before initViews and getUrl run, because both
 * read it. A private helper handles the replies to like, delete-post, add-comment and
 * delete-comment requests, picking the branch by its tag string. Each successful change updates
 * mMaopao and the list, then posts an EventBus event so other screens can apply the same change.
 */
package com.garbemex.chargingpile.maopao.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.Maopao;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.maopao.CommentItem;
import com.garbemex.chargingpile.maopao.ContentArea;
import com.garbemex.chargingpile.maopao.HtmlConvert;
import com.garbemex.chargingpile.maopao.LikeUserArea;
import com.garbemex.chargingpile.maopao.MaopaoUtil;
import com.garbemex.chargingpile.maopao.OptMaopaoArea;
import com.garbemex.chargingpile.maopao.OwnerArea;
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
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list rows are CommentEntity values, and each server reply is parsed into a
 * CommentListEntity.
 */
public class FmMaopaoDetail extends FmAbsCacheList<Maopao.CommentEntity,Maopao.CommentListEntity> {
    private MaopaoDetailOptHelper mOptHelper;
    private OwnerArea mOwnerArea;
    private ContentArea mContentArea;
    private LikeUserArea mLikeArea;
    private EnterEmojiArea mEmojiArea;
    private OptMaopaoArea mOptArea;
    /**
     * One listener is shared by the operation bar and by every comment row, so both open the same
     * emoji input area.
     */
    private View.OnClickListener mPopCommentListener;

    /**
     * After a like or unlike succeeds, this is replaced by the entity carried in the request tag.
     * Comment operations change it in place. It is always the object passed on by sendResult.
     */
    private Maopao.MaopaoEntity mMaopao;

    public static FmMaopaoDetail newInstance(Maopao.MaopaoEntity maopao){
        FmMaopaoDetail fm=new FmMaopaoDetail();
        Bundle bundle=new Bundle();
        // The key must match the one read back in initArgumentDatas.
        bundle.putSerializable("extra_maopao",maopao);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initArgumentDatas(Bundle savedInstanceState) {
        super.initArgumentDatas(savedInstanceState);
        // The cast assumes a MaopaoEntity was stored under this key; getUrl and setMaopaoData
        // dereference it without a null check.
        mMaopao= (Maopao.MaopaoEntity) savedInstanceState.getSerializable("extra_maopao");
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        mOptHelper=new MaopaoDetailOptHelper();

        // The getter reads mEmojiArea when it is called, not when it is built, so the listener can
        // be made before the emoji area it depends on exists.
        MaopaoUtil.AddCommentListener addCommentListener=new MaopaoUtil.AddCommentListener(mOptHelper, new EnterEmojiArea.EmojiAreaGet() {
            @Override
            public EnterEmojiArea getEmojiArea() {
                return mEmojiArea;
            }
        });
        mEmojiArea=new EnterEmojiArea(getFragmentManager(),v,addCommentListener,new EmojiImageGetter());
        // The input area starts hidden and is opened through mPopCommentListener.
        mEmojiArea.hide();
        View listHeadView=getListHeadView();
        mOwnerArea=new OwnerArea(listHeadView, MaopaoUtil.getInstance().clickAuthorListener);
        mContentArea=new ContentArea(listHeadView,null,new OnClickPhotoPagerListener(getActivity()),new EmojiImageGetter(),null);
        // The like text view is looked up from the fragment root, while the other areas are bound
        // to the list header view.
        TextView tvLikes= (TextView) getViewByid(v,R.id.tvLikes);
        mLikeArea=new LikeUserArea(tvLikes.getContext(),tvLikes);
        mPopCommentListener=new MaopaoUtil.PopCommentListener(mEmojiArea);
        mOptArea=new OptMaopaoArea(listHeadView,null,
                new MaopaoUtil.ClickDeleteMaopaoListener(mOptHelper),
                new MaopaoUtil.ClickLikeListener(mOptHelper),
                mPopCommentListener);

        // Fills the header from the entity passed in, before any comments load.
        setMaopaoData(mMaopao);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The first load passes true, as a pull-down does; the adapter's refresh callback calls
        // the one-argument overload instead.
        initRequestData(getUrl(),true);
    }

    @Override
    protected int getListHeadId() {
        return R.layout.head_maopao_detail;
    }

    @Override
    protected void setListAdapter(CommonListView<Maopao.CommentEntity> lvCommon) {
        lvCommon.setListAdapter(R.layout.item_comment_detail, new CommonListView.CommonListViewListener<Maopao.CommentEntity>(){

            @Override
            public void convert(ViewHolder holder, Maopao.CommentEntity data) {
                setCommentItem(holder.getConvertView(),data);
            }

            @Override
            public void refresh() {
                setLoadMore(false);
                requestData(getUrl());
            }
        });

        lvCommon.setPulldownListener(new CommonListView.CommonListPullDownListener() {
            @Override
            public void pulldownRefresh() {
                setLoadMore(false);
                requestData(getUrl(),true);
            }
        });

        // Any touch on the list closes the input area; returning false still lets the list scroll
        // and take clicks.
        lvCommon.getmLv().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEmojiArea.hide();
                return false;
            }
        });

    }

    private void setCommentItem(View convertView, Maopao.CommentEntity comment) {
        // The CommentItem is cached on the row view, so a recycled row reuses its bound area and
        // the background is set only once, when the row is first created.
        Object objTag=convertView.getTag(R.id.tag_comment_detail_area);
        CommentItem detailArea;
        if(objTag==null) {
            detailArea = new CommentItem(convertView, mPopCommentListener, MaopaoUtil.getInstance().clickAuthorListener,
                    new MaopaoUtil.ClikeCommentDeleteListener(mOptHelper),
                    new EmojiImageGetter(), null);
            convertView.setTag(R.id.tag_comment_detail_area,detailArea);
            convertView.setBackgroundResource(R.color.primary_bg);
        }else {
            detailArea= (CommentItem) objTag;
        }
        detailArea.setComment(comment, new HtmlConvert() {
            @Override
            public Spannable convert(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
               // The tagHandler argument is ignored and null is passed, so only the image getter
               // affects rendering.
               return (Spannable) Html.fromHtml(source,imageGetter,null);
            }
        });
    }

    /**
     * Called at setup and after each like change, so the owner, operation, content and like areas
     * all show the same entity.
     */
    private void setMaopaoData(Maopao.MaopaoEntity maopao){
        mOwnerArea.setData(maopao);
        mOptArea.setData(maopao);
        mContentArea.setData(maopao);
        mLikeArea.setDatas(maopao.getmLikeUserList());
    }

    @Override
    protected String getUrl() {
        Map<String,String> params=new HashMap<>();
        // The single query parameter is the post id; the URL is the base path followed by whatever
        // VolleyClient.paramToGet builds from this map.
        params.put("mId",String.valueOf(mMaopao.getmId()));
        return "http://api.example:8080/AppServer/mpApp_getAllMaopaoComments" + VolleyClient.paramToGet(params);
    }

    @Override
    protected VolleyHelper<Maopao.CommentListEntity, ?> getVolleyHelper(VolleyDataListener<Maopao.CommentListEntity> vdl) {
        // The vdl argument is not used; this fragment itself is passed as the listener.
        return new Maopao.CommentListHelper(this);
    }

    @Override
    public void onDataChanged(Maopao.CommentListEntity commentListEntity, VolleyTag volleyTag) {
        super.onDataChanged(commentListEntity, volleyTag);
        // The post's own comment list is replaced with the loaded page and an edit event is sent,
        // so listeners see the same comments.
        mMaopao.setmCommentList(commentListEntity.getLists());
        sendResult(MaopaoUtil.OPT_EDIT);
    }

    @Override
    public void onErrorHappend(int errorTag, String errorMsg, VolleyTag volleyTag) {
        super.onErrorHappend(errorTag, errorMsg, volleyTag);
        // On failure, the list falls back to the comments already held by the post entity.
        getListView().setListData(mMaopao.getmCommentList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_maopao_detail;
    }

    @Override
    protected int getListViewId() {
        return R.id.lvCommon;
    }

    public void sendResult(int type){
        // The event carries the current mMaopao and the operation type, for example OPT_EDIT or
        // OPT_DELETE.
        EventBus.getDefault().post(new FmMaopaoList.MaopaoEventBusFlag(mMaopao,type));
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open input area and consumes the press; only otherwise does the
        // base class handle it.
        if(mEmojiArea!=null&&mEmojiArea.isShow()){
            mEmojiArea.hide();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * One helper serves every operation. mTag.tag selects the reply branch, mTag.data holds the
     * post or comment the request acted on, and for likes mTag.extra holds the checkbox.
     */
    private class MaopaoDetailOptHelper extends VolleyJsonHelper<String> {

        public MaopaoDetailOptHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject jobj) {
            dismissProgressDialog();
            try {
                // The result is read from the "state" and "reason" keys, and a result of 0 counts
                // as success. A tag that matches no branch only closes the dialog.
                ResultEntity result=new ResultEntity(jobj,"state","reason");
                String tag=mTag.tag;
                if(tag.equals("tag_add_like")){
                    addOrDeleteLikeUser(result,true);
                }else if(tag.equals("tag_delete_like")){
                    addOrDeleteLikeUser(result,false);
                }else if(tag.equals("tag_delete_maopao")){
                    deleteMaopao(result);
                }else if(tag.equals("tag_add_comment")){
                    addComment(jobj,result);
                }else if(tag.equals("tag_delete_comment")){
                    deleteComment(result);
                }
            } catch (JSONException e) {
                // A parse failure reverts the like checkbox; resetCbLike does nothing for tags
                // that are not like tags.
                resetCbLike();
                T.showShort(getActivity(),e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            T.showShort(getActivity(),"网络异常");
            // A network failure also reverts an optimistic like toggle.
            resetCbLike();
        }

        @Override
        public void showProgress(boolean b) {
            showProgressDialog(b);
        }

        @Override
        public void dismissProgress() {
            dismissProgressDialog();
        }

        private void addOrDeleteLikeUser(ResultEntity result,boolean isLike){
            if(result.getResult()==0){
                // The entity carried in the request replaces mMaopao before the count changes, so
                // the header and the event both reflect that object.
                mMaopao= (Maopao.MaopaoEntity) mTag.data;
                if(isLike){
                    mMaopao.plusOneLikeUser();
                }else {
                    mMaopao.minusOneLikeUser();
                }
                setMaopaoData(mMaopao);
                sendResult(MaopaoUtil.OPT_EDIT);
            }else {
                // When the server refuses, the checkbox goes back to its state before the tap.
                resetCbLike();
                T.showShort(getActivity(),result.getMsg());
            }
        }

        private void deleteMaopao(ResultEntity result){
            if(result.getResult()==0){
                T.showShort(getActivity(),"删除发现成功");
                sendResult(MaopaoUtil.OPT_DELETE);
                // The delete event is posted before the activity closes, so listeners can remove
                // the post.
                getActivity().finish();
            }else {
                T.showShort(getActivity(),result.getMsg());
            }
        }

        private void addComment(JSONObject jobj,ResultEntity result) throws JSONException {
            if(result.getResult()==0){
                // The new comment is the first element of "rows"; if the key or element is
                // missing, a JSONException reaches disposeResponse.
                JSONArray jarr=jobj.getJSONArray("rows");
                JSONObject jobjComment=jarr.getJSONObject(0);
                Maopao.CommentEntity comment=new Maopao.CommentEntity(jobjComment);

                // Inserted at index 0, so the newest comment shows first. It is also added to
                // mMaopao so the post's list and the displayed list match.
                getListView().getListData().add(0,comment);
                getListView().notifyDataSetChanged();
                if(mEmojiArea!=null){
                    mEmojiArea.clearContent();
                    mEmojiArea.hide();
                }
                T.showShort(getActivity(),"提交评论成功");
                mMaopao.addComment(comment);
                sendResult(MaopaoUtil.OPT_EDIT);
            }else {
                T.showShort(getActivity(),result.getMsg());
            }
        }

        private void deleteComment(ResultEntity result){
            if(result.getResult()==0){
                Maopao.CommentEntity deleteComent=(Maopao.CommentEntity) mTag.data;
                // List.remove(Object) matches by equals; if no element matches, the displayed list
                // stays as it was.
                getListView().getListData().remove(deleteComent);
                getListView().notifyDataSetChanged();
                T.showShort(getActivity(),"删除评论成功");
                mMaopao.deleteComment(deleteComent);
                sendResult(MaopaoUtil.OPT_EDIT);
            }else {
                T.showShort(getActivity(),result.getMsg());
            }
        }

        // Undo the optimistic like checkbox toggle when a like request fails
        private void resetCbLike(){
            // The cast of mTag.extra to CheckBox is only reached for the two like tags.
            boolean isLike=mTag.tag.equals("tag_add_like");
            if(isLike||mTag.tag.equals("tag_delete_like")){
                CheckBox cb= (CheckBox) mTag.extra;
                cb.setChecked(!cb.isChecked());
            }
        }
    }

}
