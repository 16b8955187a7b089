/*
 * Holds a document id as an ordered list of name/value pairs, with lookup by key name,
 * replace-by-key insertion and deep copying. Equality compares the whole list in order. Hashing
 * skips the signature, content-filter hash and crypto-version entries, so ids that differ only in
 * those entries get the same hash but are still unequal.
 */
package com.syvevan.services.mobius.common.pojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AdapterDocumentId {

    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_CONTENT_FILTER_HASH = "cfsignature";
    public static final String TCI_CRYPTO_VERSION = "tcicryptoversion";

    /**
     * Keys left out of hashCode; Arrays.asList gives a fixed-size list here.
     */
    private static final List<String> systemKeys = Arrays.asList(KEY_SIGNATURE, KEY_CONTENT_FILTER_HASH, TCI_CRYPTO_VERSION);

    private List<NameValuePair> nameValuePairs;

    public AdapterDocumentId() {
        this.nameValuePairs = new ArrayList<>();
    }

    public AdapterDocumentId(List<NameValuePair> nameValuePairs) {
        // Copies the list but not the pairs, so a later change to a shared pair object shows up in
        // this id too.
        this.nameValuePairs = new ArrayList<>(nameValuePairs);
    }

    public AdapterDocumentId copy() {
        // Deep copy: each pair is cloned, unlike the list constructor, so the copy can be edited
        // without touching this id.
        final List<NameValuePair> copiedNameValuePairs = this.nameValuePairs.stream().map(NameValuePair::clone).collect(Collectors.toList());

        return new AdapterDocumentId(copiedNameValuePairs);
    }

    public AdapterDocumentId(AdapterDocumentId adapterDocumentId) {
        this.nameValuePairs = new ArrayList<>();

        for (NameValuePair nameValuePair : adapterDocumentId.getNameValuePairs()) {
            this.nameValuePairs.add(nameValuePair.clone());
        }
    }

    public List<NameValuePair> getNameValuePairs() {
        // Returns the live list, so changes made through it change this id, its equality and its
        // hash.
        return nameValuePairs;
    }

    public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
        this.nameValuePairs = new ArrayList<>(nameValuePairs);
    }

    public NameValuePair getNameValuePair(String name) {
        // With several pairs under one key, which the constructors or setter can produce, findAny
        // does not fix which one is returned; null when none match.
        return nameValuePairs.stream().filter(p -> p.getKeyName().equals(name)).findAny().orElse(null);
    }

    public void addNameValuePair(NameValuePair pair) {
        // Removing first keeps one pair per key, but the new pair goes to the end: [a, b] plus a
        // new a gives [b, a], which is not equal to the old order.
        removeNameValuePair(pair.getKeyName());
        nameValuePairs.add(pair);
    }

    public void removeNameValuePair(String name) {
        nameValuePairs.removeIf(p -> name.equals(p.getKeyName()));
    }

    public boolean existsNameValuePair(String name) {
        return nameValuePairs.stream().anyMatch(p -> name.equals(p.getKeyName()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdapterDocumentId that = (AdapterDocumentId) o;

        return nameValuePairs != null ? nameValuePairs.equals(that.nameValuePairs) : that.nameValuePairs == null;
    }

    public String[] getKeys() {
        String[] keys = new String[nameValuePairs.size()];

        for (int i = 0; i < nameValuePairs.size(); i++) {
            keys[i] = nameValuePairs.get(i).getKeyName();
        }

        return keys;
    }

    public String getDocumentIdItem(String key) {
        NameValuePair nameValuePair = getNameValuePair(key);

        return nameValuePair == null ? null : nameValuePair.getKeyValue();
    }

    @Override
    public String toString() {
        return "AdapterDocumentId{" +
                nameValuePairs +
                '}';
    }

    /*
     * The hashCode is not dependent on the system keys
     * (signature, content filter hash and crypto version)
     */
    @Override
    public int hashCode() {
        if (this.nameValuePairs == null) {
            return 0;
        }

        return this.nameValuePairs.stream().filter(pair -> {
            return !systemKeys.contains(pair.getKeyName());
        }).collect(Collectors.toList()).hashCode();
    }


}
