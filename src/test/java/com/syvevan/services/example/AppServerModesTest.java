/*
 * Starts the example service once per app-server type, with app-server security turned on, and
 * checks the name and groups that /rest/whoami returns as JSON. start adds the enabling properties
 * after any extra settings. whoami opens and closes a RunningService around one call, and json
 * parses a response body. Types that need a logged-in container user add the LOGIN_FILTER
 * settings, and their requests carry X-AppServer-User and X-AppServer-Groups headers.
 */
package com.syvevan.services.example;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The app-server mode of the example service, one start per server type. AppServerLoginFilter plays
 * the app server where one vouches for the user.
 */
public class AppServerModesTest {

    /**
     * Two property strings, used by index and spliced into the settings of the types that need a
     * container login.
     */
    private static final String[] LOGIN_FILTER = {
            "server.filters.login.filter-class=appserver.AppServerLoginFilter",
            "server.filters.login.url-patterns=/*"};

    private RunningService start(String type, String... settings) {
        List<String> properties = new ArrayList<>(Arrays.asList(settings));
        properties.add("asg.security.app-server.enabled=true");
        properties.add("asg.security.app-server.type=" + type);
        return new RunningService(properties.toArray(new String[0]));
    }

    private JsonNode whoami(String type, String[] settings, String... headers) throws Exception {
        // try-with-resources stops the service even when the call or parsing throws.
        try (RunningService service = start(type, settings)) {
            return json(service, "/rest/whoami", headers);
        }
    }

    private static JsonNode json(RunningService service, String path, String... headers) throws Exception {
        // Headers are given as alternating names and values, as every call here passes them.
        return new ObjectMapper().readTree(service.client.get(path, headers).body());
    }

    private static List<String> groups(JsonNode answer) {
        List<String> groups = new ArrayList<>();
        // The groups array is turned into a list of strings in the order received.
        answer.get("groups").forEach(group -> groups.add(group.asText()));
        return groups;
    }

    @Test
    public void headerBasedServers() throws Exception {
        JsonNode siteMinder = whoami("SITEMINDER", new String[0],
                "SM_USER", "cn=jdoe,sn=Doe,ou=Sales,c=US,telephoneNumber=555", "SM_USERGROUPS", "cn=admins,o=acme^cn=users,o=acme");
        assertEquals("jdoe", siteMinder.get("name").asText());
        assertEquals(List.of("admins", "users"), groups(siteMinder));

        JsonNode apache = whoami("APACHE", new String[0], "A_USER", "ann", "A_USERGROUPS", "cn=ops,o=x");
        assertEquals("ann", apache.get("name").asText());
        assertEquals(List.of("ops"), groups(apache));

        JsonNode custom = whoami("CUSTOM", new String[]{"asg.security.app-server.attributes.user-name=X-User",
                "asg.security.app-server.attributes.group-names=X-Groups"}, "X-User", "kim", "X-Groups", "a,b");
        assertEquals("kim", custom.get("name").asText());
        assertEquals(List.of("a", "b"), groups(custom));
    }

    @Test
    public void iisTakesTheRequestPrincipal() throws Exception {
        String[] settings = {LOGIN_FILTER[0], LOGIN_FILTER[1], "asg.security.app-server.is-strip-domain-enabled=true"};
        assertEquals("jsmith", whoami("IIS", settings, "X-AppServer-User", "CORP\\jsmith").get("name").asText());
        // Without the user header nobody is logged in, and the answer has no name field.
        assertFalse(whoami("IIS", settings).has("name"));
    }

    @Test
    public void tomcatAuthenticatesTheRequest() throws Exception {
        // The example service's own login is switched on here, and it must supply the manager and
        // viewer roles that come back as groups.
        JsonNode tomcat = whoami("TOMCAT", new String[]{"example.tomcat-login=true"},
                "Authorization", "Basic " + Base64.getEncoder().encodeToString("tom:secret".getBytes()));
        assertEquals("tom", tomcat.get("name").asText());
        assertEquals(List.of("manager", "viewer"), groups(tomcat));
    }

    @Test
    public void webSphereAndWebLogicAnswerFromTheCallerSubject() throws Exception {
        // The LTPA flag lets the relay call below forward the caller's LTPA cookie.
        try (RunningService service = start("WEBSPHERE", LOGIN_FILTER[0], LOGIN_FILTER[1], "asg.security.app-server.ltpatokenenabled=true")) {
            String[] login = {"X-AppServer-User", "was", "X-AppServer-Groups", "realm/cn=admins"};
            JsonNode webSphere = json(service, "/rest/whoami", login);
            assertEquals("was", webSphere.get("name").asText());
            assertEquals(List.of("admins"), groups(webSphere));
            // The relayed call carries the LTPA token of the caller's subject.
            assertTrue(json(service, "/rest/whoami/relay", login).at("/headers/cookie/0").asText().contains("LtpaToken2=ltpa-was"));
        }

        JsonNode webLogic = whoami("WEBLOGIC", new String[]{LOGIN_FILTER[0], LOGIN_FILTER[1]},
                "X-AppServer-User", "wl", "X-AppServer-Groups", "Operators");
        assertEquals("wl", webLogic.get("name").asText());
        assertEquals(List.of("Operators"), groups(webLogic));
    }
}
