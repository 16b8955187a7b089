/*
 * Abstract base for an enterprise document id that ties a repository id and an adapter document id
 * to the string it was read from, plus a hash string and a document id. Subclasses decide
 * validity, trimming and the hash string. Equality uses the runtime class and all five fields.
 * Hashing uses four of them and leaves out documentId, so equal objects still hash alike.
 */
package com.syvevan.services.mobius.common.pojo;

public abstract class EnterpriseDocumentId {

    /**
     * A string value, separate from the int hashCode() method; it is compared in equals and folded
     * into that hash.
     */
    protected String hashCode;
    protected String originalString;
    protected AdapterDocumentId adapterDocumentId;
    protected String repositoryId;
    /**
     * Set only by subclasses; this class offers no accessor for it.
     */
    protected String documentId;

    public EnterpriseDocumentId() {
    }

    public AdapterDocumentId getAdapterDocId() {
        return adapterDocumentId;
    }

    public void setAdapterDocId(AdapterDocumentId adapterDocumentId) {
        this.adapterDocumentId = adapterDocumentId;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getOriginalString() {
        return originalString;
    }

    public abstract boolean isValid();

    public abstract void trim();

    public abstract String getHashCode();

    private int compare(NameValuePair[] left, NameValuePair[] right) {
        if (left != null && right != null) {
            if (left.length != right.length) {
                return left.length - right.length;
            } else {
                for (int i = 0; i < left.length; i++) {
                    int result = left[i].getKeyName().compareTo(right[i].getKeyName());
                    if (result != 0) return result;
                    result = left[i].getKeyValue().compareTo(right[i].getKeyValue());
                    if (result != 0) return result;
                }

            }

            return 0;
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means two different subclasses are never equal, even when their
        // fields match.
        if (o == null || getClass() != o.getClass()) return false;

        EnterpriseDocumentId that = (EnterpriseDocumentId) o;

        // Each field check treats two nulls as equal and null against non-null as unequal.
        if (hashCode != null ? !hashCode.equals(that.hashCode) : that.hashCode != null) return false;
        if (documentId != null ? !documentId.equals(that.documentId) : that.documentId != null) return false;
        if (originalString != null ? !originalString.equals(that.originalString) : that.originalString != null)
            return false;
        if (adapterDocumentId != null ? !adapterDocumentId.equals(that.adapterDocumentId) : that.adapterDocumentId != null)
            return false;
        return repositoryId != null ? repositoryId.equals(that.repositoryId) : that.repositoryId == null;
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme as in the other value classes; a null field contributes 0.
        int result = hashCode != null ? hashCode.hashCode() : 0;
        result = 31 * result + (originalString != null ? originalString.hashCode() : 0);
        result = 31 * result + (adapterDocumentId != null ? adapterDocumentId.hashCode() : 0);
        result = 31 * result + (repositoryId != null ? repositoryId.hashCode() : 0);
        return result;
    }
}
