/*
 * Bean factory post-processor that registers the supplied ThreadScope under the name "thread", so
 * beans declared with that scope resolve through it.
 */
package com.syvevan.services.toolkit.executors;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class ThreadScopeBeanFactoryPostProcessor implements BeanFactoryPostProcessor {

    private final ThreadScope threadScope;

    public ThreadScopeBeanFactoryPostProcessor(ThreadScope threadScope) {
        this.threadScope = threadScope;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // This runs before the bean factory creates ordinary beans, so the scope is already known
        // when thread-scoped definitions are resolved.
        beanFactory.registerScope("thread", threadScope);
    }
}
