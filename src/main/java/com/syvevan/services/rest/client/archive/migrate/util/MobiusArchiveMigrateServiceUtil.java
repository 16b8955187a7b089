/*
 * Builds JAX-RS request builders for a repository's migration endpoints: either the migrations
 * collection or one migration status under it. Both methods only fill path templates and call
 * request(), so the caller adds headers, media types and the HTTP method.
 */
package com.syvevan.services.rest.client.archive.migrate.util;

import com.syvevan.mobius.view.webtier.vdrnet.pojos.archive.migrate.ArchiveMigrateStatusRequest;

import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;

public class MobiusArchiveMigrateServiceUtil {

  public static Invocation.Builder requestBuilder(final WebTarget webTarget, final String repositoryId) {
    return webTarget.path("/adminrest/vdrrepositories/{repositoryid}/migrations")
                                         .resolveTemplate("repositoryid", repositoryId)
                                         .request();
  }

  /**
   * The status id is read from the request object, so a null request throws before anything is
   * built. resolveTemplate encodes a slash in either value, so "a/b" becomes "a%2Fb".
   */
  public static Invocation.Builder getStatusRequestBuilder(final WebTarget webTarget,
                                                           final String repositoryId,
                                                           final ArchiveMigrateStatusRequest archiveMigrateStatusRequest) {
    return webTarget
                                           .path("/adminrest/vdrrepositories/{repositoryid}/migrations/{statusid}")
                                           .resolveTemplate("repositoryid", repositoryId)
                                           .resolveTemplate("statusid", archiveMigrateStatusRequest.getStatusId())
                                           .request();
  }
}
