/*
 * Shows the logged-in user's saved addresses and lets the user pick, delete or add one. The list
 * comes from the server through the base list class and `onDataChanged` and is kept in `contacts`.
 * Selection state lives in two fields that must stay in step: `itemSlect`, which is the row index,
 * and `contactEntity`, which is the chosen contact. Tapping a row sets both fields, and deleting a
 * row adjusts them. The chosen contact is handed on under the key "address_check", either to the
 * edit screen or through a local broadcast when the user goes back.
 */
package com.garbemex.chargingpile.user.fragment;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.AnimUtil;
import com.garbemex.chargingpile.entity.ContactEntity;
import com.garbemex.chargingpile.entity.ResultEntity;
import com.garbemex.chargingpile.ui.fragment.FmAbsCacheList;
import com.garbemex.chargingpile.user.activity.AddressEditActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.StringUtils;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class FmAddManage extends
		FmAbsCacheList<ContactEntity, ContactEntity.ContactList> {

	private List<ContactEntity> contacts;
	private Resources resources;
	private ContactEntity contactEntity;
    /**
     * Index of the row drawn with the "yes" check icon; -1 means no row is selected.
     */
    private int itemSlect = -1;
	private ContactEntity.ContactList contactList;
	private Button addAdress;

	public static FmAddManage getInstance(Bundle argument) {
		FmAddManage fmAddManage = new FmAddManage();
		fmAddManage.setArguments(argument);
		return fmAddManage;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}
	@Override
	public void setIsSave(boolean isSave) {
		// Ignores the caller's value and always passes false to the base class.
		super.setIsSave(false);
	}
	@Override
	protected void initViews(View v) {
		addAdress = (Button) v.findViewById(R.id.addadress);
		resources = getResources();
		contacts=new ArrayList<ContactEntity>();
		super.initViews(v);
	}

	@Override
	protected void initArgumentDatas(Bundle argument) {
        // Restores a contact chosen earlier under the same "address_check" key that the edit
        // screen and the back broadcast use.
        contactEntity=(ContactEntity) argument.getSerializable("address_check");
	}

	@Override
	protected void setListAdapter(CommonListView<ContactEntity> cListView) {
		// The adapter is bound to whatever list `contacts` refers to at this moment, so this
		// method is called again after a deletion.
		cListView.setListAdapter(R.layout.item_address, contacts,
				new CommonListView.CommonListViewListener<ContactEntity>() {
					@Override
					public void convert(ViewHolder holder, ContactEntity data) {
						holder.setText(R.id.connectN, data.getContactName());
						holder.setText(R.id.connectP, StringUtils.hidePhoneMiddleNum(data.getContactNum()));
						holder.setText(R.id.address, data.getAddress() + data.getDeaddress());
						// Only the row whose position equals `itemSlect` gets the check icon;
						// every other row, including all rows while `itemSlect` is -1, gets the
						// empty icon.
						if(itemSlect == holder.getPosition()){
							holder.setImageResource(R.id.check, R.drawable.icon_yes);
						}else {
							holder.setImageResource(R.id.check, R.drawable.icon_no);
						}
					}

					@Override
					public void refresh() {
						setLoadMore(false);
						requestData(getUrl());
					}
				});
		cListView.setListItemOnLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final int postion = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("是否删除该地址").setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checks the index again when the user confirms, because the list may have
						// shrunk while the dialog was open.
						if(postion<contacts.size()){
							deleAddress(contacts.get(postion),postion);
						}
					}
				});
				builder.create().show();
				return true;
			}
		});
	}

	/**
	 * Asks the server to delete one address by its id for the current user. The local list and the
	 * selection change only in the success callback, so a failed request leaves the screen as it
	 * was. For example, with row 2 selected, deleting row 0 moves the selection to row 1, deleting
	 * row 2 clears it, and deleting row 3 leaves it at 2.
	 */
	public void deleAddress(final ContactEntity contact, final int postion){
		Map<String,String> querys=new HashMap<String,String>();
		querys.put("phoneNum", MyApp.getLoginUser().getUserId());
		querys.put("addrId",String.valueOf(contact.getAddrId()));
		VolleyTag volleyTag=new VolleyTag("http://www.evcharge.example:8080/AppServer/bill_delBilladdr",null);
		VolleyClient.getInstance().getRequest("http://www.evcharge.example:8080/AppServer/bill_delBilladdr"
				,querys,volleyTag, new ResultEntity.ResultEntityHelper(new VolleyDataListener<ResultEntity>() {
					@Override
					public void onDataChanged(ResultEntity resultEntity, VolleyTag volleyTag) {
                       if(postion == itemSlect){
						   itemSlect = -1;
						   contactEntity=null;
					   }else if(postion < itemSlect){
						   // the selected entry moves up by one after removal
						   itemSlect--;
					   }
						// Both callbacks close the progress dialog that is opened after the
						// request is queued.
						dismissProgressDialog();
						contacts.remove(contact);
						setListAdapter(getmLv());
						getmLv().getmAdapter().notifyDataSetChanged();
					}

					@Override
					public void onErrorHappend(int errorCode, String errorMessage, VolleyTag volleyTag) {
						dismissProgressDialog();
						T.showShort(getContext(), VolleyClient.errorToStr(errorCode, errorMessage));
					}
				}));
		// Runs after the request has been handed to the client, so the dialog covers the whole
		// time the request is in flight.
		showProgressDialog(false);
	}

	@Override
	protected void onListItemClick(AdapterView<?> list, View v, int position,
	                               long id) {
		// Tapping a row only moves the selection and redraws the rows; it does not open any other
		// screen.
		itemSlect=position;
		contactEntity=contacts.get(position);
		getmLv().getmAdapter().notifyDataSetChanged();
	}
	
	@Override
	protected void initDatas() {
		super.initDatas();
		addAdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AddressEditActivity.class);
				// The host activity is closed once the edit screen is opened.
				getActivity().finish();
			}
		});
		initRequestData(getUrl(),true);
	}

	@Override
	protected String getUrl() {
		Map<String,String> querys=new HashMap<String,String >();
		querys.put("phoneNum",MyApp.getLoginUser().getUserId());
		return "http://www.evcharge.example:8080/AppServer/bill_queryBilladdr" + VolleyClient.paramToGet(querys);
	}
	@Override
	protected VolleyHelper<ContactEntity.ContactList, ?> getVolleyHelper(
			VolleyDataListener<ContactEntity.ContactList> volleyDataListener) {
		return new ContactEntity.ContactList.ContactListHelper(this);
	}

	@Override
	public void onDataChanged(ContactEntity.ContactList t, VolleyTag tag) {
		super.onDataChanged(t, tag);
		if(t!=null){
			contacts=t.getLists();
			if(contactEntity!=null){
				// Finds where the remembered contact sits in the newly loaded list, so the check
				// icon follows that contact after a reload.
				itemSlect=ContactEntity.getPosition(contacts,contactEntity);
			}
		}else{
			contacts=new ArrayList<ContactEntity>();
		}
		// The add button is shown when fewer than three addresses are held. This code only ever
		// shows the button and never hides it.
		if(contacts.size()<3){
			addAdress.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onErrorHappend(int errorCode, String errorMessage,
			VolleyTag volleyTag) {
		super.onErrorHappend(errorCode, errorMessage, volleyTag);
		// Uses the same check after a failed load, counting whatever list is currently held.
		if(contacts.size()<3){
			addAdress.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_manage;
	}

	  @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        inflater.inflate(R.menu.address_edit, menu);
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.menu_edit:
				AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
					@Override
					public void onAnimEnd(Animator animation) {
						// If no contact is selected, the rotation still plays but nothing else
						// happens.
						if(contactEntity!=null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("address_check", contactEntity);
							openActivity(AddressEditActivity.class, bundle);
							getActivity().finish();
						}
					}
				});
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
	   @Override
	   public boolean onBackPressed() {
		    // The broadcast is sent on every back press. The contact extra is added only when
		    // something is selected, so receivers must cope with it being absent.
		    Intent intent = new Intent("com.garbemex.chargingpile.action_cont");
		    if (contactEntity != null) {
		        intent.putExtra("address_check", contactEntity);
		    }
		    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		   		   return super.onBackPressed();
		  }
}
