/*
 * Defines Spring beans for the two archive helpers and for the archive write REST client. The
 * client bean is built from a load-balanced WebTarget client and those two helpers. That WebTarget
 * client must already be a bean in the context.
 */
package com.syvevan.services.rest.client;

import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.helper.ArchiveWithMetadataHelper;
import com.syvevan.services.rest.client.helper.ArchiveWithPolicyHelper;

import javax.ws.rs.client.WebTarget;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ArchiveRestClientAutoConfiguration {

    @Bean
    public ArchiveWithMetadataHelper archiveWithMetadataHelper() {
        return new ArchiveWithMetadataHelper();
    }

    @Bean
    public ArchiveWithPolicyHelper archiveWithPolicyHelper() {
        return new ArchiveWithPolicyHelper();
    }

    /**
     * Spring fills all three parameters from the context. The helpers passed in are the singleton
     * beans declared above, not new instances.
     */
    @Bean
    public ArchiveWriteRestClient archiveRestClient(LoadBalancedClient<WebTarget> client, ArchiveWithMetadataHelper archiveWithMetadataHelper, ArchiveWithPolicyHelper archiveWithPolicyHelper) {
        return new ArchiveWriteRestClient(client, archiveWithMetadataHelper, archiveWithPolicyHelper);
    }
}
