/*
 * Lets the user choose which kind of charging station to create: one button opens
 * PublicChaStationActivity, the other opens PrivateChaStationActivity, and the header's back icon
 * closes the screen.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garbemex.chargingpile.R;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;

public class BulidTypeChgStation extends BaseActivity implements View.OnClickListener{
	private Button btn_publicChgStaion;
	private Button btn_privateChgStaion;
	private Header header;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bulid_type_chgstation;
	}
	@Override
	protected void initViews() {
		super.initViews();
		//Header
				header=(Header) findViewById(R.id.header_type_chgStation);
				header.setCenterText("新建站点", R.color.white, null);
				
				header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();						
					}
				});
				
				
		//Button
				btn_publicChgStaion =(Button) findViewById(R.id.btn_publicChgStaion);
				btn_privateChgStaion =(Button) findViewById(R.id.btn_privateChgStaion);
				
				setListener();
	}
	
	private void setListener() {
		btn_publicChgStaion.setOnClickListener(this);
		btn_privateChgStaion.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each tap starts the chosen screen without finishing this one, so pressing back returns
		// here.
		switch (v.getId()) {
		case R.id.btn_publicChgStaion:
			Intent intent = new Intent(BulidTypeChgStation.this,PublicChaStationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_privateChgStaion:
			Intent intent_private = new Intent(BulidTypeChgStation.this,PrivateChaStationActivity.class);
			startActivity(intent_private);
			break;

		default:
			break;
		}
		
	}
	

}
