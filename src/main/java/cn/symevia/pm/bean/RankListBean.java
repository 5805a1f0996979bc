/*
 * List of RankBean entries with a fixed key; both conversion methods return null, so it is never
 * stored as a string.
 */
package cn.symevia.pm.bean;

import java.util.ArrayList;
import java.util.List;

//排名
public class RankListBean extends BaseBean {
	public List<RankBean> list=new ArrayList<RankBean>();
	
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
		return "RankListBean";
	}

}
