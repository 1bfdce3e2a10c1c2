/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): hands out one instance of each service.
 */
package com.alibaba.wukong.im;

import java.util.HashMap;
import java.util.Map;

public class IMEngine {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static synchronized <T> T getIMService(Class<T> cls) {
		Object service = services.get(cls);
		if (service == null) {
			try {
				service = cls.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(cls.getName(), e);
			}
			services.put(cls, service);
		}
		return cls.cast(service);
	}
}
