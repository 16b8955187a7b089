/*
 * Contract for objects that can report a list of document id strings.
 */
package com.syvevan.services.mobius.common.pojo;

import java.util.List;

public interface DocumentIdsHolder {

    List<String> getDocumentIds();

}
