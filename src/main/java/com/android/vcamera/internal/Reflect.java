/*
 * Static helpers that find classes by name and reach fields, methods and constructors through
 * reflection. Each lookup calls setAccessible, except getDeclaredMethodByName. Empty names throw
 * IllegalArgumentException. Most reflective failures print a stack trace and return null, so
 * callers cannot tell failure from a genuine null result.
 */
package com.android.vcamera.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class Reflect {
    /**
     * Reads a field declared on className itself, not an inherited one; target may be null for a
     * static field.
     */
    public static Object getField(Object target, String className, String fieldName) {
        // Only the empty string is rejected here; a null className or fieldName fails with
        // NullPointerException at equals, outside the try.
        if (!className.equals("")) {
            if (fieldName.equals("")) {
                throw new IllegalArgumentException("fieldName null");
            } else {
                try {
                    Class cls = Class.forName(className);
                    Field field = cls.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            throw new IllegalArgumentException("className null");
        }
    }

    /**
     * Looks up a method declared on className itself, using the runtime class of each argument as
     * the parameter type, so types must match exactly. An int argument arrives boxed as Integer
     * and will not find an int parameter. A subclass instance will not match a supertype
     * parameter. A null argument throws at getClass, which is caught and returns null. An
     * exception thrown by the invoked method is also swallowed into null.
     */
    public static Object invokeMethod(String className, Object target, String methodName, Object... args) {
        if (!className.equals("")) {
            if (methodName.equals("")) {
                throw new IllegalArgumentException("methodName null");
            } else {
                try {
                    Class cls = Class.forName(className);
                    Class[] classArray = new Class[args.length];

                    int i = 0;
                    for(int length = args.length; i < length; i++) {
                        classArray[i] = args[i].getClass();
                    }

                    Method m = cls.getDeclaredMethod(methodName, classArray);
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            throw new IllegalArgumentException("className null");
        }
    }

    /**
     * The explicit parameterTypes avoid the exact-type matching of createInstanceAuto, so
     * primitive and supertype parameters can be selected. Failures, including a throwing
     * constructor, return null.
     */
    public static Object createInstance(String className, Class[] parameterTypes, Object[] args) {
        if (!className.equals("")) {
            try {
                Class cls = Class.forName(className);
                Constructor constructor = cls.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            throw new IllegalArgumentException("className null");
        }
    }

    /**
     * Infers constructor parameter types from the runtime classes of args, with the same limits as
     * invokeMethod: primitives, supertypes and null arguments cannot be matched, and any failure
     * returns null.
     */
    public static Object createInstanceAuto(String className, Object... args) {
        if (!className.equals("")) {
            try {
                Class cls = Class.forName(className);
                Class[] parameterTypes = new Class[args.length];
                int i = 0;

                for(int length = args.length; i < length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }

                Constructor constructor = cls.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            throw new IllegalArgumentException("className null");
        }
    }

    /**
     * Searches only methods declared on clazz itself, not inherited ones. A missing method returns
     * null without printing anything.
     */
    public static Method findMethod(Class clazz, String name, Class... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Unlike findMethod, this does not call setAccessible, so a private result must be made
     * accessible before invoke.
     */
    public static Method getDeclaredMethodByName(String className, String methodName, Class... parameterTypes) {
        if (className.equals("")) {
            throw new IllegalArgumentException("className null");
        } else if (methodName.equals("")) {
            throw new IllegalArgumentException("methodName null");
        } else {
            try {
                Class cls = Class.forName(className);
                return cls.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * getMethod also finds inherited public methods, unlike the declared-only lookups above. A
     * missing method is printed and returns null.
     */
    public static Method getPublicMethod(Class clazz, String name, Class... parameterTypes) {
        try {
            Method m = clazz.getMethod(name, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }
}
