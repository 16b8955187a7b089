/*
 * Contract for objects that can report a single document id string.
 */
package com.syvevan.services.mobius.common.pojo;

public interface DocumentIdHolder {

    String getDocumentId();

}
