/*
 * City name and value for a ranking; keyed, but both conversion methods return null.
 */
package cn.symevia.pm.bean;

//排名
public class RankBean extends BaseBean {
	public String city_name = "";
	public String value = "";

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
		return "RankBean";
	}

}
