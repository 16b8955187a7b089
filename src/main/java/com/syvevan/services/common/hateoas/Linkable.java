/*
 * Gives a type a list of Link objects with lookup by rel. When getLinks is non-null, add appends
 * to that same list in place; otherwise it appends to a new list. Either way it returns whatever
 * setLinks returns.
 */
package com.syvevan.services.common.hateoas;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Represent interface which adds ability to have HATEOAS links to the resource
 */
public interface Linkable {

    List<Link> getLinks();

    default Optional<Link> findLinkByRel(String rel) {
        if (rel == null || rel.isEmpty()) {
            throw new IllegalArgumentException("'rel' cannot be null or empty");
        }
        List<Link> links = getLinks();
        return links != null ? links.stream().filter(link -> rel.equals(link.getRel())).findFirst() : Optional.empty();

    }

    Linkable setLinks(List<Link> links);

    default Linkable add(Link link) {
        List<Link> links = getLinks() != null ? getLinks(): new ArrayList<>();
        links.add(link);
        return setLinks(links);
    }

}
