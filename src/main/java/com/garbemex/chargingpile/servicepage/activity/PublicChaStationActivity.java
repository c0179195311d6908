/*
 * Entry screen for proposing a public pile. The header's back icon closes it, and its right text
 * opens the submission record list. The OK button moves on to the map screen. Both intents carry
 * the int 1 under "key_PublicChaStation".
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garbemex.chargingpile.R;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;

/**
 * 分类：公共
 * 描述：给公共桩
 */
public class PublicChaStationActivity extends BaseActivity {
    private Header header;
    private Button btn_ok;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_chgstation;
    }

    @Override
    protected void initViews() {
        super.initViews();
        header = (Header) findViewById(R.id.header_public_chgStation);
        header.setCenterText("建桩", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightText(R.string.publicChaStation_commitRecord, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicChaStationActivity.this,PublicChgRecordActivity.class);
                // Sent as an int, unlike the private page's string extra, so the receiver must
                // read it with the matching type.
                intent.putExtra("key_PublicChaStation",1);
                startActivity(intent);
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PublicChaStationActivity.this, AddMapActivity.class);
                intent.putExtra("key_PublicChaStation",1);
                startActivity(intent);
                // Finishing here drops this page from the back stack, so backing out of the map
                // screen does not return to it.
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }
}
