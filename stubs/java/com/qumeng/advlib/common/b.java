/* Stand-in for the QuMeng ad SDK's class registry: each SDK type maps to the module's class. */
package com.qumeng.advlib.common;

import java.util.concurrent.ConcurrentHashMap;

public class b {
    private static final b INSTANCE = new b();
    private final ConcurrentHashMap<Class<?>, Class<?>> classes = new ConcurrentHashMap<>();

    public static b c() {
        return INSTANCE;
    }

    public Class<?> b(Class<?> key) {
        return classes.get(key);
    }

    public void a(Class<?> key, Class<?> impl) {
        classes.put(key, impl);
    }
}
