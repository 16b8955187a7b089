/*
 * Spring bean scope backed by a ThreadLocalMemo. get binds the bean name to its ObjectFactory in
 * the memo's underlying MutablePartialFunction and then asks the memo for the value. remove
 * forgets the memo's entry and clears that binding. Neither a contextual object nor a conversation
 * id is provided.
 */
package com.syvevan.services.toolkit.executors;

import com.syvevan.services.common.predef.MutablePartialFunction;
import com.syvevan.services.common.predef.ThreadLocalMemo;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

public class ThreadScope implements Scope {
    private final ThreadLocalMemo<String, Object> memo;

    public ThreadScope(ThreadLocalMemo<String, Object> store) {
        this.memo = store;
    }

    @Override
    public Object get(String name, ObjectFactory<?> objectFactory) {
        // The cast requires the memo to wrap a MutablePartialFunction; any other wrapped function
        // throws ClassCastException here.
        MutablePartialFunction<String, Object> origin = (MutablePartialFunction<String, Object>) memo.unwrap();
        origin.whenEqualsUse(name, objectFactory::getObject);
        // When the memo yields nothing, the caller receives null.
        return memo.apply(name).orElse(null);
    }

    @Override
    public Object remove(String name) {
        // forget() gives the removed instance, and nothing when this thread never created one.
        Object prev = memo.forget(name).orElse(null);
        MutablePartialFunction<String, Object> origin = (MutablePartialFunction<String, Object>) memo.unwrap();
        // Binding the name to null removes the factory set by get, so the name no longer maps to
        // that factory.
        origin.whenEqualsUse(name, null);

        return prev;
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback) {

    }

    @Override
    public Object resolveContextualObject(String key) {
        return null;
    }

    @Override
    public String getConversationId() {
        return null;
    }
}
