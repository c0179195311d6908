/*
 * Runs a keyword search for places and returns the one the user taps. Pressing the search button
 * checks the network first, then starts an asynchronous AMap POI query. The query is saved in a
 * field, so onPoiSearched can ignore results that belong to an older query. Matching results are
 * stored in poiItems and bound to the list through SearchCityAdapter. A tap on a row reads that
 * same poiItems list, puts the latitude, longitude and title into the result intent, and finishes
 * the activity.
 */
package com.garbemex.chargingpile.city.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.city.SearchCityAdapter;
import com.garbemex.chargingpile.gaodemap.MapGather;
import com.tool.ui.BaseActivity;
import com.tool.util.NetUtil;
import com.tool.util.T;

import java.util.List;

/**
 * 按关键字搜索地点，返回所选地点的经纬度和名称。
 */
public class SearchCityActivity extends BaseActivity implements View.OnClickListener,MapGather.GaodeLocListener,PoiSearch.OnPoiSearchListener
{
	private EditText input_city;
	private Button btnSearch;
	private TextView tvBack;
	private PoiSearch poiSearch;
	private PoiResult poiResult;
	private List<PoiItem> poiItems;
	/**
	 * The search always sets this to 0, so only the first page is ever requested.
	 */
	private int currentPage;
	private String keyWord="";
	/**
	 * The latest query sent. onPoiSearched compares each result against it to drop replies from
	 * earlier searches.
	 */
	private PoiSearch.Query query;

	private ListView searchDataCity;
	private AMap aMap;
	/**
	 * Starts at fixed coordinates. The search only checks it for null and does not pass it into
	 * the query.
	 */
	private LatLonPoint lp = new LatLonPoint(22.528402,113.938963);
	private GoogleApiClient client;

	@Override
	protected int getLayoutId()
	{
		return R.layout.header_search_view;
	}

	/*
	 *  初始化Activity的控件启动相关代码
	 */
	@Override
	protected void initViews()
	{
		input_city = (EditText)this.findViewById(R.id.input_city);
		btnSearch = (Button)this.findViewById(R.id.btn_search);
		// The layout is shared, so the station-list row is hidden and only the search row shows.
		findViewById(R.id.rl_NavSationList).setVisibility(View.GONE);

		tvBack = (TextView)this.findViewById(R.id.tvHead_city);
		// The text is cleared and a back icon is set, so this view works as the back button;
		// onClick finishes on its id.
		tvBack.setText("");
		tvBack.setBackgroundResource(R.drawable.icon_back);

		searchDataCity = (ListView)findViewById(R.id.lv_SearchDataCity);
		searchDataCity.setVisibility(View.VISIBLE);

		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(this);
		tvBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvHead_city:
			{
				finish();
				break;
			}
			case R.id.btn_search:
			{
				// With no connection nothing is searched; the user only sees a short toast.
				if(NetUtil.isConnected(this))
				{
					doSearchQuery();
				}else
				{
					T.showShort(this, "请检查网络");
				}
				break;
			}
		}

	}

	private void doSearchQuery()
	{
		// The trimmed input is used as the keyword and again as the city argument of the query, so
		// the keyword also limits the search area.
		keyWord = input_city.getText().toString().trim();
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "",input_city.getText().toString().trim());
		// At most 20 places per search; with page 0 these are the only results shown.
		query.setPageSize(20);
		query.setPageNum(currentPage);
		if (lp != null)
		{
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
	    	poiSearch.searchPOIAsyn();
			}

	}

	@Override
	public void onLocFinish(LatLng ll, String address) {
		dismissProgressDialog();
		// Rebuilds lp from its own coordinates; ll and address are not used.
		lp = new LatLonPoint(lp.getLatitude(), lp.getLongitude());

	}

	@Override
	public void onLocFail()
	{
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode)
	{
		// Any result code other than 1000 is shown to the user as its raw number.
		if (rCode==1000)
		{
			if (result != null&&result.getQuery()!=null)
			{
				// A reply whose query is not the current one is dropped silently, with no toast.
				if (result.getQuery().equals(query))
				{
					poiResult = result;
					poiItems = poiResult.getPois();
					setAdapter();
					poiResult.getSearchSuggestionCitys();
				}
			} else
			{
				Toast.makeText(SearchCityActivity.this, "没有结果", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			Toast.makeText(SearchCityActivity.this, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	private void setAdapter()
	{
		// A new adapter is built for each accepted result. List rows map one-to-one to poiItems
		// because this list has no header.
		SearchCityAdapter adapter=new SearchCityAdapter(poiItems,this);

		searchDataCity.setAdapter(adapter);

		searchDataCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent();
					// The coordinates go out as strings, so the caller must parse KEY_LAT and
					// KEY_LNG back into numbers.
					String lat = String.valueOf(
							poiItems.get(position).getLatLonPoint().getLatitude());
					String lng =String.valueOf(
							poiItems.get(position).getLatLonPoint().getLongitude() );
					Log.e("onItemClick","----------lat--------"+lat+",--------lng---------"+lng);
					intent.putExtra("KEY_LAT",lat);
					intent.putExtra("KEY_LNG",lng);
					intent.putExtra("ADDRESS",poiItems.get(position).getTitle());
					// The result is set before finish so the caller receives these extras along
					// with RESULT_OK.
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
			});
		}

	private void showSuggestCity(List<SuggestionCity> cities)
	{
		// Builds a single toast text with a heading line and then one line per city giving its
		// name, city code and ad code. An empty list leaves only the heading.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++)
		{
			infomation += "城市名称：" + cities.get(i).getCityName() + "城市区号："
					+ cities.get(i).getCityCode() + "城市编码："
					+ cities.get(i).getAdCode() + "\n";
		}

		Toast.makeText(SearchCityActivity.this, infomation, Toast.LENGTH_SHORT).show();
	}
}
