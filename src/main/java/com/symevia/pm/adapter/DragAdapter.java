/*
 * An adapter backed directly by the caller's list. getView shows each city's name in a recycled
 * cell, and addItem appends to that same list and refreshes the grid. getLst exposes the list
 * itself, so changes made through it are not shown until notifyDataSetChanged is called.
 */
package com.symevia.pm.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.symevia.pm.R;
import cn.symevia.pm.bean.CityBean;

/** Cells of the favourite cities grid, one city name each. */
public class DragAdapter extends BaseAdapter {
	private Context context;
	private List<CityBean> lst;

	public DragAdapter(Context context, List<CityBean> lst) {
		this.context = context;
		this.lst = lst;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public CityBean getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when cities are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the grid's layout params apply to the
			// cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_aqi_gridview_city, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.btn_item_aqi_gridview_city);
		tv.setText(lst.get(position).city_name);
		return convertView;
	}

	public List<CityBean> getLst() {
		return lst;
	}

	/** Adds the city unless one of that name is already in the grid. */
	public void addItem(CityBean bean) {
		for (CityBean b : lst) {
			// Compares by city_name only; a city with a null name in the list throws
			// NullPointerException here.
			if (b.city_name.equals(bean.city_name)) {
				return;
			}
		}
		lst.add(bean);
		notifyDataSetChanged();
	}
}
