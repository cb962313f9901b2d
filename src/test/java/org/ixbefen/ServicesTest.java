/*
 * Checks the REST service layer without any network. It covers Provider's defaults and parameter
 * map, how PeopleRestService turns getSelf and getFriends into getPerson and getPeople calls with
 * fixed group ids, and the path template each service sets in its constructor. The services are
 * abstract, so each test fills in their fetch methods with anonymous subclasses that record or
 * return fixed values.
 */
package org.ixbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.ixbefen.models.AppData;
import org.ixbefen.models.Group;
import org.ixbefen.models.Person;
import org.ixbefen.providers.Provider;
import org.ixbefen.services.AppDataRestService;
import org.ixbefen.services.GroupsRestService;
import org.ixbefen.services.PeopleRestService;
import org.junit.Test;

public class ServicesTest {

    @Test
    public void providerDefaults() {
        Provider provider = new Provider();
        assertEquals("application/json", provider.getContentType());
        assertEquals("0.8", provider.getVersion());
        assertTrue(provider.isEnabled());
        // Parameters are kept by name; two distinct names give a map of two entries.
        provider.addParameter("k", "v");
        provider.addParameter("k2", "v2");
        assertEquals("v", provider.getParameters().get("k"));
        assertEquals(2, provider.getParameters().size());
    }

    @Test
    public void peopleServiceAsksForSelfAndFriends() {
        List<String> asked = new ArrayList<>();
        Person me = new Person();
        Person[] friends = {new Person()};
        Provider provider = new Provider();
        // The overrides record the user and group ids they are asked with and return fixed
        // objects, so the test sees both what was requested and that the result is passed back
        // unchanged.
        PeopleRestService people = new PeopleRestService(provider) {
            @Override
            public Person getPerson(String userId, String groupId) {
                asked.add(userId + " " + groupId);
                return me;
            }

            @Override
            public Person[] getPeople(String userId, String groupId) {
                asked.add(userId + " " + groupId);
                return friends;
            }
        };
        assertSame(me, people.getSelf("u1"));
        assertSame(friends, people.getFriends("u1"));
        // getSelf asks with group @self and getFriends with @friends, each once, in call order.
        assertEquals(List.of("u1 @self", "u1 @friends"), asked);
        assertEquals("people/{id}/{groupId}", people.getPathTemplate());
    }

    @Test
    public void eachServiceSetsItsPathTemplate() {
        // The method bodies are never called; only the template set by the constructor is checked.
        GroupsRestService groups = new GroupsRestService(new Provider()) {
            public Group getGroup(String id, String groupId) { return null; }
            public boolean deleteGroup(String id, String groupId) { return false; }
            public Group updateGroup(String id, String groupId, Group group) { return group; }
            public Group[] getGroups(String id) { return new Group[0]; }
        };
        AppDataRestService appData = new AppDataRestService(new Provider()) {
            public AppData updateAppData(String id, String groupId, String appId, AppData d) { return d; }
            public AppData getAppData(String id, String groupId, String appId) { return null; }
            public boolean deleteAppData(String id, String groupId, String appId) { return false; }
        };
        assertEquals("groups/{id}", groups.getPathTemplate());
        assertEquals("appdata/{id}/{groupId}/{appId}", appData.getPathTemplate());
    }
}
