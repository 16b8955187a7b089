/*
 * Declares Spring beans that expose four Mobius service interfaces, each backed by a REST client
 * built over the same LoadBalancedClient<WebTarget> that the container supplies as the method
 * argument. The methods keep no state and use only their argument. This lets the context
 * initializer in this package call them directly on a plain instance, without Spring processing
 * the class.
 */
package com.syvevan.services.rest.client;

import com.syvevan.mobius.view.webtier.vdrnet.services.archive.delete.MobiusArchiveDeleteService;
import com.syvevan.mobius.view.webtier.vdrnet.services.archive.migrate.MobiusArchiveMigrateService;
import com.syvevan.mobius.view.webtier.vdrnet.services.dbxmlentities.MobiusDBXmlService;
import com.syvevan.mobius.view.webtier.vdrnet.services.fti.MobiusFTIService;
import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.archive.delete.MobiusArchiveDeleteServiceRestClient;
import com.syvevan.services.rest.client.archive.migrate.MobiusArchiveMigrateServiceRestClient;
import com.syvevan.services.rest.client.dbxmlentities.MobiusDBXmlRestClient;
import com.syvevan.services.rest.client.fti.MobiusFTIRestClient;

import javax.ws.rs.client.WebTarget;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MobiusDataManagerRestClientAutoConfiguration {

    @Bean
    public MobiusArchiveDeleteService mobiusArchiveDeleteService(LoadBalancedClient<WebTarget> client) {
        // Every factory passes the shared load-balanced client unchanged; the delete client, for
        // one, asks it for a target on each request rather than at construction.
        return new MobiusArchiveDeleteServiceRestClient(client);
    }
    
    @Bean
    public MobiusFTIService mobiusFTIService(LoadBalancedClient<WebTarget> client) {
        return new MobiusFTIRestClient(client);
    }
    
    @Bean
    public MobiusDBXmlService mobiusDBXmlService(LoadBalancedClient<WebTarget> client) {
    	return new MobiusDBXmlRestClient(client);
    }
    
    @Bean
    public MobiusArchiveMigrateService mobiusArchiveMigrateService(LoadBalancedClient<WebTarget> client) {
    	return new MobiusArchiveMigrateServiceRestClient(client);
    }

}
