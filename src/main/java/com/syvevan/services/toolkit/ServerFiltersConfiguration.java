/*
 * Binds the filter definitions to a map from filter name to its definition. Being a HashMap, it
 * keeps no order among entries, and a repeated name replaces the earlier definition. Each
 * definition starts with an empty pattern list, an empty parameter map, order 0 and async false,
 * so only filterClass must be set.
 */
package com.syvevan.services.toolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;


/**
 * The servlet filters declared under server.filters: each key is a filter name, each value its
 * {@link FilterDefinition}.
 */
public class ServerFiltersConfiguration extends HashMap<String, ServerFiltersConfiguration.FilterDefinition> {

    /**
     * filterClass names a javax.servlet.Filter built through Spring; initParameters reach its
     * FilterConfig.
     */
    public static class FilterDefinition {
        /**
         * Class name as text; loading and checking it happen elsewhere.
         */
        private String filterClass;
        /**
         * Empty mutable collection by default; the setter replaces it whole.
         */
        private Collection<String> urlPatterns = new ArrayList<>();
        /**
         * 0 unless configured, because it is a primitive int.
         */
        private int order;
        /**
         * Empty by default; each entry is a name and value pair for the filter's configuration.
         */
        private Map<String, String> initParameters = new HashMap<>();
        /**
         * False unless configured.
         */
        private boolean async;

        public String getFilterClass() {
            return filterClass;
        }

        public void setFilterClass(String filterClass) {
            this.filterClass = filterClass;
        }

        public Collection<String> getUrlPatterns() {
            return urlPatterns;
        }

        public void setUrlPatterns(Collection<String> urlPatterns) {
            this.urlPatterns = urlPatterns;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public Map<String, String> getInitParameters() {
            return initParameters;
        }

        public void setInitParameters(Map<String, String> initParameters) {
            this.initParameters = initParameters;
        }

        public boolean isAsync() {
            return async;
        }

        public void setAsync(boolean async) {
            this.async = async;
        }
    }
}
