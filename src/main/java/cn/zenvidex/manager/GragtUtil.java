/*
 * Computes inverse-distance-squared interpolation weights for monitoring stations around a point.
 * initPmPoint gives each station a raw weight of 1/d², then initRi0 divides each raw weight by
 * their sum so the weights add up to 1. The station map from the last call is kept in the static
 * temp.
 */
package cn.zenvidex.manager;

import cn.symevia.pm.bean.PonitswBean;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 插值计算工具类
 * 
 */
public class GragtUtil {
	/**
	 * 日期SimpleDateFormat
	 */
	private static SimpleDateFormat dataFormat2=new SimpleDateFormat("yyyyMMddHHmmss");
	public static int x=550;
	public static int y=550;
	/**
	 * 缓存计算参数
	 */
	public static Map<String,Object> temp=new HashMap<String,Object>();
	
	/**
	 * 按距离平方的倒数计算各站点的权重
	 * @param pmap 监测站点数据
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public static Map<String,Object> initPmPoint(Map<String,Object> pmap,double latitude,double longitude){
		// pmap must hold stations under the keys "0" to "n-1"; a missing key makes p null and the
		// next line throws.
		Map<String,Object> pmaptemp=new HashMap<String,Object>();
		for (int k = 0; k < pmap.size(); k++) {
			PonitswBean p=(PonitswBean) pmap.get(k+"");
			double x1=Math.pow((p.getX()- longitude),2); 
			double y1=Math.pow((p.getY()- latitude),2); 
			// Squaring the square root leaves 1/(dx²+dy²); for example, squared distances 1 and 4
			// give raw weights 1 and 0.25.
			double r0=1/Math.pow(Math.sqrt(x1 + y1),2);
			pmaptemp.put(k+"_"+p.getPid(), r0);
		}
		return  initRi0(pmap,pmaptemp,latitude,longitude);
	}
	/**
	 * 求Ri0值
	 * 
	 * @param pmap
	 * @param pmaptemp
	 * @param latitude
	 * @param longitude
	 */
	public static Map<String,Object> initRi0(Map<String,Object> pmap,Map<String,Object> pmaptemp,double latitude,double longitude){
		Map<String,Object> inittemp=new HashMap<String,Object>();
		for (int k = 0; k < pmaptemp.size(); k++) {
			PonitswBean p=(PonitswBean) pmap.get(k+"");
			double r0=(Double) pmaptemp.get(k+"_"+p.getPid());
			double ri=0;
			for (int l = 0; l < pmaptemp.size(); l++) {
				PonitswBean p0=(PonitswBean) pmap.get(l+"");
				ri=ri+(Double) pmaptemp.get(l+"_"+p0.getPid());
			}
			// 与站点重合时该站点权重为1，其余为0
			double Ri0=Double.isInfinite(r0)?1:r0/ri;
			// Keys come out as "k_pid_r0", one per station.
			inittemp.put(k+"_"+p.getPid()+"_r0",Ri0);
		}
		// temp keeps the station map from the latest call, not the computed weights.
		temp=pmap;
		return  inittemp;
	}
	
	/**
	 * 未实现，始终返回 null
	 */
	public static String getvaluebyRi0(Map<String,Object> pmap,double latitude,double longitude){
		return null;
		
	}
	
	
}
