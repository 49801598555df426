/*
 * Wraps reflection lookups and calls so that a missing class or method, an inaccessible method, or
 * an exception thrown by the invoked method yields null rather than an exception.
 */
package util.reflect

import android.content.Context

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtils {
    @JvmStatic
    fun forName(className: String): Class<*>? = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        null
    }

    @JvmStatic
    fun loadClassWithContext(context: Context, className: String): Class<*>? =
        try {
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            null
        }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        try {
            // Finds methods declared on clazz itself at any visibility, excluding inherited ones;
            // findPublicMethod uses getMethod for public and inherited ones.
            return clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        }
    }

    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        try {
            return clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, target: Any?, vararg args: Any?): Any? {
        try {
            // clazz.cast lets a null target through but throws an uncaught ClassCastException for
            // a non-instance.
            return method.invoke(clazz.cast(target), *args)
        } catch (e: IllegalAccessException) {
            return null
        } catch (e: InvocationTargetException) {
            return null
        }

    }
}
