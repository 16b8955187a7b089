/*
 * Builds a JAX-RS request for a repository's documents endpoint, turning each setting in
 * ArchiveOptions into a query parameter and adding a checkout id only when one is given.
 */
package com.syvevan.services.rest.client.util;

import com.syvevan.mobius.view.core.archiving.pojos.ArchiveOptions;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;

import org.apache.commons.lang.StringUtils;

public class ArchiveRequestUtil {

	/**
	 * archiveOptions is dereferenced unconditionally, so it must not be null. The webTarget
	 * parameter is reassigned rather than mutated, because WebTarget methods return new targets.
	 */
	public static Invocation.Builder requestBuilder(WebTarget webTarget, final String repositoryid,
			final ArchiveOptions archiveOptions, final String checkoutid) {

		// StringUtils.isEmpty treats both null and "" as empty, so neither adds a checkoutid
		// parameter.
		if (!StringUtils.isEmpty(checkoutid)) {
			webTarget = webTarget.queryParam("checkoutid", checkoutid);
		}

		// The path is appended to the base target, and its {repositoryid} template is filled
		// before the query parameters are attached.
		return webTarget
				.path("/rest/repositories/{repositoryid}/documents")
				.resolveTemplate("repositoryid", repositoryid)
				.queryParam("returnids", archiveOptions.isReturnDocumentIds())
				.queryParam("returnmetadata", archiveOptions.isReturnMetadata())
				.queryParam("deleteinput", archiveOptions.isDeleteInput())
				.queryParam("continueonerror", archiveOptions.isContinueOnError())
				.queryParam("multireportoption", archiveOptions.isMultiReportOption())
				.queryParam("responsewaitime", archiveOptions.getResponseWaitTime())
				.queryParam("serverwarninglevel", archiveOptions.getServerWarningLevel())
				.queryParam("useallpolicies", archiveOptions.isUseAllPolicies())
				.queryParam("usepolicyselectionrules", archiveOptions.isUsePolicySelectionRules())
				.queryParam("policygroupid", archiveOptions.getPolicyGroupId())
				.queryParam("documentname", archiveOptions.getDocumentName())
				.queryParam("verboselevel", archiveOptions.getVerboseLevel())
				.request();
	}

}
