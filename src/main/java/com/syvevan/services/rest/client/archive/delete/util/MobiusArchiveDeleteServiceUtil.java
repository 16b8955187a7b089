/*
 * Builds JAX-RS request builders for a repository's archive-deletion endpoint. One builder targets
 * the deletion collection, carrying processing options, server warning level and, when set, expiry
 * options as query parameters. The other targets one deletion by its request id and carries only
 * the warning level. Both fill the {repositoryid} template and return the builder with no headers
 * or HTTP method, so the caller adds those and sends it.
 */
package com.syvevan.services.rest.client.archive.delete.util;

import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteOptions;
import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.delete.ArchiveDeleteStatusRequest;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;

public class MobiusArchiveDeleteServiceUtil {

    public static Invocation.Builder requestBuilder(final WebTarget webTarget,
                                                    final String repositoryId,
                                                    final ArchiveDeleteOptions archiveDeleteOptions) {
        WebTarget newWebTarget =  webTarget.path("/adminrest/vdrrepositories/{repositoryid}/archivedeletions").
                resolveTemplate("repositoryid", repositoryId)
                .queryParam("processingoptions", archiveDeleteOptions.getProcessingOptions())
                .queryParam("serverwarninglevel", archiveDeleteOptions.getServerWarningLevel());
                // Expiry options are sent only when they contain non-whitespace text. Otherwise,
                // null included, the parameter is left off.
                if(archiveDeleteOptions.getExpiryOptions() != null && !archiveDeleteOptions.getExpiryOptions().trim().isEmpty()){
                    // WebTarget calls return a new target rather than changing this one, so the
                    // result must be assigned back or the expiry parameter is lost.
                    newWebTarget = newWebTarget.queryParam("expiryoptions",archiveDeleteOptions.getExpiryOptions());
                }
                 return newWebTarget.request();
    }

    /**
     * The request id fills {statusid}; for example repository "R1" and request id "42" give a path
     * ending in /vdrrepositories/R1/archivedeletions/42. Under JAX-RS, a null repository id or
     * request id makes resolveTemplate throw NullPointerException.
     */
    public static Invocation.Builder getStatusRequestBuilder(final WebTarget webTarget,
                                                             final String repositoryId,
                                                             final ArchiveDeleteStatusRequest archiveDeleteStatusRequest) {
        return webTarget.path("/adminrest/vdrrepositories/{repositoryid}/archivedeletions/{statusid}").
                resolveTemplate("repositoryid", repositoryId)
                .resolveTemplate("statusid",archiveDeleteStatusRequest.getRequestId())
                .queryParam("serverwarninglevel", archiveDeleteStatusRequest.getServerWarningLevel())
                .request();
    }
}
