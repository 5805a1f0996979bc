/*
 * Holds one monitoring point's integer id and its boxed coordinates. They are set once in the
 * constructor and only read afterwards, and x or y may be null if passed so.
 */
package cn.symevia.pm.bean;

/**
 * 监测点编号和坐标，x为经度，y为纬度
 */
public class PonitswBean {

	private int pid;
	private Double x;
	private Double y;

	public PonitswBean(int pid, Double x, Double y) {
		this.pid = pid;
		this.x = x;
		this.y = y;
	}

	public int getPid() {
		return pid;
	}

	public Double getX() {
		return x;
	}

	public Double getY() {
		return y;
	}
}
