package com.selnorio.weapp.standin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's GL, which is not rebuilt here: a GL10 that records each call it gets
 * with its arguments, such as "glViewport(0, 0, 640, 480)", and draws nothing.
 */
public final class RecordingGL implements InvocationHandler
{
    public final List<String> calls = new ArrayList<String>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
    {
        List<String> values = new ArrayList<String>();
        for (int i = 0; args != null && i < args.length; i++)
        {
            values.add(String.valueOf(args[i]));
        }
        calls.add(method.getName() + "(" + String.join(", ", values) + ")");
        // Calls that return a value get the type's zero.
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
