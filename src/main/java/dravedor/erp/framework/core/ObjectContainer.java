package dravedor.erp.framework.core;

import dravedor.erp.framework.exception.ERPException;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per type, made on first call: the type itself when it is concrete, else
 * &lt;Type&gt;Impl in its package. Null when neither exists.
 */
public class ObjectContainer {
	private static Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	public static synchronized <T> T getInstance(Class<T> type) {
		Object instance = instances.get(type);
		if (instance == null) {
			try {
				Class<?> implClass = type.isInterface() || Modifier.isAbstract(type.getModifiers())
						? Class.forName(type.getName() + "Impl") : type;
				instance = implClass.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				return null;
			} catch (ReflectiveOperationException e) {
				throw new ERPException(String.format("创建%s的实例错误", type.getName()), e);
			}
			instances.put(type, instance);
		}
		return type.cast(instance);
	}
}
