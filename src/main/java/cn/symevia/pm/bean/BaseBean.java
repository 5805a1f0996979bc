/*
 * Root bean type: string conversion plus a key naming each bean.
 */
package cn.symevia.pm.bean;

public abstract class BaseBean implements BeanStringBridge {
	public abstract String getKey();
}
