/*
 * Shows a fixed table of six PM2.5 ranges in a dialog fragment. onCreateView builds the PM25Level
 * items, each pairing a background drawable with a range, a label and one text from
 * SysParamers.COTENT_BY_PM_VALUE, and hands them to PM25ListAdapter, which binds each item's icon
 * and text into a row. The close image dismisses the dialog. newInstance keeps the newest instance
 * in a static field, and onDestroy clears it again.
 */
package cn.symevia.pm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.common.SysParamers;

import java.util.ArrayList;

public class PM25LevelDialog extends DialogFragment{
	/**
	 * Holds the dialog last made by newInstance. onDestroy clears it only while it still points at
	 * the instance being destroyed, so destroying an older dialog does not wipe a newer one.
	 */
	public static PM25LevelDialog pm25LevelDialog;
	Resources res;
	ListView pm25_list;
	PM25ListAdapter adapter;
	ArrayList<PM25Level> levels;
	ImageView button_close;
	TextView title;
	
	/**
	 * Overrides no framework callback; only the close button calls it, and it just dismisses the
	 * fragment.
	 */
	public void onBackPressed() {
		dismiss();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field must not keep a closed dialog and its activity
		if (pm25LevelDialog == this) {
			pm25LevelDialog = null;
		}
	}
	
	/**
	 * Neither title argument is read; each call replaces the static reference with a new dialog
	 * that has no arguments.
	 */
	public static PM25LevelDialog newInstance(String title, String title2) {
		
		pm25LevelDialog = new PM25LevelDialog();
		
		
		return pm25LevelDialog;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pm25_guide, container);
		
		
			// Window.requestFeature has to be called before content is added to the window, which
			// is why it sits here in onCreateView.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	
		
		// The six entries use COTENT_BY_PM_VALUE indexes 0 to 5 in order, so that array needs at
		// least six elements or this method throws ArrayIndexOutOfBoundsException. Each desc is
		// three lines: range, label, then that text.
		levels = new ArrayList<PM25Level>();
		levels.add(new PM25Level(R.drawable.bg_home_up_1, "0-50\n空气清新\n"+SysParamers.COTENT_BY_PM_VALUE[0]));
		levels.add(new PM25Level(R.drawable.bg_home_up_2, "50-100\n空气良好\n"+SysParamers.COTENT_BY_PM_VALUE[1]));
		levels.add(new PM25Level(R.drawable.bg_home_up_3, "100-150\n污染\n"+SysParamers.COTENT_BY_PM_VALUE[2]));
		levels.add(new PM25Level(R.drawable.bg_home_up_4, "150-200\n中度污染\n"+SysParamers.COTENT_BY_PM_VALUE[3]));
		levels.add(new PM25Level(R.drawable.bg_home_up_5, "200-250\n重度污染\n"+SysParamers.COTENT_BY_PM_VALUE[4]));
		levels.add(new PM25Level(R.drawable.bg_home_up_6, "250-300\n严重污染\n"+SysParamers.COTENT_BY_PM_VALUE[5]));
		pm25_list = (ListView) view.findViewById(R.id.pm25_list);
		// The adapter keeps a reference to this same list in its own field, so changing levels
		// changes what the rows show.
		adapter = new PM25ListAdapter(getActivity(), R.layout.item_pm25, levels);
        pm25_list.setAdapter(adapter); 
        button_close = (ImageView) view.findViewById(R.id.button_close);
        button_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return view;
	}
	
	
	/*
	 * 自定义数据类
	 */
	private class PM25Level{
		public PM25Level(int icon, String desc) {
			this.icon = icon;
			this.desc = desc;
		}
		public int icon;
		public String desc;
	}
	
	
	
	/*
	 * 自定义adapter
	 */
	private class PM25ListAdapter extends ArrayAdapter<PM25Level> {
		private int layoutResId;
		private ArrayList<PM25Level> levels;
		private Context context;

	    public PM25ListAdapter(Context context,
				int layoutResId, ArrayList<PM25Level> levels) {
			super(context, layoutResId,levels);
			this.levels = levels;
			this.context = context;
			this.layoutResId = layoutResId;
		}
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(   
                    Context.LAYOUT_INFLATER_SERVICE);  
	      
	        if(row == null){
	            
	        	row = inflater.inflate(R.layout.item_pm25,
	        			null); 
	        }

	        ImageView pm25_icon = (ImageView) row.findViewById(R.id.pm25_icon);
	        TextView pm25_desc = (TextView) row.findViewById(R.id.pm25_desc);
	        pm25_icon.setImageResource(levels.get(position).icon);
	        pm25_desc.setText(levels.get(position).desc);
	        
	        return row;
	    }
	    /**
	     * Returning false for every position makes no row clickable or selectable, so the list is
	     * read-only.
	     */
	    public boolean isEnabled(int position) {
	    	return false;
	    }
	}
	
}
