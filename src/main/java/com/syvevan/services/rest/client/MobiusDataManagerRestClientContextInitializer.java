/*
 * Registers the same four service beans programmatically in a GenericApplicationContext, reusing
 * the auto-configuration's factory methods. Each supplier looks up LoadBalancedClient only when
 * its bean is first created, so that bean must be in the context by then, not when initialize
 * runs.
 */
package com.syvevan.services.rest.client;

import com.syvevan.mobius.view.webtier.vdrnet.services.archive.delete.MobiusArchiveDeleteService;
import com.syvevan.mobius.view.webtier.vdrnet.services.archive.migrate.MobiusArchiveMigrateService;
import com.syvevan.mobius.view.webtier.vdrnet.services.dbxmlentities.MobiusDBXmlService;
import com.syvevan.mobius.view.webtier.vdrnet.services.fti.MobiusFTIService;
import com.syvevan.services.common.discovery.LoadBalancedClient;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.support.GenericApplicationContext;

public class MobiusDataManagerRestClientContextInitializer implements ApplicationContextInitializer<GenericApplicationContext> {
    @Override
    public void initialize(GenericApplicationContext context) {
        // A plain instance works here because the factory methods hold no state and need no Spring
        // processing.
        MobiusDataManagerRestClientAutoConfiguration mobiusDataManagerRestClientAutoConfig = new MobiusDataManagerRestClientAutoConfiguration();
        context.registerBean(MobiusArchiveDeleteService.class,
            () -> mobiusDataManagerRestClientAutoConfig.mobiusArchiveDeleteService(context.getBean(LoadBalancedClient.class)));
        context.registerBean(MobiusFTIService.class,
                () -> mobiusDataManagerRestClientAutoConfig.mobiusFTIService(context.getBean(LoadBalancedClient.class)));
        context.registerBean(MobiusDBXmlService.class,
                () -> mobiusDataManagerRestClientAutoConfig.mobiusDBXmlService(context.getBean(LoadBalancedClient.class)));
        context.registerBean(MobiusArchiveMigrateService.class,
                () -> mobiusDataManagerRestClientAutoConfig.mobiusArchiveMigrateService(context.getBean(LoadBalancedClient.class)));
            
    }
}
