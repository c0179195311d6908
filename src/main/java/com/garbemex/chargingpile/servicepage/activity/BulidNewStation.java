/*
 * Collects the details of a new charging station in a form, checks them, shows them back in a
 * confirmation dialog and posts them to the server. Taps on the form go through onClick: the
 * address field opens a map screen, the time fields open an hour picker, the type buttons set
 * chargeType and parkType and repaint through chooseType, and the confirm button runs checkInfo. A
 * header action opens a list of earlier submissions. A record picked there fills the form, stores
 * its fid and sets intentData_flag, after which confirming sends an edit request without images
 * instead of a new-station request with photos. Both requests show a progress dialog and close the
 * screen when the reply's state is 0.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.PublicSationRecordItem;
import com.garbemex.chargingpile.maopao.MaopaoPhotoAdapter;
import com.garbemex.chargingpile.view.AlertDialogTwo;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.util.L;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BulidNewStation extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	/**
	 * Tags passed to showDialog to say which time field receives the picked hour.
	 */
	private static final String STARTTIME = "1";
	private static final String ENDTIME = "2";
	private Header header;
	private RecyclerView recyclerPickPhoto;
	private TextView tv_start_times;
	private TextView tv_end_times;
	private TextView tv_chooseAdd;
	private Button btn_ok;
	private EditText stationName;
	private EditText rate;
	private EditText serrate;
	private EditText parkrate;
	private EditText slowNum;
	private EditText fastNum;
	private RadioButton radioBtnOne;
	private RadioButton radioBtnTwo;
	private RadioButton radioBtnUp;
	private RadioButton radioBtnDown;
	private RadioGroup radioGroup_one;
	private RadioGroup radioGroup_two;

	private MaopaoPhotoAdapter mAdapter;
	private Calendar showTime;
	private Context context;
	/**
	 * Charge pile type code sent as fchargeType, "1" or "2", set by the radio buttons or by a
	 * loaded record; setInfo labels any value other than "1" with the second type.
	 */
	String chargeType="1";
	/**
	 * Parking field code sent as fparkfield, with the same values and the same handling as
	 * chargeType.
	 */
	String parkType="1";
	
	/**
	 * Image files for the new-station request, filled by index in checkInfo from the adapter's
	 * photos; a slot with no photo stays null, and all three slots are always passed to addFile.
	 */
	File[] files=new File[3];
	/**
	 * Id of the record loaded from the records screen; only sendEditHttp sends it.
	 */
	String fid="";
	/**
	 * Set to true once a record is loaded in onActivityResult and never reset in this class, so
	 * every later confirmation goes to the edit request.
	 */
	Boolean intentData_flag=false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bulid_new_station;
	}
	@Override
	protected void initViews() {
		super.initViews();
		 context=this;
		header=(Header) getViewByid(R.id.new_station_header);
		header.setCenterText("新建站点", R.color.white, null);
		header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The right header action opens the record list with request code 101; the chosen record
		// comes back to onActivityResult, which matches it by result code 101.
		header.setRightText(R.string.publicChaStation_commitRecord, R.color.white, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BulidNewStation.this, PublicChgRecordActivity.class);
				intent.putExtra("key_NewStationRecord", 1);
				startActivityForResult(intent, 101);				
			}
		});
		recyclerPickPhoto=(RecyclerView) getViewByid(R.id.recyclerPickPhoto);
		tv_start_times=(TextView) getViewByid(R.id.tv_start_times);
		tv_end_times=(TextView) getViewByid(R.id.tv_end_times);
		tv_chooseAdd=(TextView) getViewByid(R.id.tv_chooseAdd);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		stationName=(EditText) getViewByid(R.id.edt_Name);
		rate=(EditText) getViewByid(R.id.edt_rate);
		serrate=(EditText) getViewByid(R.id.edt_serrate);
		parkrate=(EditText) getViewByid(R.id.edt_parkrate);
		slowNum=(EditText) getViewByid(R.id.input_slowNum);
		fastNum=(EditText) getViewByid(R.id.input_fastNum);
		radioBtnOne=(RadioButton) getViewByid(R.id.radioBtnOne);
		radioBtnTwo=(RadioButton) getViewByid(R.id.radioBtnTwo);
		radioBtnUp=(RadioButton) getViewByid(R.id.radioBtnUp);
		radioBtnDown=(RadioButton) getViewByid(R.id.radioBtnDown);
		radioGroup_one=(RadioGroup) getViewByid(R.id.radioGroup_one);
		radioGroup_two=(RadioGroup) getViewByid(R.id.radioGroup_two);
		setListener();
	}
	
	/**
	 * Checks the fields in a fixed order and toasts only the first one that fails, so one tap
	 * shows at most one message. When all pass, it copies the picked photos into files and opens
	 * the confirmation dialog: type 1 edits a loaded record, type 2 creates a new one and needs at
	 * least one photo.
	 */
	private void checkInfo(){
		if(stationName.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入站点名称", Toast.LENGTH_SHORT).show();
		}else if(tv_chooseAdd.getText().toString().isEmpty()||"请选择".equals(tv_chooseAdd.getText().toString())){
			Toast.makeText(this, "请选择站点地址", Toast.LENGTH_SHORT).show();
		}else if("0".equals(chargeType)){
			Toast.makeText(this, "请选择电桩类型", Toast.LENGTH_SHORT).show();
		}else if(fastNum.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入快充桩的个数", Toast.LENGTH_SHORT).show();
		}else if(slowNum.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入慢充桩的个数", Toast.LENGTH_SHORT).show();
		}else if(rate.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入充电费", Toast.LENGTH_SHORT).show();
		}else if(serrate.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入服务费", Toast.LENGTH_SHORT).show();
		}else if(parkrate.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入停车费", Toast.LENGTH_SHORT).show();
		}else if("0".equals(parkType)){
			Toast.makeText(this, "请选择停车场地", Toast.LENGTH_SHORT).show();
		}else{
			// Each photo path is mapped to a local file and stored at the same index; for example,
			// two photos fill files[0] and files[1] and leave files[2] null.
			List<PhotoInfoExtra.PhotoInfo> infos = mAdapter.getDatas();
			if (infos != null && infos.size() > 0) {
				for(int i=0;i<infos.size();i++){					
					PhotoInfoExtra.PhotoInfo info = infos.get(i);
					String img=PhotoInfoExtra.PhotoInfo.getLocalFile(info.getmPath());
					files[i]=new File(img);
				}
			}
			if( intentData_flag){
				showInfoDialog(1);
			}else{
				// Only a new station needs a photo; the edit request carries no files.
				if(files[0]==null&&files[1]==null&&files[2]==null){
					Toast.makeText(this,"请上传至少一张图片",Toast.LENGTH_SHORT).show();
					}else{
						showInfoDialog(2);
					}
			}
		}
	}

	/**
	 * Builds the multi-line summary for the confirmation dialog, one labelled line per field, with
	 * the type codes turned into labels and the opening hours written as start~end.
	 */
	private String setInfo() {
		String strType;
		if(chargeType.equals("1")){
			strType="国标";
		}else{
			strType="特斯拉";
		}
		String tempType;
		if(parkType.equals("1")){
			tempType="地上";
		}else{
			tempType="地下";	
		}
		
		String content= "站名称："+stationName.getText().toString()+ "\n站地址："
						+tv_chooseAdd.getText().toString() + "\n电桩类型："+strType
						+ "\n快桩："+fastNum.getText().toString() + "\n慢桩："
						+slowNum.getText().toString() + "\n充电费："+rate.getText().toString()
						+"\n服务费："+serrate.getText().toString() + "\n停车费："
						+parkrate.getText().toString() + "\n停车场地："+tempType
						+ "\n开发时间："+tv_start_times.getText().toString()+"~"
						+tv_end_times.getText().toString();
		return content;
	}

	/*
	 * 弹出对话框，用于核实站点信息
	 */
	private void showInfoDialog(final int type) {
		// type picks the request that the positive button runs: 1 runs sendEditHttp, and any other
		// value runs sendHttp.
		AlertDialogTwo dialog = new AlertDialogTwo(context).builder();
		dialog.setTitle("新建站点提示");
		dialog.setMsgLarger(setInfo());
		// The negative button gets no text and an empty handler, so a tap on it does nothing
		// beyond what AlertDialogTwo itself does.
		dialog.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==1){
					sendEditHttp();
					// Both callbacks of the request dismiss this progress dialog.
					showProgressDialog("正在加载中...", false);
				}else{
					sendHttp();
					showProgressDialog("正在加载中...", false);
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		// showTime seeds the time picker with the current hour and minute; onTimeSet updates its
		// hour, so the next picker opens on the last chosen hour.
		showTime = Calendar.getInstance();

		//图片选择
		if (mAdapter == null) {
			// The adapter is built only once, and the RecyclerView height is taken from the
			// adapter so that the three-column photo grid fits.
			mAdapter = new MaopaoPhotoAdapter(this, "1");
			//动态设置RecyclerView高度
			ViewGroup.LayoutParams rvParams = recyclerPickPhoto.getLayoutParams();
			rvParams.height = mAdapter.getmHeight();
			recyclerPickPhoto.setLayoutParams(rvParams);
		}
		recyclerPickPhoto.setAdapter(mAdapter);
		recyclerPickPhoto.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerPickPhoto.setItemAnimator(new DefaultItemAnimator());
		
	}

	/**
	 * The radio buttons get both kinds of listener: onCheckedChanged restyles on selection, and
	 * onClick stores the code and restyles through chooseType.
	 */
	private void setListener() {
		tv_start_times.setOnClickListener(this);
		tv_end_times.setOnClickListener(this);
		tv_chooseAdd.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		radioBtnOne.setOnClickListener(this);
		radioBtnTwo.setOnClickListener(this);
		radioBtnUp.setOnClickListener(this);
		radioBtnDown.setOnClickListener(this);
		radioGroup_one.setOnCheckedChangeListener(this);
		radioGroup_two.setOnCheckedChangeListener(this);
	}
	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
        // Only the newly checked button's text turns blue here; only chooseType resets the other
        // button's text color.
        switch (checkedId) {
        case R.id.radioBtnOne:
        	radioBtnOne.setBackgroundResource(R.drawable.btn_normal_blue);
        	radioBtnTwo.setBackgroundResource(R.drawable.btn_normal_gray);
        	radioBtnOne.setTextColor(getResources().getColor(R.color.main_blue));
            break;
        case R.id.radioBtnTwo:
        	radioBtnTwo.setBackgroundResource(R.drawable.btn_normal_blue);
        	radioBtnOne.setBackgroundResource(R.drawable.btn_normal_gray);
        	radioBtnTwo.setTextColor(getResources().getColor(R.color.main_blue));
            break;
        case R.id.radioBtnUp:
        	radioBtnUp.setBackgroundResource(R.drawable.btn_normal_blue);
        	radioBtnDown.setBackgroundResource(R.drawable.btn_normal_gray);
        	radioBtnUp.setTextColor(getResources().getColor(R.color.main_blue));
            break;
        case R.id.radioBtnDown:
        	radioBtnDown.setBackgroundResource(R.drawable.btn_normal_blue);
        	radioBtnUp.setBackgroundResource(R.drawable.btn_normal_gray);
        	radioBtnDown.setTextColor(getResources().getColor(R.color.main_blue));
            break;
       
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			checkInfo();
			break;
		case R.id.tv_chooseAdd:
			Intent intent = new Intent(this, AddMapActivity.class);
			// Request code 1; onActivityResult reads the address back by result code 1, not by
			// this request code.
			startActivityForResult(intent, 1);
			break;
		case R.id.radioBtnOne:
			chargeType="1";
			chooseType(chargeType,parkType);
			break;
		case R.id.radioBtnTwo:
			chargeType="2";
			chooseType(chargeType,parkType);
			break;
		case R.id.radioBtnUp:
			parkType="1";
			chooseType(chargeType,parkType);
			break;
		case R.id.radioBtnDown:
			parkType="2";
			chooseType(chargeType,parkType);
			break;
		case R.id.tv_end_times:
			showDialog(ENDTIME);
			break;
		case R.id.tv_start_times:
			showDialog(STARTTIME);
			L.e(tv_start_times.getText().toString(), "=====kaishi");
			break;
		}
	}
	
	/**
	 * Repaints both radio pairs from the given codes, blue for the selected button and gray for
	 * the other; a code other than "1" or "2" leaves that pair as it is.
	 */
	private void chooseType(String chargeType, String parkType) {
		if("1".equals(chargeType)){
			radioBtnOne.setTextColor(getResources().getColor(R.color.main_blue));
			radioBtnOne.setBackgroundResource(R.drawable.btn_normal_blue);
			radioBtnTwo.setTextColor(getResources().getColor(R.color.dark_gray));
			radioBtnTwo.setBackgroundResource(R.drawable.btn_normal_gray);
		}else if("2".equals(chargeType)){
			radioBtnOne.setTextColor(getResources().getColor(R.color.dark_gray));
			radioBtnOne.setBackgroundResource(R.drawable.btn_normal_gray);
			radioBtnTwo.setTextColor(getResources().getColor(R.color.main_blue));
			radioBtnTwo.setBackgroundResource(R.drawable.btn_normal_blue);
		}
		
		if("1".equals(parkType)){
			radioBtnUp.setTextColor(getResources().getColor(R.color.main_blue));
			radioBtnUp.setBackgroundResource(R.drawable.btn_normal_blue);
			radioBtnDown.setTextColor(getResources().getColor(R.color.dark_gray));
			radioBtnDown.setBackgroundResource(R.drawable.btn_normal_gray);
		}else if("2".equals(parkType)){
			radioBtnUp.setTextColor(getResources().getColor(R.color.dark_gray));
			radioBtnUp.setBackgroundResource(R.drawable.btn_normal_gray);
			radioBtnDown.setTextColor(getResources().getColor(R.color.main_blue));
			radioBtnDown.setBackgroundResource(R.drawable.btn_normal_blue);
		}				
	}
	
	/**
	 * 提交数据至服务器
	 */
	private void sendHttp(){
		// An empty string is sent when the logged-in user has no id, and the same value fills both
		// virtualCard_ID and phoneNum.
		String userId="";
		if(MyApp.getLoginUser().getUserId()!=null){
			userId=MyApp.getLoginUser().getUserId();
		}
		
		// Multipart POST carrying the three image slots under the one field name img, the form
		// values, and the opening time as start~end. slowNum's text goes out as facNum and
		// fastNum's as fdcnum, the same pairing used when a record is loaded.
		HttpUtils.postBuilder()
		.url("http://www.evc-server.example:8080/AppServer/apply_addnewChargeStation")
		.addFile("img",files[0],"image/*")
		.addFile("img",files[1],"image/*")
		.addFile("img",files[2],"image/*")
		.addParam("virtualCard_ID", userId)
		.addParam("phoneNum", userId)
		.addParam("fcsname", stationName.getText().toString())
		.addParam("fcsAddr", tv_chooseAdd.getText().toString())
		.addParam("fchargeType",chargeType)
		.addParam("facNum", slowNum.getText().toString())
		.addParam("fdcnum", fastNum.getText().toString())
		.addParam("frate", rate.getText().toString())
		.addParam("fserrate", serrate.getText().toString())
		.addParam("fparkrate", parkrate.getText().toString())
		.addParam("fparkfield",parkType)
		.addParam("fopentime", tv_start_times.getText().toString()+"~"+tv_end_times.getText().toString())
		.addParam("fremark","")
		.build()
		.enqueue(new StringCallback(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				try {
					JSONObject j = new JSONObject(result);
					// Only state 0 shows the server message and closes the screen; any other
					// state, or a reply that is not JSON, only clears the progress dialog and
					// leaves the form open.
					if (j.getInt("state") == 0) {
						String msg = j.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {			
					e.printStackTrace();
				}
			}

			@Override
			public void onFiled(Call call, Throwable t) {
				super.onFiled(call, t);
				dismissProgressDialog();
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 提交数据至服务器(修改信息接口)
	 */
	private void sendEditHttp(){
		
		// Sends the same form fields as sendHttp, without images or user ids, identified by the
		// loaded record's fid.
		HttpUtils.postBuilder()
		.url("http://www.evc-server.example:8080/AppServer/apply_editNewChargeStationStatus")
		.addParam("fid", fid)
		.addParam("fcsname", stationName.getText().toString())
		.addParam("fcsAddr", tv_chooseAdd.getText().toString())
		.addParam("fchargeType",chargeType)
		.addParam("facNum", slowNum.getText().toString())
		.addParam("fdcnum", fastNum.getText().toString())
		.addParam("frate", rate.getText().toString())
		.addParam("fserrate", serrate.getText().toString())
		.addParam("fparkrate", parkrate.getText().toString())
		.addParam("fparkfield",parkType)
		.addParam("fopentime", tv_start_times.getText().toString()+"~"+tv_end_times.getText().toString())
		.addParam("fremark","")
		.build()
		.enqueue(new StringCallback(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				try {
					JSONObject j = new JSONObject(result);
					// The reply is handled the same way as in sendHttp.
					if (j.getInt("state") == 0) {
						String msg = j.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {			
					e.printStackTrace();
				}
			}

			@Override
			public void onFiled(Call call, Throwable t) {
				super.onFiled(call, t);
				dismissProgressDialog();
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 时间选择dialog
	 * @param time
	 */
	private void showDialog(final String time) {
		// Opens a 24-hour picker starting at showTime's hour and minute. Only the hour is kept,
		// padded to two digits: hour 7 gives "07" and 18 stays "18". The minute is dropped.
		new TimePickerDialog(this, R.style.Theme_picker,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						showTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						// time decides which field is written: STARTTIME writes the start field
						// and ENDTIME the end field.
						if (time.equals(STARTTIME)) {
							if(String.format("%d", hourOfDay).length()==1){
							tv_start_times.setText("0"+String.format("%d", hourOfDay));
						}else{
							tv_start_times.setText(String.format("%d", hourOfDay));
							}
						} else if (time.equals(ENDTIME)) {
							if(String.format("%d", hourOfDay).length()==1){
							  tv_end_times.setText("0"+String.format("%d", hourOfDay));
							}else{
								tv_end_times.setText(String.format("%d", hourOfDay));
								}
						}
					}
				}, showTime.get(Calendar.HOUR_OF_DAY), showTime
						.get(Calendar.MINUTE), true).show();
	}

	/**
	 * Dispatches on resultCode. RESULT_OK with request 3 carries picked photos for the adapter,
	 * result 1 carries the address from the map screen, and result 101 carries a stored record to
	 * load for editing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			/* 图片选择接收返回 */
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 3:
					// The extra is cast to a list of PhotoInfo without a type check, which is why
					// the warning is suppressed.
					mAdapter.setDatas((List<PhotoInfoExtra.PhotoInfo>) data.getSerializableExtra("extra_picked_photos"));
					break;
				}
			}else if(resultCode == 1){
				if (data != null) {
					Bundle bundle = data.getExtras();
					String address = bundle.getString("key_address");
					tv_chooseAdd.setText(address);
					L.e("________:", "传值1");
				}
			}else if(resultCode== 101&&data.hasExtra("PublicChgRecordActivity_Data")){
				if (data != null) {
					PublicSationRecordItem item=(PublicSationRecordItem) data.getSerializableExtra("PublicChgRecordActivity_Data");
					L.e("________chargeType:", item.getFchargeType());
					// An unknown charge or parking code falls back to "1", and chooseType runs
					// after each change so the buttons match the stored codes.
					if("1".equals(item.getFchargeType())){
						chargeType="1";
						chooseType(chargeType,parkType);
					}else if("2".equals(item.getFchargeType())){
						chargeType="2";
						chooseType(chargeType,parkType);
					}else{
						chargeType="1";
						chooseType(chargeType,parkType);
					}
					
					L.e("________parkType:", item.getFparkfield());
					if("1".equals(item.getFparkfield())){
						parkType="1";
						chooseType(chargeType,parkType);
					}else if("2".equals(item.getFparkfield())){
						parkType="2";
						chooseType(chargeType,parkType);
					}else{
						parkType="1";
						chooseType(chargeType,parkType);
					}
					
					fid=item.getFid();
					L.e("____________fid:", fid);
					stationName.setText(item.getFcsname());
					tv_chooseAdd.setText(item.getFcsAddr());
					rate.setText(item.getFrate());
					serrate.setText(item.getFserrate());
					parkrate.setText(item.getFparkrate());
					
					fastNum.setText(item.getFdcnum());
					slowNum.setText(item.getFacNum());
					// The opening time is stored as start~end with two-digit hours, so characters
					// 0–1 are the start and 3–4 the end; for example, "08~22" gives "08" and "22".
					if (item.getFopentime() != null) {
						tv_start_times.setText(item.getFopentime().substring(0, 2));
						tv_end_times.setText(item.getFopentime().substring(3,5));
					}
					
					// From here on, checkInfo sends edits for fid and no longer requires photos.
					intentData_flag=true;
				}
			}
	}
}
