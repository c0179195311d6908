package com.tool.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbemex.chargingpile.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment基类: onCreate时initArgumentDatas(有参数时), onCreateView时布局, ButterKnife绑定和initViews,
 * 之后initDatas(needBackgroundInit时先在后台线程initDatasBackground)
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected ProgressDialog mPgDialog;
    protected Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initArgumentDatas(Bundle args) {
    }

    protected void initViews(View rootView) {
    }

    protected void initDatas() {
    }

    protected boolean needBackgroundInit() {
        return false;
    }

    protected void initDatasBackground() {
    }

    /** 返回true表示已处理返回键 */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            initArgumentDatas(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mRootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        initViews(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!needBackgroundInit()) {
            initDatas();
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDatasBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            initDatas();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        if (unbinder != null)
            unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewByid(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected void setAppbarTitle(String title) {
        ((BaseActivity) getActivity()).setAppbarTitle(title);
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    protected void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, requestCode, null);
    }

    protected void openActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    protected ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.progress_loading));
        return dialog;
    }

    protected void showProgressDialog() {
        showProgressDialog(true);
    }

    protected void showProgressDialog(boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (mPgDialog == null)
            mPgDialog = createProgressDialog();
        mPgDialog.setCancelable(cancelable);
        mPgDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mPgDialog != null && mPgDialog.isShowing())
            mPgDialog.dismiss();
    }
}
