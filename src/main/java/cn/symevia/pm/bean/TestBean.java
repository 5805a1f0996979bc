/*
 * Single-field bean with a fixed key whose conversion methods both return null.
 */
package cn.symevia.pm.bean;

public class TestBean extends BaseBean {
	public String test = "";

	@Override
	public String getKey() {
		return "TestBean";
	}

	@Override
	public String beanToString() {
		return null;
	}

	@Override
	public BaseBean stringToBean(String arg) {
		return null;
	}
}
