/*
 * Screen with an address text box and a confirm button. When started with the key_PublicChaStation
 * extra, confirming opens PublicChaStationCommitActivity with the typed address. Otherwise it
 * returns the address to the caller as result code 1. Either way the screen then closes.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garbemex.chargingpile.R;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;

/**
 * 选择地址：建公共桩时接着填写信息，新建站点时把地址带回
 */
public class AddMapActivity extends BaseActivity {
    private EditText edtAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_map;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Header header = (Header) findViewById(R.id.header_add_map);
        header.setCenterText("选择地址", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtAddress = (EditText) findViewById(R.id.edt_address);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_address", edtAddress.getText().toString());
                // Only the presence of the extra matters, not its value.
                if (getIntent().hasExtra("key_PublicChaStation")) {
                    intent.setClass(AddMapActivity.this, PublicChaStationCommitActivity.class);
                    startActivity(intent);
                } else {
                    // Result code 1 with key_address is what the caller reads back, and the text
                    // may be empty.
                    setResult(1, intent);
                }
                // Finishes in both branches, so the back stack skips this screen.
                finish();
            }
        });
    }
}
