/*
 * Screen for the charge-by-energy option. It reuses the generic charge-type layout, labels two of
 * its three parameter rows with money and energy strings, and hides the third. The start button
 * only opens an AlertDialogTwo notice saying the feature is not open yet.
 */
package com.garbemex.chargingpile.station.fragment;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.tool.ui.BaseFragment;

/**
 * 充电方式中电量充电方式Fm
 */

public class FmElectricityChgType extends BaseFragment{

    /**
     * Label and input pairs from the shared fm_chgtype layout; initDatas hides the third pair.
     */
    private TextView tv_chgParam1;
    private TextView tv_chgParam2;
    private TextView tv_chgParam3;

    private EditText ed_chgParam1;
    private EditText ed_chgParam2;
    private EditText ed_chgParam3;

    private Button btn_goChanrge;

    private LinearLayout layout_fmChgtype;
    private TextView id_gone;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_chgtype;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tv_chgParam1 = (TextView) view.findViewById(R.id.tv_chgParam1);
        tv_chgParam2 = (TextView) view.findViewById(R.id.tv_chgParam2);
        tv_chgParam3 = (TextView) view.findViewById(R.id.tv_chgParam3);
        ed_chgParam1 = (EditText) view.findViewById(R.id.ed_chgParam1);
        ed_chgParam2 = (EditText) view.findViewById(R.id.ed_chgParam2);
        ed_chgParam3 = (EditText) view.findViewById(R.id.ed_chgParam3);

        btn_goChanrge = (Button) view.findViewById(R.id.btn_goChanrge);
        // The button starts no charging; it only shows the not-available notice.
        btn_goChanrge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiaglog();
            }
        });
    }

    private void showDiaglog() {
        // The dialog gets its title, message and both buttons before show(); neither button
        // listener does any work of its own.
        AlertDialogTwo dialog = new AlertDialogTwo(getActivity()).builder();
        dialog.setTitle("提示");
        dialog.setMsg("此功能暂未开放");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Only two parameters apply here. GONE removes the third row from layout entirely, so it
        // leaves no blank gap as INVISIBLE would.
        tv_chgParam3.setVisibility(View.GONE);
        ed_chgParam3.setVisibility(View.GONE);
        //为枪类型界面中的textview设置内容
        Resources res = getResources();
        tv_chgParam1.setText(res.getString(R.string.tv_money_fmChgType));
        tv_chgParam2.setText(res.getString(R.string.tv_electricty_fmChgType));

        tv_chgParam1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
