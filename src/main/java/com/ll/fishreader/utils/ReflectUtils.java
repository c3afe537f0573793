package com.ll.fishreader.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    /** The object's public method of that name and parameter types, its class's or inherited. */
    public static Method getMethod(Object target, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        return target.getClass().getMethod(name, parameterTypes);
    }
}
