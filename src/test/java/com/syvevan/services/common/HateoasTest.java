/*
 * Tests the resource wrappers: paging a list, or a sorted and filtered map, with links derived
 * from the self link; building a tree from a children function; and a Link's JSON round trip
 * through Jackson.
 */
package com.syvevan.services.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.hateoas.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.*;

public class HateoasTest {

    @Test
    public void stripPageAddsSelfPrevAndNextLinks() {
        List<Integer> numbers = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        // Pages count from 1, so page 2 of size 3 over seven items holds elements 4 to 6 and the
        // total stays 7; self, prev and next copy the self href with page and size parameters
        // added.
        ResourceList<Integer> page = Resources.of(numbers)
                .add(new Link("self", "/items"))
                .stripPage(2, 3);
        assertEquals(Arrays.asList(4, 5, 6), page.unwrap());
        assertEquals(7, page.getPagination().getTotalSize());
        assertEquals("/items?page=2&size=3", page.findLinkByRel("self").get().getHref());
        assertEquals("/items?page=1&size=3", page.findLinkByRel("prev").get().getHref());
        assertEquals("/items?page=3&size=3", page.findLinkByRel("next").get().getHref());
    }

    @Test
    public void filteredMapKeepsItsSortOrderForPaging() {
        // Map.of has no set order, so the reverse key sort gives d, c, b, a. The filter drops c,
        // and page 1 of size 2 keeps d then b, which shows paging follows the sorted order.
        ResourceMap<Integer> page = Resources.of(Map.of("a", 1, "b", 2, "c", 3, "d", 4))
                .sortByKey(Comparator.reverseOrder())
                .filter((key, item) -> !key.equals("c"))
                .add(new Link("self", "/items"))
                .stripPage(1, 2);
        assertEquals(List.of("d", "b"), new ArrayList<>(page.getItems().keySet()));
    }

    @Test
    public void buildTreeFollowsChildren() {
        // The function returns null to end a branch: a has a1 and a2, those have a11, a12 and a21,
        // a22, and three-letter names stop.
        ResourceNode<String> tree = Resources.buildTree("a",
                name -> name.length() < 3 ? Arrays.asList(name + "1", name + "2") : null);
        assertEquals(2, tree.getChildren().size());
        assertEquals(Arrays.asList("a11", "a12"), tree.getChildren().get(0).getChildren().stream()
                .map(Resource::getContent).collect(Collectors.toList()));
        // setContent swaps the root's content to an Integer while keeping its child list.
        ResourceNode<Integer> lengths = tree.setContent(1);
        assertEquals(Integer.valueOf(1), lengths.getContent());
        assertEquals(2, lengths.getChildren().size());
    }

    @Test
    public void linkSurvivesJsonRoundTrip() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        Link link = new Link("child", "/a/b", "GET", "B").setNavigable(true).setParent(false);
        Link read = mapper.readValue(mapper.writeValueAsString(link), Link.class);
        assertEquals("/a/b", read.getHref());
        assertEquals("GET", read.getMethod());
        assertEquals(Boolean.TRUE, read.isNavigable());
        assertEquals(Boolean.FALSE, read.isParent());
        // Comparing through lists uses Link.equals, so the link read back must equal the original.
        assertEquals(Collections.singletonList(read), Collections.singletonList(link));
    }
}
