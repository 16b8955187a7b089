/*
 * Concrete enterprise document id built from an original string, a repository id and an adapter
 * id. It narrows equality and hashing to those three fields, so the inherited hash string and
 * document id play no part. It can also produce an independent copy.
 */
package com.syvevan.services.mobius.common.pojo;

import java.util.Objects;

public class EnterpriseDocumentIdImpl extends EnterpriseDocumentId {

    public EnterpriseDocumentIdImpl() {
    }

    /**
     * Stores the adapter id by reference; use copy() to get an independent instance.
     */
    public EnterpriseDocumentIdImpl(String originalString, String repositoryId, AdapterDocumentId adapterDocumentId) {
        super.originalString = originalString;
        super.repositoryId = repositoryId;
        super.adapterDocumentId = adapterDocumentId;
    }

    public EnterpriseDocumentIdImpl copy() {
        // Needs a non-null adapter id. Its pairs are cloned, while the two strings are shared,
        // which needs no copy because Java strings are immutable.
        return new EnterpriseDocumentIdImpl(this.originalString, this.repositoryId, this.adapterDocumentId.copy());
    }

    @Override

    public AdapterDocumentId getAdapterDocId() {
        return adapterDocumentId;
    }

    @Override
    public void setAdapterDocId(AdapterDocumentId adapterDocumentId) {
        this.adapterDocumentId = adapterDocumentId;
    }

    @Override
    public String getRepositoryId() {
        return repositoryId;
    }

    @Override
    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    @Override
    public String getOriginalString() {
        return originalString;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void trim() {

    }

    @Override
    public String getHashCode() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Casting to the base type works because getClass has already matched.
        EnterpriseDocumentId that = (EnterpriseDocumentId) o;
        return Objects.equals(originalString, that.originalString) &&
                Objects.equals(repositoryId, that.repositoryId) &&
                Objects.equals(adapterDocumentId, that.adapterDocumentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originalString, repositoryId, adapterDocumentId);
    }

    @Override
    public String toString() {
        // The original string is left out of the printed form.
        return "EnterpriseDocumentIdImpl{" +
                "repositoryId='" + repositoryId + '\'' +
                ", adapterDocumentId=" + adapterDocumentId +
                '}';
    }
}
