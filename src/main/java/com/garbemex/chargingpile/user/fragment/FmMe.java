/*
 * Shows the "me" tab: the logged-in user's avatar, name, motto, sex icon, fan and follow counts
 * and account balance, or a default not-logged-in state. It also offers a menu of entries that
 * open record, invoice, recharge, favourites, posts, news and about screens. The user comes from
 * MyApp.getLoginUser and is re-read in initViews, onResume and on each EventBusLoginData event,
 * each time followed by setUserToui to redraw the header. Views and the shared onClick handler are
 * wired through ButterKnife. The balance comes from a BalanceHelper built in initDatas only when a
 * user is present. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.garbemex.chargingpile.user.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BalanceHelper;
import com.garbemex.chargingpile.common.LoginUtil;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.pay.activity.BuyEnergyActivity;
import com.garbemex.chargingpile.station.activity.ChgBespeakRecordActivity;
import com.garbemex.chargingpile.station.activity.StationCollectActivity;
import com.garbemex.chargingpile.ui.activity.AboutActivity;
import com.garbemex.chargingpile.ui.activity.ChgRecordActivity;
import com.garbemex.chargingpile.ui.activity.LockRecordActivity;
import com.garbemex.chargingpile.ui.activity.MoneyRecordActivity;
import com.garbemex.chargingpile.user.activity.InvoiceSearchActivity;
import com.garbemex.chargingpile.user.activity.OwerMaopaoActivity;
import com.garbemex.chargingpile.user.activity.UserAttentionActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.user.activity.UserNewsActivity;
import com.garbemex.chargingpile.user.activity.UserSettingActivity;
import com.garbemex.chargingpile.view.RoundImageView;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.ui.BaseActivity;
import com.tool.ui.BaseFragment;
import com.tool.ui.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的首页
 */
public class FmMe extends BaseFragment {
    /**
     * Request code used when the favourites screen is opened for a result.
     */
    public static final int REQUEST_MY_STATION = 2;
    @BindView(R.id.me_header)
    Header header;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.nick_text)
    TextView nickText;
    @BindView(R.id.sex_img)
    ImageView sexImg;
    @BindView(R.id.funs_text)
    TextView funsText;
    @BindView(R.id.follow_text)
    TextView followText;
    @BindView(R.id.right_mask)
    TextView rightMask;
    @BindView(R.id.funs_follwer_view)
    View funsFlollwerView;
    /**
     * Cached logged-in user. Null means nobody is logged in, which setUserToui, initDatas and the
     * user info click all test for.
     */
    UserEntity mUser;
    /**
     * Created in initDatas only when mUser is non-null. The balance TextView's click listener
     * calls getBalance on it.
     */
    private BalanceHelper mBalanceHelper;
    @BindView(R.id.tvAccountMoney)
    TextView tvAccountMoney;
    @BindView(R.id.layout_Account)
    LinearLayout layout_Account;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_me;
    }

    @Override
    protected void initViews(View view) {
        // Read first so that setUserToui at the end of this method draws the current user.
        mUser = MyApp.getLoginUser();
        super.initViews(view);
        // Tapping the balance text asks the helper to fetch the balance again.
        tvAccountMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBalanceHelper.getBalance();
            }
        });
        header.setCenterText("我的", R.color.white, null);
        header.setRightIcon(R.drawable.icon_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open only when LoginUtil.isLogin reports true.
                if (LoginUtil.isLogin(getActivity())) openActivity(UserSettingActivity.class);
            }
        });
        setUserToui(mUser);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The hosting activity must be a BaseActivity, or the cast below throws. Each call builds
        // a new BalanceHelper bound to tvAccountMoney and fetches once. Because helloEventBus
        // calls this method again, a login event replaces the previous helper.
        if (mUser != null) {
            layout_Account.setVisibility(View.VISIBLE);
            mBalanceHelper = BalanceHelper.createRechargeHelper((BaseActivity) getActivity(), tvAccountMoney);
            mBalanceHelper.getBalance();
        } else layout_Account.setVisibility(View.GONE);// 账户中的金额
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the header matches whatever user MyApp holds now, such as
        // after coming back from the login or settings screens.
        mUser = MyApp.getLoginUser();
        setUserToui(mUser);
    }

    /**
     * 设置登录的用户数据，如果用户未登录需显示默认状态
     */
    private void setUserToui(UserEntity user) {
        // Logged-out state: default avatar and prompt texts, and the fan/follow row hidden but
        // still taking space (INVISIBLE). The account row is removed (GONE) and the sex icon is
        // cleared.
        if (user == null) {
            ivHead.setImageResource(R.drawable.def_head);
            nickText.setText("未登录");
            rightMask.setText("请点击登录");
            funsFlollwerView.setVisibility(View.INVISIBLE);
            layout_Account.setVisibility(View.GONE);
            sexImg.setImageDrawable(null);
        } else {
            // This branch never makes layout_Account visible; that visibility is set only in
            // initDatas.
            funsFlollwerView.setVisibility(View.VISIBLE);
            Resources res = getResources();
            String path = user.getmHead();
            // A null or empty avatar path falls back to the default drawable instead of starting a
            // load.
            if (!TextUtils.isEmpty(path)) {
                AppToolUtil.loadHeadImage(ivHead, path);
            } else ivHead.setImageResource(R.drawable.def_head);
            nickText.setText(user.getUserName());
            String motto = user.getmMotto();
            // An empty motto, or one equal to the placeholder value in the condition, is replaced
            // by a prompt to fill in a profile.
            if (TextUtils.isEmpty(motto) || "未设置".equals(motto)) motto = "您还没有填写个人简介，快去设置一下吧！";
            rightMask.setText(motto);
            // The counts are formatted into the tvFans and tvFollows string resources.
            funsText.setText(res.getString(R.string.tvFans, user.getmFans()));
            followText.setText(res.getString(R.string.tvFollows, user.getmFollows()));
            String loc = user.getmLocation();
            if (!TextUtils.isEmpty(loc)) {
            }
            int sex = user.getmSex();
            // -1 means no matching icon. Sex 1 picks the boy icon and 2 the girl icon; any other
            // value, such as 0, leaves sexImg showing whatever it showed before.
            int sexRes = -1;
            if (sex == 1) sexRes = R.drawable.ic_sex_boy;
            else if (sex == 2) sexRes = R.drawable.ic_sex_girl;
            if (sexRes != -1) sexImg.setImageResource(sexRes);
        }
    }

    @OnClick({R.id.user_info_layout, R.id.chongzhi_history, R.id.lock_record, R.id.bespeak_record, R.id.fapiao_shenqing,
            R.id.my_balence, R.id.my_collect, R.id.my_maopao, R.id.news_layout, R.id.about_us, R.id.iv_head, R.id.funs_text,
            R.id.follow_text, R.id.charger_history})
    public void onClick(View view) {
        // Most entries run only when LoginUtil.isLogin returns true. News and about open without
        // that check. The user info row opens the login screen only when mUser is null and does
        // nothing for a logged-in user.
        switch (view.getId()) {
            case R.id.chongzhi_history:// 充值历史
                if (LoginUtil.isLogin(getActivity())) openActivity(MoneyRecordActivity.class);
                break;
            case R.id.charger_history:// 充电记录
                if (LoginUtil.isLogin(getActivity())) openActivity(ChgRecordActivity.class);
                break;
            case R.id.lock_record:// 锁记录
                if (LoginUtil.isLogin(getActivity())) openActivity(LockRecordActivity.class);
                break;
            case R.id.bespeak_record:// 预约记录
                if (LoginUtil.isLogin(getActivity())) openActivity(ChgBespeakRecordActivity.class);
                break;
            case R.id.fapiao_shenqing:// 发票申请
                if (LoginUtil.isLogin(getActivity())) openActivity(InvoiceSearchActivity.class);
                break;
            case R.id.my_balence:// 我要充值
                if (LoginUtil.isLogin(getActivity())) openActivity(BuyEnergyActivity.class);
                break;
            case R.id.my_collect:// 我的收藏
                if (LoginUtil.isLogin(getActivity()))
                    openActivityForResult(StationCollectActivity
                            .class, REQUEST_MY_STATION);
                break;
            case R.id.my_maopao:// 我的帖子
                if (LoginUtil.isLogin(getActivity())) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("extra_maopao_zhe", mUser);
                    openActivity(OwerMaopaoActivity.class, bundle1);
                }
                break;
            case R.id.news_layout:// 最新资讯
                openActivity(UserNewsActivity.class);
                break;
            case R.id.about_us:// 关于我们
                openActivity(AboutActivity.class);
                break;
            case R.id.iv_head:// 大头像
                if (LoginUtil.isLogin(getActivity()))
                    new OnClickPhotoPagerListener(getActivity(), mUser.getmHead()).onClick(view);
                break;
            case R.id.user_info_layout:// 用户信息
                if (mUser == null) openActivity(UserLoginActivity.class);
                break;
            case R.id.funs_text:// 粉丝
            {
                if (LoginUtil.isLogin(getActivity())) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("userentity", mUser);
                    // attentiontype selects the list: 0 here for fans, 1 in the next case for
                    // follows. Both cases pass the same user under userentity.
                    bundle1.putInt("attentiontype", 0);
                    openActivity(UserAttentionActivity.class, bundle1);// 粉丝
                }
                break;
            }
            case R.id.follow_text:// 关注
            {
                if (LoginUtil.isLogin(getActivity())) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("userentity", mUser);
                    bundle2.putInt("attentiontype", 1);
                    openActivity(UserAttentionActivity.class, bundle2);// 关注
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register requires at least one @Subscribe method on this class, which
        // helloEventBus supplies. The matching unregister in onDestroy stops the bus from holding
        // the fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * With the default thread mode this runs on the thread that posted the event, and it updates
     * views, so EventBusLoginData must be posted from the main thread. It redraws the header and
     * calls initDatas, which rebuilds the balance helper when a user is present.
     */
    @Subscribe
    public void helloEventBus(EventBusLoginData message) {
        mUser = MyApp.getLoginUser();
        setUserToui(mUser);
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty marker type: posting any instance triggers helloEventBus.
     */
    public static class EventBusLoginData {
    }
}
