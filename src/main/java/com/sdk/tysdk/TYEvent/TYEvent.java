package com.sdk.tysdk.TYEvent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small event bus. register finds the {@link Subscribe} methods (one parameter) of the subscriber's
 * class and its superclasses; post hands the event to every registered method whose parameter type
 * accepts the event's class, on the posting thread or, for {@link ThreadMode#MAIN}, on the main thread.
 * Any thread may post.
 */
public class TYEvent {
    private static final String TAG = "TYEvent";
    private static volatile TYEvent defaultInstance;

    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TYEvent getDefault() {
        if (defaultInstance == null) {
            synchronized (TYEvent.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TYEvent();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Registering an object that is already registered changes nothing.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = findMethods(subscriber.getClass());
        synchronized (subscribers) {
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object[]> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Object[] target : targets) {
            final Object subscriber = target[0];
            final Method method = (Method) target[1];
            final Object ev = event;
            if (method.getAnnotation(Subscribe.class).threadMode() == ThreadMode.MAIN && !onMain) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // It may have been unregistered while the event waited for the main thread.
                        if (isRegistered(subscriber)) {
                            invoke(subscriber, method, ev);
                        }
                    }
                });
            } else {
                invoke(subscriber, method, ev);
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + method + " threw on " + event.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        }
    }

    /**
     * Walks from the class up to its superclasses. A method overridden further down is taken once,
     * from the lowest class, so one event reaches it once.
     */
    private List<Method> findMethods(Class<?> clazz) {
        List<Method> cached = methodCache.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getAnnotation(Subscribe.class) == null || params.length != 1
                        || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                if (seen.add(method.getName() + "(" + params[0].getName() + ")")) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        methodCache.put(clazz, methods);
        return methods;
    }
}
