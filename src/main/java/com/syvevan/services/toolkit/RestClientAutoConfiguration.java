/*
 * Builds the shared Jersey client from Spring beans: filter wrappers are gathered from the
 * context, sorted by order, unwrapped, and passed with the JSON mapper and executor to the
 * factory.
 */
package com.syvevan.services.toolkit;

import com.syvevan.services.common.client.JerseyClientFactory;
import com.syvevan.services.common.executors.AsgExecutor;
import com.syvevan.services.common.security.SecurityContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientRequestFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RestClientAutoConfiguration {
 
	/**
	 * Skipped when the context already defines a Client bean, so a client the application provides
	 * takes precedence.
	 */
	@Bean
	@ConditionalOnMissingBean(Client.class)
	public Client client(SecurityContext securityContext, ObjectMapper objectMapper, AsgExecutor asgExecutor, ApplicationContext context){
		Map<String, ClientFilterRegistrationBean> clientFilterMap = context.getBeansOfType(ClientFilterRegistrationBean.class);
		
		// Lower order values come first, so orders 5 and 1 give the order-1 filter, then the
		// order-5 filter; ties keep the map's iteration order.
		List<ClientRequestFilter> clientFilters = clientFilterMap.values().stream()
				.sorted(Comparator.comparing(ClientFilterRegistrationBean::getOrder))
				.map(ClientFilterRegistrationBean::getClientRequestFilter)
				.collect(Collectors.toList());
		
		return JerseyClientFactory.getClient(objectMapper, asgExecutor, clientFilters);
	}
}
