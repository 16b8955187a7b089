/*
 * Fetches the repository list from a load-balanced repositories service over HTTP and turns it
 * into service-layer repository info objects. Each call asks the injected client for a target
 * through next(), sends a GET on the repositories path asking for the versioned vendor JSON type,
 * and hands the response to parseResponse. parseResponse either reads the typed entity or throws
 * RequestFailedException. The items are then copied into GeneralRepositoryInfo by one ModelMapper
 * that lasts as long as the client. Only the injected client and that mapper persist between
 * calls.
 */
package com.syvevan.services.rest.client;

import com.syvevan.mobius.view.core.common.services.pojos.ObjectType;
import com.syvevan.mobius.view.core.common.services.pojos.RecordType;
import com.syvevan.mobius.view.core.repositories.adapters.service.RepositoryService;
import com.syvevan.mobius.view.webtier.dto.RepositoryList;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.mobius.common.exception.RequestFailedException;
import com.syvevan.services.mobius.common.repositories.ResultSetType;
import com.syvevan.services.mobius.common.repositories.indexes.RepositoryIndex;
import com.syvevan.services.mobius.common.repositories.info.GeneralRepositoryInfo;
import com.syvevan.services.mobius.common.repositories.info.RepositoryCapability;
import com.syvevan.services.mobius.common.repositories.info.UniversalIndexInfo;
import com.syvevan.services.mobius.common.repositories.recordtypes.RecordTypeFederated;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.modelmapper.ModelMapper;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class RepositoriesRestClient implements RepositoryService {

    /**
     * Relative path added to the base address of whichever target next() returns.
     */
    private static final String REPOSITORY_PATH = "/rest/repositories";
    /**
     * Sent as the Accept value, so the request asks for exactly the v1 JSON representation of a
     * repository list.
     */
    private static final String APPLICATION_REPOSITORY_JSON_V1 = "application/vnd.asg-mobius-repository.v1+json";

    /**
     * Keyed to the runtime class, so a subclass logs under its own name.
     */
    private final Logger log = LogManager.getLogger(this.getClass());
    /**
     * Asked for a target once per request rather than holding a fixed address.
     */
    private final LoadBalancedClient<WebTarget> client;
    /**
     * Built once per client and reused for every item mapping; by default ModelMapper matches
     * source and destination properties by name.
     */
    private final ModelMapper modelMapper;

    /**
     * The client is stored as given without a check, so a null client fails only at the first
     * request, inside next().
     */
    public RepositoriesRestClient(LoadBalancedClient<WebTarget> client) {
        this.client = client;
        this.modelMapper = new ModelMapper();
    }

    // Picks the next load-balanced target of the repositories service.
    private WebTarget next() {
        // The name passed to the load balancer selects the repositories service; it is resolved
        // again on each call, so successive requests may reach different instances.
        return client.next("repositories");
    }

    /**
     * Only status 200 counts as success, so any other code, including another 2xx such as 204,
     * throws.
     */
    private <T> T parseResponse(Response response, GenericType<T> genericType) {
        int status = response.getStatus();
        if (status == Response.Status.OK.getStatusCode()) {
            return response.readEntity(genericType);
        } else {
            // The body is read as plain text for the message, so a 404 gives "Unexpected response
            // status code: '404'. Response body is: " followed by the body text.
            throw new RequestFailedException("Unexpected response status code: '" + response.getStatus() + "'. Response body is: " + response.readEntity(String.class));
        }
    }

    @Override
    public List<GeneralRepositoryInfo> getRepositoryList() {
        log.debug("getRepositoryList");
        final Response response = next().path(REPOSITORY_PATH)
                .request()
                .accept(APPLICATION_REPOSITORY_JSON_V1)
                .get();

        // The empty braces make an anonymous GenericType subclass, the form its protected
        // constructor needs to capture the type argument. Items map one-to-one in their original
        // order, and an empty item list gives an empty result.
        return parseResponse(response, new GenericType<RepositoryList>() {
        }).getItems()
                .stream().map(repositoryListItem -> modelMapper.map(repositoryListItem, GeneralRepositoryInfo.class))
                .collect(Collectors.toList());
    }

    @Override
    public GeneralRepositoryInfo getRepositoryInfo(String repositoryId) {
        throw new NotImplementedException();
    }

    @Override
    public List<GeneralRepositoryInfo> getRepositoryList(List<String> indexes) {
        throw new NotImplementedException();
    }

    @Override
    public List<GeneralRepositoryInfo> getRepositoryList(Set<RepositoryCapability> repositoryCapabilities) {
        throw new NotImplementedException();
    }

    @Override
    public List<GeneralRepositoryInfo> getRepositoryList(List<String> indexes, Set<RepositoryCapability> repositoryCapabilities) {
        throw new NotImplementedException();
    }

    @Override
    public Map<String, List<RecordType>> getRecordTypesForAll() {
        throw new NotImplementedException();
    }

    @Override
    public Map<String, List<RecordType>> getRecordTypes(List<String> repositories) {
        throw new NotImplementedException();
    }

    @Override
    public List<RecordTypeFederated> getRecordTypesMatrix(List<String> repositories, ResultSetType resultSetType) {
        throw new NotImplementedException();
    }

    @Override
    public List<RecordTypeFederated> getRecordTypesMatrixForAll(ResultSetType resultSetType) {
        throw new NotImplementedException();
    }

    @Override
    public List<UniversalIndexInfo> getUniversalIndexMatrixForAll(ResultSetType resultSetType) {
        throw new NotImplementedException();
    }

    @Override
    public List<UniversalIndexInfo> getUniversalIndexMatrix(List<String> repositories, ResultSetType resultSetType) {
        throw new NotImplementedException();
    }

    @Override
    public List<UniversalIndexInfo> getUniversalIndexMatrix(String repositoryId, String recordTypeName) {
        throw new NotImplementedException();
    }

    @Override
    public List<RepositoryIndex> getRepositoryIndexes(String repositoryId) {
        throw new NotImplementedException();
    }

    @Override
    public List<ObjectType> getObjectTypes(String repositoryId) {
        throw new NotImplementedException();
    }

    @Override
    public ObjectType getObjectType(String repositoryId, String objectTypeId) {
        throw new NotImplementedException();
    }
}
