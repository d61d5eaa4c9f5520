/*
 * Wraps one target object and its class so that methods, constructors and fields, private ones
 * included, can be reached by name. A Reflect either wraps an existing object or builds one from a
 * class name through a declared constructor. The static-method helpers replace the wrapped object
 * with their result. Lookups use getDeclaredMethod on the wrapped class, with parameter types
 * derived from argument values by getClassTypes. As a result, only methods declared on that exact
 * class with exactly matching parameter types are found. The class-name constructors and invoke
 * methods print and swallow exceptions; the lookup and field helpers throw them.
 */
package com.quavorio.hkremote.device.bt.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflect {

	private Object mObject;

	/**
	 * Null if Class.forName failed; every later lookup then throws NullPointerException, which the
	 * invoke methods swallow.
	 */
	private Class<?>   mClass;

	public static Class<?>[] getInnerClasses(String className) throws Exception {
		return Class.forName(className).getDeclaredClasses();
	}

	/**
	 * Takes the binary name, such as Outer$Inner, since Class.forName does not accept Outer.Inner.
	 */
	public static Class<?> getInnerClass(String innerClass) throws Exception {
		return Class.forName(innerClass);
	}

	/**
	 * The constructor is found from the runtime types of args, with wrappers mapped to primitives.
	 * A null element throws NullPointerException out of this constructor, because getClassTypes
	 * runs outside the try.
	 */
	public Reflect(String className, Object[] args) {
		try {
			mClass = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initConstructor(args);
	}

	/**
	 * Use this form when a parameter is an interface, a superclass or a boxed type, or when an
	 * argument is null, since argsClass is used as given.
	 */
	public Reflect(String className, Class<?>[] argsClass, Object[] args) {
		try {
			mClass = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initConstructorByClassType(argsClass, args);
	}

	/**
	 * object must be non-null, or getClass throws.
	 */
	public Reflect(Object object, boolean ise) {
		this.mObject = object;
		mClass = object.getClass();
	}

	private void initConstructor(Object[] args) {

		Class<?>[] argsClass = getClassTypes(args);
		try {
			Constructor<?> constructor = mClass.getDeclaredConstructor(argsClass);
			constructor.setAccessible(true);
			mObject = constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initConstructorByClassType(Class<?>[] argsClass, Object[] args) {
		try {
			Constructor<?> constructor = mClass.getDeclaredConstructor(argsClass);
			constructor.setAccessible(true);
			mObject = constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param methodName
	 * @param values
	 *            该方法需要的参数
	 * @ Explain 调用静态方法,并为mObject赋值。
	 * */
	public void invokeStaticInstanceMethod(String methodName, Object... values) {
		Class<?>[] argsClass = getClassTypes(values);
		Method stubMethod;
		try {
			stubMethod = mClass.getDeclaredMethod(methodName, argsClass);
			stubMethod.setAccessible(true);
			// For a static method the receiver argument is ignored. The result replaces mObject,
			// so later instance calls target the returned object, or null if the method is void.
			mObject = stubMethod.invoke(mClass, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param methodName
	 * @param argsClass
	 *            该方法的参数类型
	 * @param values
	 *            该方法需要的参数
	 * @ Explain 调用静态方法,并为mObject赋值。
	 * */
	public void invokeStaticInstanceMethodByClassType(String methodName, Class<?>[] argsClass, Object... values) {
		Method stubMethod;
		try {
			stubMethod = mClass.getDeclaredMethod(methodName, argsClass);
			stubMethod.setAccessible(true);
			mObject = stubMethod.invoke(mClass, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null return can mean the method returned null or was void, or that lookup or invocation
	 * failed. Exceptions thrown by the method itself arrive wrapped in InvocationTargetException
	 * and are swallowed too.
	 */
	public <T> T invokeStubMethod(String methodName, Object... values) {
		try {
			Method method = getFindStubMethod(methodName, values);
			method.setAccessible(true);
			return (T) method.invoke(mObject, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * values must still fit argsClass at invoke time; a mismatch raises IllegalArgumentException,
	 * and this method returns null.
	 */
	public <T> T invokeStubMethodByClasstype(String methodName, Class<?>[] argsClass, Object... values) {
		try {
			Method method = getFindStubMethodByClasstype(methodName, argsClass, values);
			method.setAccessible(true);
			return (T) method.invoke(mObject, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected Method getFindStubMethod(String methodName, Object... values) throws Exception {
		return getFindMethod(mClass, methodName, values);
	}

	protected Method getFindStubMethodByClasstype(String methodName, Class<?>[] argsClass, Object... values) throws Exception {
		return getFindMethodByClasstype(mClass, methodName, argsClass, values);
	}

	protected Method getFindMethod(Class<?> c, String methodName, Object... values) throws Exception {
		Class<?>[] argsClass = getClassTypes(values);
		Method stubMethod = c.getDeclaredMethod(methodName, argsClass);
		stubMethod.setAccessible(true);
		return stubMethod;
	}

	protected Method getFindMethodByClasstype(Class<?> c, String methodName, Class<?>[] argsClass, Object... values) throws Exception {
		Method stubMethod = c.getDeclaredMethod(methodName, argsClass);
		stubMethod.setAccessible(true);
		return stubMethod;
	}

	public <T> T getStubField(String name) throws Exception {
		// Only fields declared on the wrapped class itself are found; for a static field mObject
		// is ignored.
		Field field = mClass.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(mObject);
	}

	// 包装类型映射为对应的基本类型，用于查找以基本类型为参数的方法
	private Class<?>[] getClassTypes(Object... values) {
		// Example: values (5, "a", true) give {int.class, String.class, boolean.class}, so a
		// method declared with (Integer, String, Boolean) is not found. Byte and Character keep
		// their wrapper class, and a null element throws NullPointerException.
		Class<?>[] classTypes = new Class<?>[values.length];
		int i = 0;
		for (Object object : values) {
			if (object.getClass().equals(Integer.class)) {
				classTypes[i] = int.class;
				i++;
			} else if (object.getClass().equals(Long.class)) {
				classTypes[i] = long.class;
				i++;
			} else if (object.getClass().equals(Short.class)) {
				classTypes[i] = short.class;
				i++;
			} else if (object.getClass().equals(Double.class)) {
				classTypes[i] = double.class;
				i++;
			} else if (object.getClass().equals(Float.class)) {
				classTypes[i] = float.class;
				i++;
			} else if (object.getClass().equals(Boolean.class)) {
				classTypes[i] = boolean.class;
				i++;
			} else {
				classTypes[i] = object.getClass();
				i++;
			}
		}
		return classTypes;
	}
}
