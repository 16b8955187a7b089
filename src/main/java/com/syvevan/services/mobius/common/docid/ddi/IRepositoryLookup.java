/*
 * Supplies the repository name-to-id table and reports when it has changed.
 */
package com.syvevan.services.mobius.common.docid.ddi;

import java.util.Map;

public interface IRepositoryLookup {
    public Map<String, String> getMap();
    public boolean changed();
}
