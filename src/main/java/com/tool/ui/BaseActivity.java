package com.tool.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garbemex.chargingpile.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity基类: 布局, ButterKnife绑定, 有R.id.toolbar时设为ActionBar, 然后依次
 * initIntent, initViews, initDatas, registerBroadcast
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Bundle mSavedInstanceState;
    private Unbinder mUnbinder;
    private ProgressDialog mPgDialog;

    protected abstract int getLayoutId();

    /** 标题, null表示使用清单中的label */
    protected String getAppbarTitle() {
        return null;
    }

    protected void initAppBar(@NonNull Toolbar toolbar) {
    }

    protected void initIntent(Intent intent) {
    }

    protected void initViews() {
    }

    protected void initDatas() {
    }

    protected void registerBroadcast() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if (getAppbarTitle() != null)
                bar.setTitle(getAppbarTitle());
            bar.setDisplayHomeAsUpEnabled(true);
            initAppBar(toolbar);
        }
        initIntent(getIntent());
        initViews();
        initDatas();
        registerBroadcast();
    }

    public void setAppbarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewByid(int id) {
        return (T) findViewById(id);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, requestCode, null);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(getString(R.string.progress_loading), cancelable);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (isFinishing())
            return;
        if (mPgDialog == null)
            mPgDialog = new ProgressDialog(this);
        mPgDialog.setMessage(msg);
        mPgDialog.setCancelable(cancelable);
        mPgDialog.show();
    }

    public void dismissProgressDialog() {
        if (mPgDialog != null && mPgDialog.isShowing())
            mPgDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        mUnbinder.unbind();
        super.onDestroy();
    }
}
