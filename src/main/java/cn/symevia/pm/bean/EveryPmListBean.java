/*
 * Groups a city name with several days of EveryPmBean readings; its conversion methods and its key
 * return null.
 */
package cn.symevia.pm.bean;

import java.util.ArrayList;
import java.util.List;

//单个经纬度的多天pm
public class EveryPmListBean extends BaseBean {
	public String city_name = "";
	public List<EveryPmBean> list=new ArrayList<EveryPmBean>();
	
	@Override
	public String beanToString() {
		return null;
		
	}

	@Override
	public BaseBean stringToBean(String arg) {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

}
