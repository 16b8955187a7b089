/*
 * Captures, replaces and clears a thread's ThreadLocal values by reaching, through reflection,
 * into Thread's threadLocals and inheritableThreadLocals fields and into the JDK's
 * ThreadLocal.ThreadLocalMap. getThreadContext copies the entry table of each map into a
 * ThreadContext, where empty stands for a thread with no map. replaceThreadContext writes a copy
 * of a saved table into a target thread, or clears that field when the saved side is empty. Copied
 * entries are new Entry objects that point to the same ThreadLocal keys and the same value
 * objects, so the values themselves are shared. Any reflection failure, such as setAccessible
 * being refused, comes back wrapped in a RuntimeException.
 */
package com.syvevan.services.common.predef;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class Threads {

    private Threads() {}


    /**
     * Each Optional holds the raw Object[] entry table of one map, or is empty when the thread had
     * no map of that kind.
     */
    public static class ThreadContext {
        private final Optional<Object> threadLocals;
        private final Optional<Object> inheritableThreadLocals;


        public ThreadContext(Optional<Object> threadLocals, Optional<Object> inheritableThreadLocals) {
            this.threadLocals = threadLocals;
            this.inheritableThreadLocals = inheritableThreadLocals;
        }

        public Optional<Object> getThreadLocals() {
            return threadLocals;
        }

        public Optional<Object> getInheritableThreadLocals() {
            return inheritableThreadLocals;
        }

        @Override
        public String toString() {
            return "ThreadContext{" +
                    "threadLocals=" + threadLocals +
                    ", inheritableThreadLocals=" + inheritableThreadLocals +
                    '}';
        }
    }


    public static ThreadContext getThreadContext() {
        return getThreadContext(Thread.currentThread());
    }

    public static ThreadContext getThreadContext(Thread thread) {
        return new ThreadContext(
                copyThreadLocals(thread, "threadLocals"),
                copyThreadLocals(thread, "inheritableThreadLocals")
        );
    }


    public static void replaceThreadContext(ThreadContext context) {
        replaceThreadContext(Thread.currentThread(), context);
    }

    public static void replaceThreadContext(Thread thread, ThreadContext context) {
        replaceThreadContextFor("threadLocals", thread, context.getThreadLocals());
        replaceThreadContextFor("inheritableThreadLocals", thread, context.getInheritableThreadLocals());
    }

    public static void clearThreadContext() {
        clearThreadContext(Thread.currentThread());
    }

    public static void clearThreadContext(Thread thread) {
        clearThreadLocals(thread, "threadLocals");
        clearThreadLocals(thread, "inheritableThreadLocals");
    }

    private static void replaceThreadContextFor(String type, Thread thread, Optional<Object> threadLocals) {
        if (threadLocals.isPresent()) {
            // A present table is installed; an empty one clears the field, so the thread gets a
            // new map the next time one of its ThreadLocals is set.
            applyThreadLocals(thread, type, threadLocals.get());
        } else {
            clearThreadLocals(thread, type);
        }
    }


    private static Optional<Object> copyThreadLocals(Thread thread, String fieldName) {
        try {
            Field mapField = Thread.class.getDeclaredField(fieldName);
            mapField.setAccessible(true);
            Object map = mapField.get(thread); // java.lang.ThreadLocal.ThreadLocalMap
            if (map != null) {
                Field tableField =
                        Class.forName("java.lang.ThreadLocal$ThreadLocalMap").getDeclaredField("table");
                tableField.setAccessible(true);
                Object table = tableField.get(map);

                // Every entry is rebuilt, so the saved context does not share Entry objects with
                // the source thread, which keeps using and changing them.
                return Optional.of(threadLocalsTableDeepCopy((Object[])table));
            } else {
                return Optional.empty();
            }


        } catch (Exception e) {
            throw new RuntimeException("Failed to copy thread locals", e);
        }
    }

    private static Object[] threadLocalsTableDeepCopy(Object[] table) {
        // The copy keeps the same length and slot positions; a key's slot comes from its hash and
        // the table length, so lookups still find each entry.
        Object[] copy = Arrays.copyOf(table, table.length);
        for (int i = 0; i < copy.length; i++) {
            // Null slots stay null.
            copy[i] = threadLocalEntryCopy((WeakReference<ThreadLocal<?>>)copy[i]);
        }
        return copy;
    }

    private static Object threadLocalEntryCopy(WeakReference<ThreadLocal<?>> field) {
        if (field == null) {
            return null;
        }

        try {
            // The Entry class, its constructor and its value field are looked up again for every
            // entry copied.
            Class<?> entryClass =
                    Class.forName("java.lang.ThreadLocal$ThreadLocalMap$Entry");
            Constructor<?> constructor =
                    entryClass.getDeclaredConstructor(ThreadLocal.class, Object.class);
            constructor.setAccessible(true);

            // The key may already be null if its ThreadLocal was garbage collected; the copy then
            // keeps a null key as well.
            ThreadLocal<?> key = field.get();

            Field valueField = entryClass.getDeclaredField("value");
            valueField.setAccessible(true);
            // An Entry is itself the WeakReference, so its value field is read from the same
            // object that was passed in.
            Object value = valueField.get(field);

            return constructor.newInstance(key, value);
        } catch (Exception e) {
            throw new RuntimeException("Failed to copy thread local", e);
        }
    }


    private static void applyThreadLocals(Thread thread, String fieldName, Object threadLocals) {
        try {
            Class<?> mapClass =
                    Class.forName("java.lang.ThreadLocal$ThreadLocalMap");
            Field mapField = Thread.class.getDeclaredField(fieldName);
            mapField.setAccessible(true);

            // ensure map initialized
            Object map = mapField.get(thread);
            // A thread that has never used a ThreadLocal has no map, so one is built with a
            // throwaway ThreadLocal key and a placeholder value. Its table and size are then
            // overwritten below.
            if (map == null) {
                Constructor<?> constructor =
                        mapClass.getDeclaredConstructor(ThreadLocal.class, Object.class);
                constructor.setAccessible(true);

                map = constructor.newInstance(new ThreadLocal<>(), "init");

                mapField.set(thread, map);
            }

            Field tableField = mapClass.getDeclaredField("table");
            tableField.setAccessible(true);
            // A copy of the given table is installed, so the same context can be applied again or to
            // other threads without sharing entries.
            tableField.set(map, threadLocalsTableDeepCopy((Object[]) threadLocals));

            Field sizeField = mapClass.getDeclaredField("size");
            sizeField.setAccessible(true);
            // size is set to the number of non-null slots in the given table, which counts entries
            // whose keys were already collected.
            sizeField.set(map, (int) Arrays.stream((Object[]) threadLocals).filter(Objects::nonNull).count());
        } catch (Exception e) {
            throw new RuntimeException("Failed to set thread locals", e);
        }
    }

    private static void clearThreadLocals(Thread thread, String fieldName) {
        try {
            Field mapField = Thread.class.getDeclaredField(fieldName);
            mapField.setAccessible(true);
            // Setting the field to null drops every entry of that kind at once.
            mapField.set(thread, null);
        } catch (Exception e) {
            throw new RuntimeException("Failed to clean thread locals", e);
        }
    }

}
