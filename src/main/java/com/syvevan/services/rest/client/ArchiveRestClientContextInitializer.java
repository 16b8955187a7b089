/*
 * Registers the same three beans directly on a GenericApplicationContext, without annotation
 * scanning. It reuses the factory methods of one ArchiveRestClientAutoConfiguration instance, so
 * the objects are built exactly as the annotated configuration builds them.
 */
package com.syvevan.services.rest.client;

import com.syvevan.services.common.discovery.LoadBalancedClient;
import com.syvevan.services.rest.client.helper.ArchiveWithMetadataHelper;
import com.syvevan.services.rest.client.helper.ArchiveWithPolicyHelper;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.support.GenericApplicationContext;

public class ArchiveRestClientContextInitializer implements ApplicationContextInitializer<GenericApplicationContext> {
    @Override
    public void initialize(GenericApplicationContext context) {
        ArchiveRestClientAutoConfiguration archiveRestClientAutoConfig = new ArchiveRestClientAutoConfiguration();

        context.registerBean(ArchiveWithMetadataHelper.class, archiveRestClientAutoConfig::archiveWithMetadataHelper);
        context.registerBean(ArchiveWithPolicyHelper.class, archiveRestClientAutoConfig::archiveWithPolicyHelper);
        // The supplier runs only when the client bean is created, not while this method runs. So
        // the LoadBalancedClient bean only has to be registered by then. The helpers are looked up
        // from the context rather than built again, so the client shares the registered helper
        // beans.
        context.registerBean(ArchiveWriteRestClient.class,
                () -> archiveRestClientAutoConfig.archiveRestClient(context.getBean(LoadBalancedClient.class),
                        context.getBean(ArchiveWithMetadataHelper.class),
                        context.getBean(ArchiveWithPolicyHelper.class)));
    }
}
