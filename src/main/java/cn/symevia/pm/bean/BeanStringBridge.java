package cn.symevia.pm.bean;

//实体和字符串转换
public interface BeanStringBridge {
	/**实体bean转为字符串**/
	public String beanToString(); 
	
	/**字符串转成实体bean**/
	public BaseBean stringToBean(String arg);
}
