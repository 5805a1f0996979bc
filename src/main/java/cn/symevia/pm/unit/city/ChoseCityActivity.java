/*
 * Shows a city chooser made of four parts: a draggable grid of favourite cities kept in the local
 * database, a search box over the loaded city list, an A–Z index strip, and a pinned-section list
 * that groups cities by letter, four to a row. onCreate wires the views in init, loads favourites
 * in initdate and then starts getCityData. getCityData works on a background thread and posts the
 * cached list, then the network list, to mHandler. mHandler rebuilds table, showCityListItemBeans
 * and letterTitleMap through initCityList and refreshes the adapter. Picking a city stores its
 * name in preferences, saves the favourites and opens the map or home screen, as comeFromMap
 * decides.
 */
package cn.symevia.pm.unit.city;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.CityBean;
import cn.symevia.pm.bean.CityListBean;
import cn.symevia.pm.common.DrawerView;
import cn.symevia.pm.common.GloableData;
import cn.symevia.pm.config.SharePreferences;
import cn.symevia.pm.parser.ParserCityJson;
import cn.symevia.pm.storage.Store;
import cn.symevia.pm.unit.home.HomeActivity;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.symevia.pm.view.DragGrid;
import cn.symevia.pm.view.PinnedSectionListView;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.DBManager;
import cn.zenvidex.manager.Installation;
import cn.zenvidex.manager.TLog;
import cn.zenvidex.manager.TopBarUtils;

import com.symevia.pm.adapter.DragAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The collections below are changed only on the main thread, in handler or UI callbacks; the
 * loader thread only builds its own beans and posts them to mHandler.
 */
public class ChoseCityActivity extends FragmentActivity{
	
	private FrameLayout fl_head_city_chose;
	private CustomActionBar bar;
	private LinearLayout linearLayout_loading;
	private TextView tv_loading_message;
	private TextView tv_location_city_name;
	private EditText editText_city_chose;
	private ListView listView_city_chose;
	private ListView listView_city_head_letter;
	private MyCityHeadLetterAdapter myCityHeadLetterAdapter;
	private PinnedSectionListView pinnedSectionListView;
	private MyPinnedSectionListAdapter pinnedSectionListAdapter;
	/**
	 * Because this is a LinkedHashMap, insertion order sets the section order: initCityList puts
	 * "re men" first and then A to Z, and any other city_letter is appended after them.
	 */
	private Map<String,List<CityBean>> table = new LinkedHashMap<String, List<CityBean>>(); //存放城市数据
	/**
	 * Flat rows for the pinned list, one header row per section followed by rows of up to four
	 * cities. A row's index here is its list position, which letterTitleMap and lastPosition refer
	 * to.
	 */
	private List<ShowCityListItemBean> showCityListItemBeans = new ArrayList<ShowCityListItemBean>();
	/**
	 * Holds the 26 letters A to Z shown in the index strip, filled by setListCityHeadLetter.
	 */
	private LinkedList<String> list_city_head_letter = new LinkedList<String>();
	/**
	 * Maps each section letter to its header row index and each city row's first city name to that
	 * row's index. When two rows start with the same name, the later row overwrites the earlier
	 * one.
	 */
	private HashMap<String, Integer> letterTitleMap = new HashMap<String, Integer>();
	/**
	 * Raised only while adjustListTitle pins a header and lowered before that method returns, so
	 * it reads false between calls.
	 */
	private boolean hasDrawTitle = false;
	private int lastPosition = 0; //最后一个固定标题的位置
	/**
	 * Holds the full loaded list that the search box scans. Each GET_CITY_INFO_SUCCESS replaces
	 * its contents.
	 */
	private CityListBean cityListBean = new CityListBean();
	private List<String> list_search_city = new ArrayList<String>();
	/**
	 * The keyword behind list_search_city. SearchCityAdapter uses it to place the highlight, so it
	 * must match the text that built the list.
	 */
	private String str_search_city = "";
	private SearchCityAdapter searchCityAdapter = null;
	/**
	 * Set to true when the launching intent has extras but no "FROM_HOME" string. It stays false
	 * when there are no extras at all. It decides whether a pick opens MapActivity or
	 * HomeActivity.
	 */
	public Boolean comeFromMap = false;
	
	protected SlidingMenu  side_drawer;
	/**
	 * Runs last in onCreate. The top-bar menu button reads side_drawer, so the drawer has to exist
	 * before that button is clicked.
	 */
	protected void initSlidingMenu() {
		side_drawer = new DrawerView(this).initSlidingMenu();
		
	}
	
	/**
	 * Receives message 0 from the delayed thread in fixListTitlePosition, so adjustListTitle
	 * always runs on the main thread.
	 */
	private Handler handler_list_view_title = new Handler() {
		public void handleMessage(Message msg) {
			if(isFinishing()) {
				return;
			}
			switch(msg.what) {
			case 0:
				adjustListTitle();
				break;
			default:
				break;
			}
		}

	};
	private Context ctx;
	
	/**
	 * Callbacks for the shake-to-share sensor. Of these, only onComplete acts, showing a toast
	 * through ctx.
	 */
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {
		
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity arg2) {
			Toast.makeText(ctx, "分享完成", Toast.LENGTH_SHORT).show();
				
		}

		@Override
		public void onActionComplete(SensorEvent arg0) {
			
			
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton button) {
			
			if(button==UMSensor.WhitchButton.BUTTON_CANCEL){
				return;
			}
			
		}
	};
	
	
	/**
	 * Order matters here. requestWindowFeature must precede setContentView. init must run before
	 * initdate, which binds userGridView, and before getCityData, whose handler touches the views
	 * found in init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无標題
		getWindow().setBackgroundDrawable(null);  //去掉窗口背景图
		setContentView(R.layout.city_chose_activity);
		ctx = this;
		Intent intent = getIntent();
		Bundle bundle=   intent.getExtras(); 
		if(bundle != null)
		{
			if(bundle.getString("FROM_HOME") != null)
				comeFromMap = false;
			else
				comeFromMap = true;
		}
		init();
		initdate();
		getCityData();
		initSlidingMenu();
	}
	
	List<CityBean> usercityList = new ArrayList<CityBean>();
	DragAdapter userAdapter;
	
	/**
	 * Reads every favourite row into usercityList and then binds the drag grid to it.
	 */
	private void initdate() {
		// Favourite cities: column 1 is the name, column 2 the code and column 3 the order id.
		Cursor cs = DBManager.open(this).getLoveCitys();
		CityBean cityBean = null;
		if (cs != null) {
			while(cs.moveToNext())
			{
				cityBean = new CityBean();
				cityBean.city_name = cs.getString(1);
				cityBean.city_code = cs.getString(2);
				cityBean.city_orderid = cs.getString(3);
				usercityList.add(cityBean);
			}
			cs.close();
		}

		
		// usercityList is created at its declaration, so this branch always runs and userAdapter
		// exists before onResume calls savecity.
		if(usercityList != null)
		{
			userAdapter = new DragAdapter(this, usercityList);
			userGridView.setAdapter(userAdapter);

			userGridView.setOnItemClickListener(new  AdapterView.OnItemClickListener() // 监听点击
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The first two tiles can't be removed by a tap. Tapping any other tile
					// removes it and rebinds a fresh DragAdapter over the same list; for example,
					// tapping position 3 of 5 tiles leaves 4.
					if(position != 0 && position !=1)
					{
						usercityList.remove(position);
						userAdapter = new DragAdapter(getApplicationContext(),usercityList);
						userGridView.setAdapter(userAdapter);	
					}
				}
			});
		}
	}
	
	@Override
	protected void onStop() {
		// Detaches this activity from the application-wide shake controller while it isn't
		// visible.
		MyApplication.mShakeController.unregisterShakeListener(this);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		
		// Runs before super.onResume on every resume, including the first, so the stored
		// favourites are rewritten from the adapter each time.
		savecity();
		super.onResume();
		MobclickAgent.onResume( this);
		MobclickAgent.onPageStart("MainScreen");		
	}
	
	/**
	 * Clears the stored favourites and reinserts the adapter's current list from index 2, using
	 * the index as the order id. For example, a list of 5 stores indexes 2, 3 and 4 as order ids
	 * "2", "3" and "4"; initdate reads that id back from column 3. usercityList is replaced by the
	 * adapter's list here.
	 */
	private void savecity() {
		DBManager db = DBManager.open(getApplicationContext());
		db.delToLoveCity(); //开始先清空历史数据
		usercityList = userAdapter.getLst();
		for(int i = 2;i < usercityList.size();i++)
		{
			CityBean data = usercityList.get(i);
			db.insertToLoveCity(data.city_name, data.city_code,i+"",new Date().getTime());
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MapActivity.class);
		savecity();
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Handles touches on the index strip. Down and move jump the list to the letter under the
	 * finger, and up schedules a pinned-title fix. Returning false lets the strip's ListView
	 * handle the event too.
	 */
	private View.OnTouchListener asOnTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mathScrollerPosition(event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				mathScrollerPosition(event.getY());
				break;
			case MotionEvent.ACTION_UP:
				fixListTitlePosition();
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	// 根据在字母栏上的触摸位置算出对应字母并跳转
	private void mathScrollerPosition(float y) {
		// The strip height is split into 26 equal bands, one for each letter.
		int current_screen_h = listView_city_head_letter.getHeight();
		float per_letter_h = current_screen_h / 26.0f;
		if(y < 0) {
			y = 0;
		}else if(y > current_screen_h) {
			y = current_screen_h;
		}
		// Example: with a 520 px strip each band is 20 px, and y = 45 gives ceil(2.25) - 1 = 2,
		// which is "C". y = 0 gives -1, clamped to 0 ("A").
		int index = (int) Math.ceil(y / per_letter_h) - 1;
		if(index < 0) {
			index = 0;
		}
		if(index > 25) {
			index = 25;
		}
		// This matches a section only when city_letter holds the same single uppercase letter.
		// Letters that have no section leave the list where it is.
		String key = String.valueOf((char) (('A' + index)));
		
		setPinnedSectionListSelection(key);
		adjustListTitle();
		
	}

	/**
	 * Scrolls so the letter's header row is at the top. Keys missing from letterTitleMap are
	 * ignored.
	 */
	private void setPinnedSectionListSelection(String key) {
		if(letterTitleMap.containsKey(key)) {
			int position = letterTitleMap.get(key);
			pinnedSectionListView.setSelection(position);
		}		
	}

	private DragGrid userGridView;
	/**
	 * Finds the views and builds the top bar, where the left button toggles the drawer and the
	 * right one saves favourites and finishes. It then shows the located city from preferences,
	 * binds the search adapter, fills the index strip and attaches the scroll, touch and text
	 * listeners.
	 */
	private void init() {
		userGridView=(DragGrid) findViewById(R.id.userGridView);
		
		fl_head_city_chose = (FrameLayout) findViewById(R.id.fl_head_city_chose);
		bar = TopBarUtils.creatTopBarImg(this, R.drawable.s_btn_top_bar_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (side_drawer.isMenuShowing()) {
							side_drawer.showContent();
						} else {
							side_drawer.showMenu();
						}
					}

				}, "城市选择", R.drawable.s_btn_top_bar_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						savecity();
						finish();
					}

				});
		fl_head_city_chose.addView(bar);
		
		linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
		
		tv_location_city_name = (TextView) findViewById(R.id.tv_location_city_name);	
		
		tv_location_city_name.setText("您当前的城市:" + SharePreferences.getInstance(this).getLocationCityName());
		
		editText_city_chose = (EditText) findViewById(R.id.editText_city_chose);
		listView_city_chose = (ListView) findViewById(R.id.listView_city_chose);
		searchCityAdapter = new SearchCityAdapter();
		listView_city_chose.setAdapter(searchCityAdapter);
		
		myCityHeadLetterAdapter = new MyCityHeadLetterAdapter();
		pinnedSectionListView = (PinnedSectionListView) findViewById(R.id.pinnedSectionListView_city);
		
		listView_city_head_letter = (ListView) findViewById(R.id.listView_city_head_letter);
		setListCityHeadLetter();
		
		pinnedSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once a fling or drag settles, the pinned header is recomputed after a short
				// delay.
				if(scrollState == SCROLL_STATE_IDLE) {
					fixListTitlePosition();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

		});
		
		listView_city_head_letter.setOnTouchListener(asOnTouch);
		
		editText_city_chose.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Rebuilds the search results on every edit. Empty text gives an empty keyword and so
			// an empty, hidden result list; any other text shows the results list only if some
			// name matches.
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the caret at the end of the text.
				editText_city_chose.setSelection(editText_city_chose.getText().length());
				editText_city_chose.requestFocus();
				if(s.length() > 0) {
					str_search_city = s.toString();
				}
				else {
					str_search_city = "";
				}
				list_search_city.clear();
				
				getSearchCityFromDB(str_search_city);
				
				if(list_search_city.size() > 0) {
					listView_city_chose.setVisibility(View.VISIBLE);
				}
				else {
					listView_city_chose.setVisibility(View.GONE);
				}
				
				searchCityAdapter.notifyDataSetChanged();
				
			}
		});
	}
	
	/**
	 * Scans the in-memory cityListBean list instead of querying storage, using a case-sensitive
	 * substring test. Matches are appended, so the caller must clear list_search_city first.
	 * Duplicate names in the data give duplicate results, and an empty keyword adds nothing.
	 */
	private void getSearchCityFromDB(String keyword) {		
		if(!TextUtils.isEmpty(keyword)) {
			List<CityBean> temp = cityListBean.list;
			for(CityBean bean : temp) {
				if(bean.city_name.contains(keyword)) {
					list_search_city.add(bean.city_name);
				}
			}
		}
	}
	
	/**
	 * Lists the matched names with the keyword highlighted. Tapping a row selects that city.
	 */
	class SearchCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_search_city.size();
		}

		@Override
		public String getItem(int position) {
			return list_search_city.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoseCityActivity.this).inflate(R.layout.item_search_city, null);

			}

			TextView tv_item_search_city = (TextView) convertView
					.findViewById(R.id.tv_item_search_city);
			
			if (position < list_search_city.size()) {
				String temp = list_search_city.get(position);
				// The red span covers only the first occurrence of the keyword. For example, name
				// "Newport" with keyword "port" gives indexOf 3 and a span over [3, 7).
				SpannableString ss = new SpannableString(temp);

				// 高亮色
				ss.setSpan(new ForegroundColorSpan(Color.RED), temp.indexOf(str_search_city), temp.indexOf(str_search_city) + str_search_city.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_item_search_city.setText(ss);
			}

			// The tap stores the name in preferences and saves the favourites. From the map it
			// also sets result code 1 and passes city_name; in both cases it starts the next
			// screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(comeFromMap)
					{
					Intent intent = new Intent(ChoseCityActivity.this, MapActivity.class);
					intent.putExtra("city_name", list_search_city.get(position));
					SharePreferences.getInstance(ctx).setCityName(list_search_city.get(position));
					
					setResult(1,intent);
					listView_city_chose.setVisibility(View.GONE);
					savecity();
					startActivity(intent); 
					}
					else
					{
					Intent intent = new Intent(ChoseCityActivity.this, HomeActivity.class);
					SharePreferences.getInstance(ctx).setCityName(list_search_city.get(position));
					savecity();
					startActivity(intent); 
						}
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Sleeps 100 ms on a new thread and then posts message 0. This way adjustListTitle runs on the
	 * main thread after the current touch or scroll event has been handled.
	 */
	private void fixListTitlePosition() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler_list_view_title.sendEmptyMessage(0);
			}
		}).start();
		
	}
	
	/**
	 * Decides which header to pin by reading the first TextView of the first two visible rows.
	 * This relies on the row layout nesting a LinearLayout, then a LinearLayout, then a TextView.
	 * A header row shows its letter there and a city row shows its first city's name. Nothing
	 * happens unless at least two rows are on screen.
	 */
	private void adjustListTitle() {
		if(pinnedSectionListView != null && pinnedSectionListView.getChildCount() > 1) {
			// 获得基准的句柄
			LinearLayout firstRow = (LinearLayout) pinnedSectionListView.getChildAt(0);
			LinearLayout firstRowCells = (LinearLayout) firstRow.getChildAt(0);
			TextView firstRowText = (TextView) firstRowCells.getChildAt(0);
			String line_one_key = firstRowText.getText().toString();
			
			LinearLayout secondRow = (LinearLayout) pinnedSectionListView.getChildAt(1);
			LinearLayout secondRowCells = (LinearLayout) secondRow.getChildAt(0);
			TextView secondRowText = (TextView) secondRowCells.getChildAt(0);
			String line_second_key = secondRowText.getText().toString();
			
			// 基准句柄是真实的模式 
			if(table.get(line_one_key) != null) {
				if(!hasDrawTitle) {
					hasDrawTitle = true;
					int p = -1;
					if(letterTitleMap.containsKey(line_one_key)) {
						p = letterTitleMap.get(line_one_key);
					}
					
					if(p != -1) {
						if(hasDrawTitle) {
							pinnedSectionListView.createPinnedShadow(p);
							
							lastPosition = p;
						}
					}
					hasDrawTitle = false;
				}
				
			}else {
				// The second visible row is a header still within one row height of the top, so
				// the current pin is kept.
				if(table.get(line_second_key) != null && !hasDrawTitle && secondRow.getTop() < secondRow.getHeight()) {
					return;
				}else {
					if(!hasDrawTitle) {
						// Here line_one_key is a city name, so p is the first visible row's index
						// through letterTitleMap's name entries. p2 becomes the last header at or
						// before p; for example, with headers at 0 and 4 and p = 2, p2 = 0. If the
						// name is missing, p stays -1 and p2 stays -1.
						int p = -1;
						if(letterTitleMap.containsKey(line_one_key)) {
							p = letterTitleMap.get(line_one_key);
						}
						
						int p2 = -1;
						
						int l = showCityListItemBeans.size();
						for(int i = 0; i < l; i++) {
							ShowCityListItemBean bean = showCityListItemBeans.get(i);
							if(bean.cityHeadLetter != null && !"".equals(bean.cityHeadLetter)) {
								if(p - i >= 0) {
									p2 = i;
								}
								
							}
						}
						
						if(-1 == lastPosition || -1 == p2)
							return;
						
						ShowCityListItemBean lastPinnedBean = showCityListItemBeans.get(lastPosition);
						ShowCityListItemBean headerBean = showCityListItemBeans.get(p2);
						
						// Pins p2 when its letter differs from the row at lastPosition, or when it
						// is that same row.
						boolean shouldPin = false;
						
						if(lastPinnedBean != null && headerBean != null) {
							String a = lastPinnedBean.cityHeadLetter;
							String b = headerBean.cityHeadLetter;
							if(a != null && !"".equals(a) && b != null && !"".equals(b) ){
								if(!a.equals(b)) {
									shouldPin = true;
								}
							}
						}
						
						if(p2 == lastPosition) {
							shouldPin = true;
						}
						
						if(p2 != -1) {
							if(shouldPin) {
								pinnedSectionListView.createPinnedShadow(p2);
								
								lastPosition = p2;
							}
						}						
						hasDrawTitle = false;
					}
				}
			}
			// Forces a redraw so the new pinned shadow appears.
			pinnedSectionListView.invalidate();
		}
	}
	
	/**
	 * Called once from init. Each call appends another 26 letters to the shared list.
	 */
	private void setListCityHeadLetter() {
		listView_city_head_letter.setAdapter(myCityHeadLetterAdapter);
		
		for(int k = 0; k < 26; k++) {
			char ch = (char) ('A' + k);
			String letter = "" + ch;
			list_city_head_letter.add(letter);
		}
		myCityHeadLetterAdapter.setList_city_head_letter(list_city_head_letter);
		myCityHeadLetterAdapter.notifyDataSetChanged();
	}
	/**
	 * Holds a reference to the activity's letter list rather than a copy.
	 */
	class MyCityHeadLetterAdapter extends BaseAdapter {
		private LinkedList<String> list_city_head_letter = new LinkedList<String>();
		
		public void setList_city_head_letter(
				LinkedList<String> list_city_head_letter) {
			this.list_city_head_letter = list_city_head_letter;
		}

		@Override
		public int getCount() {
			return list_city_head_letter.size();
		}

		@Override
		public String getItem(int position) {
			return list_city_head_letter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(ChoseCityActivity.this).inflate(R.layout.local_list_city_head_letter_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView_listView_city_head_letter_item);			
			
			textView.setText(list_city_head_letter.get(position));
			
			// Each cell is (screen height - 96 dp in pixels) / 28 tall. For example, at 1280 px
			// and density 2 this is (1280 - 192) / 28 = 38 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.WRAP_CONTENT,
		            (int)((GloableData.getScreenH(ChoseCityActivity.this) - GloableData.getScreenDensity(ChoseCityActivity.this) * 48 * 2) / 28f));
			textView.setLayoutParams(params);
			return convertView;
		}
	}
	
	/**
	 * Shows the loading overlay and then starts a thread that first posts any cached list, then
	 * fetches the list over the network with the installation id. A parse failure posts
	 * GET_CITY_INFO_FAILED and stops. Otherwise the network list is posted only when its
	 * deduplicated string differs from the cached one, so unchanged data doesn't rebuild the list
	 * a second time.
	 */
	private void getCityData() {
		mHandler.sendEmptyMessage(GET_CITY_INFO_START);		
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				CityListBean cityListBeanDB = new CityListBean();
				cityListBeanDB.list.clear();
				String s = "";
				// The cache row is found by the bean's key, and column 2 holds the serialized
				// list.
				Cursor cursor = DBManager.open(ChoseCityActivity.this).getHistoryCache(cityListBeanDB.getKey());
				if(cursor != null) {
					if(cursor.moveToNext()) {
						s = cursor.getString(2);
						cityListBeanDB.stringToBean(s);
						Message message = mHandler.obtainMessage();
						message.what = GET_CITY_INFO_SUCCESS;
						message.obj = cityListBeanDB;
						message.sendToTarget();
						TLog.Log("dev---chose city 2 ---" + cityListBeanDB.list.size());
					}
					cursor.close();
				}
				
				CityListBean parsedListBean = new CityListBean();			
				ParserCityJson parser = new ParserCityJson();
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("userCode",  Installation.id(ctx));
				
				String str_result = "";
				try {
					str_result = ApiManager.doApiFromNetWorkGet(ChoseCityActivity.this, "http://app.pm-service.example/queryCityList?", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				TLog.Log("dev---chose city str_result ---" + str_result);
				
				// If the request failed, str_result is "" and parsing throws; the failure is
				// posted and the shown list stays as it is.
				try {
					parsedListBean = (CityListBean) parser.getResult(new JSONArray(str_result));
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_CITY_INFO_FAILED);
					return;
				}	
				
				CityListBean cityListBeanNET = new CityListBean();
				
				// Duplicates by city_name are dropped only for the comparison with the cache. The
				// message carries parsedListBean as parsed.
				List<CityBean> temp = parsedListBean.list;
				for(CityBean bean : temp) {
					boolean isSame = false;
					List<CityBean> list_temp = cityListBeanNET.list; 
					for(CityBean b : list_temp) {
						if(b.city_name.equals(bean.city_name)) {
							isSame = true;
							break;
						}
					}					
					if(!isSame) {
						cityListBeanNET.list.add(bean);
					}
				}
								
				// s is still "" when no cache row exists, so the comparison is made against an
				// empty string.
				if(!s.equals(cityListBeanNET.beanToString())) {	
					Message message = mHandler.obtainMessage();
					message.what = GET_CITY_INFO_SUCCESS;
					message.obj = parsedListBean;
					message.sendToTarget();
					TLog.Log("dev---chose city no same ---" + cityListBeanNET.list.size());
									
				} else {
					TLog.Log("dev---chose city same ---" + cityListBeanNET.list.size());
				}

			}

		}).start();
	}
	/**
	 * Message codes handled by mHandler.
	 */
	public final int GET_CITY_INFO_START = 16;
	public final int GET_CITY_INFO_SUCCESS = 17;
	public final int GET_CITY_INFO_FAILED = 18;
	
	/**
	 * Runs on the main thread. On success it copies the list into cityListBean for search, and a
	 * non-empty list is also cached through Store before the rows are rebuilt. The index strip is
	 * shown only on screens at least 800 px tall. An empty list clears the search data but leaves
	 * the rows already shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(isFinishing()) {
				return;
			}
			switch(msg.what) {
			case GET_CITY_INFO_START:
				tv_loading_message.setText("加载中...");
				linearLayout_loading.setVisibility(View.VISIBLE);
				break;
			case GET_CITY_INFO_SUCCESS:
				linearLayout_loading.setVisibility(View.GONE);
				CityListBean tempListBean = (CityListBean) msg.obj;
				cityListBean.list.clear();
				cityListBean.list.addAll(tempListBean.list);
				
				if(tempListBean.list.size() > 0) {
					Store.getInstance(getApplicationContext()).store2CacheDB(tempListBean);

					if(GloableData.getScreenH(ChoseCityActivity.this) >= 800) {
						listView_city_head_letter.setVisibility(View.VISIBLE);			
					}
					
					pinnedSectionListView.setVisibility(View.VISIBLE);
					// Rows and their indexes are rebuilt from scratch. table is not cleared, but
					// initCityList resets its sections.
					showCityListItemBeans.clear();
					letterTitleMap.clear();
					
					initCityList(tempListBean);
					
					// The adapter is created once. Later loads give it the same row list and
					// notify it.
					if(pinnedSectionListAdapter == null) {
						pinnedSectionListAdapter = new MyPinnedSectionListAdapter();
						pinnedSectionListView.setAdapter(pinnedSectionListAdapter);
					}
					pinnedSectionListAdapter.setListCityHeadLetterAndName(showCityListItemBeans);
					pinnedSectionListAdapter.notifyDataSetChanged();				
				}
				break;
			case GET_CITY_INFO_FAILED:
				linearLayout_loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Resets "re men" and A to Z to null in table, groups the cities by city_letter and flattens
	 * each non-empty section into a header row followed by rows of four. It then sets each row's
	 * type and fills letterTitleMap. Null or empty input changes nothing.
	 */
	private void initCityList(CityListBean cityListBean) {
		if(null == cityListBean || cityListBean.list.size() == 0) {
			return;
		}
		
		table.put("re men", null);
		
		for(int k = 0; k < 26; k++) {
			char ch = (char) ('A' + k);
			String key = "" + ch;
			table.put(key, null);
		}
		
		for(int i = 0; i < cityListBean.list.size(); i++) {
			CityBean bean = cityListBean.list.get(i);
			List<CityBean> list = table.get(bean.city_letter);
			if(list == null) {
				list = new ArrayList<CityBean>();
			}
			list.add(bean);
			table.put(bean.city_letter, list);			
		}
		
		Iterator<String> iter = table.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			List<CityBean> list = table.get(key);
			
			if(list != null) {
				// This is the row count, ceil(size / 4). For example, 9 cities give 2 + 1 = 3 rows
				// holding indexes 0 to 3, 4 to 7 and 8.
				int count = list.size() / 4 + (list.size() % 4 == 0 ? 0 : 1);
				for(int i = 0; i < count; ++i) {
					// Every city in a section shares its city_letter, so the first one labels the
					// header.
					CityBean bean = list.get(i);
					if(i == 0) {
						ShowCityListItemBean b_first = new ShowCityListItemBean();
						b_first.cityHeadLetter = bean.city_letter;
						b_first.cityBean1 = null;
						b_first.cityBean2 = null;
						b_first.cityBean3 = null;
						b_first.cityBean4 = null;
						showCityListItemBeans.add(b_first);
					}
					
					ShowCityListItemBean b = new ShowCityListItemBean();
					b.cityHeadLetter = "";
					if(i * 4 < list.size()) {
						b.cityBean1 = list.get(i * 4);
					}
					if(i * 4 + 1 < list.size()) {
						b.cityBean2 = list.get(i * 4 + 1);
					}
					if(i * 4 + 2 < list.size()) {
						b.cityBean3 = list.get(i * 4 + 2);
					}
					if(i * 4 + 3 < list.size()) {
						b.cityBean4 = list.get(i * 4 + 3);
					}
					showCityListItemBeans.add(b);
				}
			}	
		}
		
		int l = showCityListItemBeans.size();
		// Header rows get type 1, which the adapter pins, and city rows get type 0.
		for(int i = 0; i < l; i++) {
			ShowCityListItemBean bean = showCityListItemBeans.get(i);
			if(bean != null) {
				if(bean.cityHeadLetter != null && !"".equals(bean.cityHeadLetter)) {
					letterTitleMap.put(bean.cityHeadLetter, i);
					bean.type = 1;
				}else {
					bean.type = 0;
					CityBean cityBean = bean.cityBean1;
					if(cityBean != null) {
						letterTitleMap.put(cityBean.city_name, i);
					}
				}
			}
		}
	}
	
	/**
	 * Implements the adapter interface directly and keeps its own DataSetObservable, so
	 * notifyDataSetChanged reaches the list's registered observers. Every row reports disabled, so
	 * selection comes only from the click listeners on each cell.
	 */
	private class MyPinnedSectionListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
		private List<ShowCityListItemBean> listCityHeadLetterAndName = new ArrayList<ShowCityListItemBean>();
		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		
		public void setListCityHeadLetterAndName(
				List<ShowCityListItemBean> listCityHeadLetterAndName) {
			this.listCityHeadLetterAndName = listCityHeadLetterAndName;
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
		}

		@Override
		public int getCount() {
			return listCityHeadLetterAndName.size();
		}

		@Override
		public ShowCityListItemBean getItem(int position) {
			return listCityHeadLetterAndName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;			
			if(convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ChoseCityActivity.this).inflate(R.layout.local_life_city_list_item, null);
				holder.textView_city_name_1 = (TextView) convertView.findViewById(R.id.textView_city_name_1);
				holder.textView_city_name_2 = (TextView) convertView.findViewById(R.id.textView_city_name_2);
				holder.textView_city_name_3 = (TextView) convertView.findViewById(R.id.textView_city_name_3);
				holder.textView_city_name_4 = (TextView) convertView.findViewById(R.id.textView_city_name_4);
				holder.linearLayout_city_list_item = (LinearLayout) convertView.findViewById(R.id.linearLayout_city_list_item);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			// 按是否为标题行及前后行的类型设置行高和上下边距
			
			ShowCityListItemBean bean = listCityHeadLetterAndName.get(position);
			// Header rows are 26 dp tall and city rows 35 dp. A row gets a 5 dp top margin when
			// the row above is a header, and a 5 dp bottom margin when the row below is one.
			if(bean.cityHeadLetter == null || bean.cityHeadLetter.equals("")) {
				int height = (int) (35 * GloableData.getScreenDensity(ChoseCityActivity.this));
				reSetLinearLayoutHeight(holder, height);
			}else {
				int height = (int) (26 * GloableData.getScreenDensity(ChoseCityActivity.this));
				reSetLinearLayoutHeight(holder, height);
			}
			
			if(position - 1 >= 0) {
				ShowCityListItemBean previous_bean = listCityHeadLetterAndName.get(position - 1);
				if(previous_bean.cityHeadLetter != null && !previous_bean.cityHeadLetter.equals("")) {
					int top = (int) (5 * GloableData.getScreenDensity(ChoseCityActivity.this));
					reSetLinearLayoutMargTop(holder, top);
				}else {
					reSetLinearLayoutMargTop(holder, 0);
				}
			}
			
			if(position + 1 < listCityHeadLetterAndName.size()) {
				ShowCityListItemBean next_bean = listCityHeadLetterAndName.get(position + 1);
				if(next_bean.cityHeadLetter != null && !next_bean.cityHeadLetter.equals("")) {
					int bottom = (int) (5 * GloableData.getScreenDensity(ChoseCityActivity.this));
					reSetLinearLayoutMargBottom(holder, bottom);
				}else {
					reSetLinearLayoutMargBottom(holder, 0);
				}
			}
			
			final ShowCityListItemBean showCityListItemBean = listCityHeadLetterAndName.get(position);
			// A header row shows only its letter in the first cell. The other three cells are made
			// invisible, not gone, so the row layout keeps its shape.
			if(showCityListItemBean.cityHeadLetter != null && !"".equals(showCityListItemBean.cityHeadLetter)) {
				holder.textView_city_name_1.setVisibility(View.VISIBLE);
				holder.textView_city_name_2.setVisibility(View.INVISIBLE);
				holder.textView_city_name_3.setVisibility(View.INVISIBLE);
				holder.textView_city_name_4.setVisibility(View.INVISIBLE);
				
				holder.textView_city_name_1.setText(showCityListItemBean.cityHeadLetter);
				
				holder.linearLayout_city_list_item.setBackgroundResource(R.drawable.bg_title_city_name);
			}else {
				try {
					holder.linearLayout_city_list_item.setBackgroundColor(Color.parseColor("#ffffff"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(showCityListItemBean.cityBean1 != null) {
					holder.textView_city_name_1.setVisibility(View.VISIBLE);
					holder.textView_city_name_1.setText(showCityListItemBean.cityBean1.city_name);
				}else {
					holder.textView_city_name_1.setVisibility(View.INVISIBLE);
				}
				
				if(showCityListItemBean.cityBean2 != null) {
					holder.textView_city_name_2.setVisibility(View.VISIBLE);
					holder.textView_city_name_2.setText(showCityListItemBean.cityBean2.city_name);
				}else {
					holder.textView_city_name_2.setVisibility(View.INVISIBLE);
				}
				
				if(showCityListItemBean.cityBean3 != null) {
					holder.textView_city_name_3.setVisibility(View.VISIBLE);
					holder.textView_city_name_3.setText(showCityListItemBean.cityBean3.city_name);
				}else {
					holder.textView_city_name_3.setVisibility(View.INVISIBLE);
				}
				
				if(showCityListItemBean.cityBean4 != null) {
					holder.textView_city_name_4.setVisibility(View.VISIBLE);
					holder.textView_city_name_4.setText(showCityListItemBean.cityBean4.city_name);
				}else {
					holder.textView_city_name_4.setVisibility(View.INVISIBLE);
				}
			}
			
			// On a header row the first cell shows the letter, so only city rows (empty
			// cityHeadLetter) navigate from it.
			holder.textView_city_name_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showCityListItemBean.cityHeadLetter != null && "".equals(showCityListItemBean.cityHeadLetter)) {
						
						if(comeFromMap)
						{
						Intent intent = new Intent(ChoseCityActivity.this, MapActivity.class);
						intent.putExtra("city_code", showCityListItemBean.cityBean1.city_code);
						intent.putExtra("city_name", showCityListItemBean.cityBean1.city_name);
						SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean1.city_name);						
						TLog.Log("tst1--- ---" + showCityListItemBean.cityBean1.city_name);
						setResult(1,intent);
						savecity();
						startActivity(intent); 
						}
						else
						{
							Intent intent = new Intent(ChoseCityActivity.this, HomeActivity.class);
							SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean1.city_name);
							savecity();
							startActivity(intent);
							
						}
					}
				}
			});
			
			// Cells 2 to 4 are invisible on header rows and empty slots, and invisible views get
			// no touch events.
			holder.textView_city_name_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(comeFromMap)
					{
					Intent intent = new Intent(ChoseCityActivity.this, MapActivity.class);
					intent.putExtra("city_code", showCityListItemBean.cityBean2.city_code);
					intent.putExtra("city_name", showCityListItemBean.cityBean2.city_name);
					SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean2.city_name);						
					TLog.Log("tst1--- ---" + showCityListItemBean.cityBean2.city_name);
					setResult(1,intent);
					savecity();
					startActivity(intent); 
					}
					else
					{
						Intent intent = new Intent(ChoseCityActivity.this, HomeActivity.class);
						SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean2.city_name);
						savecity();
						startActivity(intent);
					}
				}
			});
			
			holder.textView_city_name_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(comeFromMap)
					{
					Intent intent = new Intent(ChoseCityActivity.this, MapActivity.class);
					intent.putExtra("city_code", showCityListItemBean.cityBean3.city_code);
					intent.putExtra("city_name", showCityListItemBean.cityBean3.city_name);
					SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean3.city_name);					
					TLog.Log("tst1--- ---" + showCityListItemBean.cityBean3.city_name);
					setResult(1,intent);
					savecity();
					startActivity(intent); 
					}
					else
					{
						Intent intent = new Intent(ChoseCityActivity.this, HomeActivity.class);
						SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean3.city_name);
						savecity();
						startActivity(intent);
					}
				}
			});
			
			holder.textView_city_name_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(comeFromMap)
					{
					Intent intent = new Intent(ChoseCityActivity.this, MapActivity.class);
					intent.putExtra("city_code", showCityListItemBean.cityBean4.city_code);
					intent.putExtra("city_name", showCityListItemBean.cityBean4.city_name);
					SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean4.city_name);					
					TLog.Log("tst1--- ---" + showCityListItemBean.cityBean4.city_name);
					setResult(1,intent);
					savecity();
					startActivity(intent); 
					}
					else
					{
						Intent intent = new Intent(ChoseCityActivity.this, HomeActivity.class);
						SharePreferences.getInstance(ctx).setCityName(showCityListItemBean.cityBean4.city_name);
						savecity();
						startActivity(intent);
					}
				}
			});
			// A long press copies the city's name and code into a new bean and adds it to the
			// favourites grid; the next savecity stores it. The first cell returns false when it
			// holds no city.
			holder.textView_city_name_1.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override  
				public boolean onLongClick(View v) {  
					if(showCityListItemBean.cityBean1 == null) {
						return false;
					}
					
					CityBean cityBean= new CityBean();
					cityBean.city_name = showCityListItemBean.cityBean1.city_name;
					cityBean.city_code = showCityListItemBean.cityBean1.city_code;
					userAdapter.addItem(cityBean);
					return true;  
				}  
				}); 
			holder.textView_city_name_2.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override  
				public boolean onLongClick(View v) {  
					CityBean cityBean= new CityBean();
					cityBean.city_name = showCityListItemBean.cityBean2.city_name;
					cityBean.city_code = showCityListItemBean.cityBean2.city_code;
					userAdapter.addItem(cityBean);
					return true;  
				}  
				}); 
			holder.textView_city_name_3.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override  
				public boolean onLongClick(View v) {  
					CityBean cityBean= new CityBean();
					cityBean.city_name = showCityListItemBean.cityBean3.city_name;
					cityBean.city_code = showCityListItemBean.cityBean3.city_code;
					userAdapter.addItem(cityBean);
					return true;  
				}  
				}); 
			holder.textView_city_name_4.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override  
				public boolean onLongClick(View v) {  
					
					CityBean cityBean= new CityBean();
					cityBean.city_name = showCityListItemBean.cityBean4.city_name;
					cityBean.city_code = showCityListItemBean.cityBean4.city_code;
					userAdapter.addItem(cityBean);
					return true;  
				}  
				}); 
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// These are the two types that initCityList assigns, and getItemViewType must stay
			// below this count.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return listCityHeadLetterAndName.get(position).type;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		
	}
	
	/**
	 * These helpers edit the row container's existing params in place. The cast requires them to
	 * be LinearLayout.LayoutParams.
	 */
	private void reSetLinearLayoutMargBottom(Holder holder, int bottomValue) {		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.linearLayout_city_list_item.getLayoutParams();
		params.bottomMargin = bottomValue;
		holder.linearLayout_city_list_item.setLayoutParams(params);
	}
	
	private void reSetLinearLayoutMargTop(Holder holder, int top) {		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.linearLayout_city_list_item.getLayoutParams();
		params.topMargin = top;
		holder.linearLayout_city_list_item.setLayoutParams(params);
	}
	
	private void reSetLinearLayoutHeight(Holder holder, int height) {		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.linearLayout_city_list_item.getLayoutParams();
		params.height = height;
		holder.linearLayout_city_list_item.setLayoutParams(params);
	}
	
	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView textView_city_head_letter;
		TextView textView_city_name_1;
		TextView textView_city_name_2;
		TextView textView_city_name_3;
		TextView textView_city_name_4;
		LinearLayout linearLayout_city_list_item;
	}

	/**
	 * One row of the pinned list. It is a header when cityHeadLetter is non-empty; otherwise it
	 * holds up to four cities, and unused slots stay null.
	 */
	class ShowCityListItemBean {
		int type;
		String cityHeadLetter = "";
		CityBean cityBean1 = null;
		CityBean cityBean2 = null;
		CityBean cityBean3 = null;
		CityBean cityBean4 = null;
	}
}
