/*
 * Models a contact address record: an id, a main address, a detail address, a contact name and a
 * phone number. The JSON constructor splits the server's "addr" string on commas to fill the two
 * address fields. getPosition finds a record in a list by its four text fields, while equals also
 * compares addrId. ContactList.ContactListHelper turns a "rows" response into a ContactList.
 */
package com.garbemex.chargingpile.entity;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系地址实体类
 *
 */
public class ContactEntity implements Serializable{ 
	private static final  String CONTACTENTITY  = "contact_entity";
	/**
	 * A public key string with no use in this file.
	 */
	public static final  String CONTACTKEY  = "contact_key";

	
	public int getAddrId() {
		return addrId;
	}
	public void setAddrId(int addrId) {
		this.addrId = addrId;
	}
	private int addrId;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public String getContactNum() {
		return contactNum;
	}
	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}
	
	public String getDeaddress() {
		return deaddress;
	}
	public void setDeaddress(String deaddress) {
		this.deaddress = deaddress;
	}
	private String address;
	
	private String contactName;
	
	private String contactNum;
	
	private String deaddress;
	
	/**
	 * 如果数据不存在，则返回-1
	 */
	public static int getPosition(List<ContactEntity> list ,ContactEntity object){
		// Null list or null object returns -1. The object's four text fields must not be null,
		// since equals is called on them; list entries may hold nulls.
		if(list==null || object==null)
			return -1;
		for(int i=0;i<list.size();i++){
			// addrId is not compared, so the first entry with the same name, number and both
			// addresses matches even if its id differs.
			if(object.getContactName().equals(list.get(i).getContactName())  && object.getDeaddress().equals(list.get(i).getDeaddress())
					&& object.getContactNum().equals(list.get(i).getContactNum())
					&& object.getAddress().equals(list.get(i).getAddress()))
					return i;
		}
		return -1;
	}
	
	/**
	 * Copies every field from the given entity; the given entity must not be null.
	 */
	public void copyEntity(ContactEntity contactEntity){
		this.address = contactEntity.getAddress();
		this.contactName = contactEntity.getContactName();
		this.contactNum = contactEntity.getContactNum();
		this.deaddress = contactEntity.getDeaddress();
		this.addrId = contactEntity.getAddrId();
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so null returns false without a separate check.
		if (!(o instanceof ContactEntity)) return false;
		ContactEntity c = (ContactEntity) o;
		// TextUtils.equals treats two nulls as equal, so records with missing fields can still
		// match.
		return addrId == c.addrId && TextUtils.equals(address, c.address) && TextUtils.equals(deaddress, c.deaddress)
				&& TextUtils.equals(contactName, c.contactName) && TextUtils.equals(contactNum, c.contactNum);
	}

	@Override
	public int hashCode() {
		// Based only on addrId, which equals also compares, so equal records always give the same
		// hash.
		return addrId;
	}

	public static class ContactList extends CacheListEntity<ContactEntity>{
		public static class ContactListHelper extends VolleyJsonHelper<ContactList>{

			public ContactListHelper(VolleyDataListener<ContactList> listener) {
				super(listener);
			}

			@Override
			protected void disposeResponse(JSONObject response) {
				ContactList contListEntity=new ContactList();
				List<ContactEntity> contEntityList=new ArrayList<ContactEntity>();
				try {
					int state=response.getInt("state");
					if(state==0){
						JSONArray objectlist=response.getJSONArray("rows");
						for (int i = 0; i < objectlist.length(); i++) {
							JSONObject object=(JSONObject) objectlist.get(i);
							
							ContactEntity contactEntity = new ContactEntity(object);
							contEntityList.add(contactEntity);
						}
						contListEntity.setLists(contEntityList);
						notifyDataChanged(contListEntity);
					}else{
						// If "reason" is missing, getString throws and the catch reports error 1
						// instead of error 4.
						notifyErrorHappened(4, response.getString("reason"));
					}
				}catch (JSONException e){
					notifyErrorHappened(1, e.getMessage());
				}
			}

			@Override
			protected void disposeError(VolleyError error) {
				notifyErrorHappened(2, "网络异常");
			}
			
		}
	}

	public ContactEntity() {
		
	}
	
	public ContactEntity(JSONObject object) throws JSONException {
		this.contactName = object.getString("contacts");
		this.contactNum = object.getString("contactsNum");
		// For example, "A,B" gives address "A" and detail "B", "A" gives detail "", and "A,B,C"
		// drops "C".
		String []addrs = object.getString("addr").split(",");
		this.address = addrs[0];
		this.deaddress = addrs.length > 1 ? addrs[1] : "";
		this.addrId = object.getInt("addrId");
	}
}
