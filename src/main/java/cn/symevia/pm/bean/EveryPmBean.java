/*
 * Holds one day's PM reading for a single coordinate; its conversion methods and its key all
 * return null, so it takes no part in string storage.
 */
package cn.symevia.pm.bean;

//单个经纬度的某天的pm
public class EveryPmBean extends BaseBean {
	public Double value;
	public String color = "";
	public String endtime = "";
	public String id = "";
	public String scale = "";
	public String scope = "";
	public String starttime = "";
	public String time = "";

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
