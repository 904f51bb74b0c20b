/*
 * Wraps an object behind a dynamic proxy of one interface so that calls to that interface's
 * methods are posted to an Android Handler and run later on the handler's thread. createProxy
 * checks its arguments, builds a MainThreadInvocationHandler that holds the interface and the
 * target, and returns the proxy cast to the interface. For each call, invoke decides how it runs.
 * Interface methods are queued as Runnables that call the target reflectively and log any
 * exception. Other methods, such as those inherited from Object, run at once on the target. A
 * queued call hands null back to its caller in place of any result.
 */
package com.ixmeto.rtd.enabler.common.proxy;

import android.os.Handler;

import com.ixmeto.rtd.enabler.common.OtherUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.logging.Logger;

public final class ProxyFactory {
    public static int lastSeed;
    public static int seed = 1;

    /**
     * Both arguments must be non-null, or a NullPointerException is raised before any proxy is
     * built. The proxy uses the interface's own class loader and implements only that one type, so
     * cls must be an interface for Proxy.newProxyInstance to accept it.
     */
    public static <T> T createProxy(Class<T> cls, T t) {
        int i = seed + 53;
        lastSeed = i % 128;
        if (i % 2 == 0) {
            if (cls == null) {
                throw new NullPointerException("Class parameter cannot be null");
            }
            if (t == null) {
                throw new NullPointerException("Instance cannot be null");
            }
            InvocationHandler mainThreadInvocationHandler = new MainThreadInvocationHandler<>(cls, t, (byte) 0);
            ClassLoader classLoader = cls.getClassLoader();
            Class[] clsArr = {cls};
            // cls.cast checks the proxy against the requested type and returns it typed as T, with
            // no unchecked cast for the caller.
            T obj = cls.cast(Proxy.newProxyInstance(classLoader, clsArr, mainThreadInvocationHandler));
            int i1 = lastSeed + 117;
            seed = i1 % 128;
            return obj;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Posts calls to the interface's methods to the handler's thread; any other call runs directly on the target.
     */
    public static final class MainThreadInvocationHandler<T> implements InvocationHandler {
        public static int lastSeed;
        public static final Logger logger;
        public static int seed;
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs this object,
         * which is the thread calling createProxy. That thread needs a Looper, and posted calls
         * run there.
         */
        public final Handler handler = new Handler();
        /**
         * Its public methods, including those inherited from superinterfaces, decide which calls
         * are queued rather than run directly.
         */
        public final Class<T> iface;
        public final T target;

        static {
            seed = 1;
            logger = Logger.getLogger(MainThreadInvocationHandler.class.getName());
            int i = lastSeed + 13;
            seed = i % 128;
        }

        // The byte parameter is ignored.
        public MainThreadInvocationHandler(Class cls, Object t, byte unused) {
            this(cls, (T) t);
        }

        public MainThreadInvocationHandler(Class<T> cls, T t) {
            this.iface = cls;
            this.target = t;
        }

        @Override
        public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            int i = lastSeed + 85;
            seed = i % 128;
            if (i % 2 != 0) {
                if (Arrays.asList(this.iface.getMethods()).contains(method)) {
                    // The Runnable captures method and args and runs after invoke has returned, so
                    // the caller never sees the target's result or exception. The args array must
                    // stay unchanged until the queued call runs.
                    this.handler.post(new Runnable() {
                        public static int lastSeed;
                        public static int seed = 1;

                        @Override
                        public final void run() {
                            int i4 = seed + 55;
                            lastSeed = i4 % 128;
                            try {
                                if (i4 % 2 == 0) {
                                    // method.invoke wraps anything the target throws in
                                    // InvocationTargetException, which the catch below receives.
                                    method.invoke(MainThreadInvocationHandler.getTarget(MainThreadInvocationHandler.this), args);
                                } else {
                                    method.invoke(MainThreadInvocationHandler.getTarget(MainThreadInvocationHandler.this), args);
                                    throw null;
                                }
                            } catch (Exception e) {
                                // A failure is logged at severe level with its stack trace and
                                // then swallowed, so the queued work simply ends.
                                MainThreadInvocationHandler.getLogger().severe("Error invoking callback method");
                                MainThreadInvocationHandler.getLogger().severe(OtherUtils.getStackTraceString(e));
                                return;
                            }
                            int i6 = lastSeed + 7;
                            seed = i6 % 128;
                            if (i6 % 2 != 0) {
                                return;
                            }
                            try {
                                throw null;
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                    });
                    int i2 = seed + 43;
                    lastSeed = i2 % 128;
                    // A queued call returns null to the proxy's caller at once.
                    return null;
                }
                // The direct path runs synchronously on the calling thread and returns the
                // target's result unchanged.
                return method.invoke(this.target, args);
            }
            Arrays.asList(this.iface.getMethods()).contains(method);
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        /**
         * Static accessor that lets the anonymous Runnable read the outer instance's target.
         */
        public static Object getTarget(MainThreadInvocationHandler mainThreadInvocationHandler) {
            int i = lastSeed + 35;
            int i1 = i % 128;
            seed = i1;
            Object obj = mainThreadInvocationHandler.target;
            int i3 = i1 + 13;
            lastSeed = i3 % 128;
            if (i3 % 2 == 0) {
                return obj;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        /**
         * Static accessor for the shared logger used when a queued call fails.
         */
        public static Logger getLogger() {
            int i = seed + 1;
            int i1 = i % 128;
            lastSeed = i1;
            Logger logger2 = logger;
            int i3 = i1 + 37;
            seed = i3 % 128;
            return logger2;
        }
    }
}
