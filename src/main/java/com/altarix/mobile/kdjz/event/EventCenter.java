/*
 * Keeps a static list of subscriber objects and a per-class cache of their handler methods, and
 * delivers each posted event to them by reflection on the main thread. post either delivers at
 * once or hands a runnable to a main-looper Handler made on first use. deliver builds the event's
 * class chain, walks subscribers in list order, and invokes every cached method whose parameter
 * type is in that chain. An exception thrown by a handler is logged, and delivery goes on to the
 * remaining methods.
 */
package com.altarix.mobile.kdjz.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A posted event goes, on the main thread, to every public one-argument
 * method of each registered object whose parameter type is the event's class or one of its
 * superclasses below Object (BaseEvent for the app's events). The method name does not matter
 * and a @Subscribe annotation is not needed; annotated methods are delivered the same way. A post
 * made on the main thread is delivered before post returns; a post from another thread is handed
 * to the main thread. Objects get events in the order they registered.
 */
public class EventCenter {
    private static final String TAG = "EventCenter";

    /**
     * Copy-on-write, so delivery can iterate while handlers register or unregister; the
     * synchronized blocks stop register's contains-then-add check from adding an object twice.
     */
    private static final List<Object> subscribers = new CopyOnWriteArrayList<>();
    /**
     * Filled the first time a class receives an event and kept for the life of the process.
     */
    private static final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    public static void register(Object subscriber) {
        synchronized (subscribers) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    public static void unRegister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public static void post(final Object event) {
        // Comparing loopers makes main-thread posts run synchronously, nested inside the caller's
        // own call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    /**
     * synchronized so two background posts cannot create two Handlers.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliver(Object event) {
        List<Class<?>> eventTypes = new ArrayList<>();
        // For example, ForegroundChangeEvent gives [ForegroundChangeEvent, BaseEvent]; interfaces
        // are not in the chain, so a handler typed by an interface gets nothing.
        for (Class<?> c = event.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            eventTypes.add(c);
        }
        // Iterates a snapshot, so an object registered by a handler during this post gets nothing
        // from it.
        for (Object subscriber : subscribers) {
            for (Method method : handlersOf(subscriber.getClass())) {
                // An object unregistered by an earlier handler of this same post gets nothing more.
                if (eventTypes.contains(method.getParameterTypes()[0]) && subscribers.contains(subscriber)) {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private static List<Method> handlersOf(Class<?> clazz) {
        List<Method> methods = methodCache.get(clazz);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Method m : clazz.getMethods()) {
                // Inherited public methods count as well; an Object or primitive parameter is
                // excluded, so methods such as equals(Object) never match.
                if (m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())
                        && !m.isBridge() && !m.isSynthetic() && !m.getParameterTypes()[0].isPrimitive()
                        && m.getParameterTypes()[0] != Object.class) {
                    methods.add(m);
                }
            }
            // Two threads may build the list for the same class at once; the later put replaces an
            // equal list.
            methodCache.put(clazz, methods);
        }
        return methods;
    }

    /**
     * A handler's own exception arrives wrapped and is logged by its cause; the caller's loop then
     * moves on to the next method.
     */
    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            // Handlers of classes that are not public (anonymous, package-private) need this.
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not deliver " + event.getClass().getSimpleName() + " to "
                    + subscriber.getClass().getName() + "." + method.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not reach " + method, e);
        }
    }
}
