/*
 * Reads the user name and roles from a Tomcat container principal. Roles are found by matching the
 * principal's class name, or that of its nearest matching superclass, against MemoryUser and
 * GenericPrincipal and calling their getRoles method reflectively. Any other class, or a
 * reflection failure, ends in SecurityVendorException. No user attributes are provided.
 */
package com.syvevan.services.common.security.appserver.extractor;

import com.syvevan.services.common.security.appserver.pojo.UserAttributes;
import com.syvevan.services.common.security.exception.SecurityVendorException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.catalina.users.MemoryRole;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Principal extractor implementation for Tomcat application server.
 * It is expected that a particular implementation of a {@link Principal} is tomcat specific
 */
public class TomcatPrincipalExtractor implements PrincipalExtractor {

  private static final Logger LOGGER = LoggerFactory.getLogger(TomcatPrincipalExtractor.class);
  private Principal principal;

  TomcatPrincipalExtractor(Principal principal) {
    this.principal = principal;
  }

  @Override
  public String getPrincipalName() {
    return this.principal.getName();
  }

  @Override
  public List<String> extractGroups() {
    Class<? extends Principal> clazz = principal.getClass();
    LOGGER.trace("Found principal class: {}", clazz.getName());

    List<String> roles = extractRoles(clazz);
    LOGGER.debug("Found roles={} for user={}", roles, getPrincipalName());
    return roles;
  }

  @Override
  public UserAttributes extractUserAttributes() {
    return null;
  }

  private List<String> extractRoles(Class<? extends Principal> clazz) {
    String principalClass = clazz.getName();
    // Matching is by exact class name, so subclasses match only through the superclass walk in the
    // default branch.
    switch (principalClass) {
      case "org.apache.catalina.users.MemoryUser":
        return extractMemoryRoles(clazz);

      case "org.apache.catalina.realm.GenericPrincipal":
        return extractGenericRoles(clazz);

      default:{
        // For example, a subclass of GenericPrincipal recurses once and is handled as
        // GenericPrincipal; reaching Object stops the walk and drops to the throw.
        Class<? extends Principal> sup = (Class<? extends Principal>) clazz.getSuperclass();
        if(sup != null && !sup.equals(Object.class)){
          return extractRoles(sup);
        }
      }
      throw new SecurityVendorException("Not supported Principal class: " + principalClass);
    }
  }

  private List<String> extractMemoryRoles(Class<? extends Principal> clazz) {
    try {
      // The method is looked up on the matched class but invoked on the original principal, which
      // is an instance of it; the result is expected to be an Iterator of MemoryRole.
      Method getRoles = clazz.getMethod("getRoles");
      Iterator<MemoryRole> memoryRoles = (Iterator<MemoryRole>) (getRoles.invoke(principal));

      List<String> roles = new ArrayList<>();
      while (memoryRoles.hasNext()) {
        roles.add(memoryRoles.next().getRolename());
      }
      return roles;
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
      throw new SecurityVendorException("Cannot extract roles for Principal " + clazz.getName(), e);
    }
  }

  private List<String> extractGenericRoles(Class<? extends Principal> clazz) {
    try {
      Method getRoles = clazz.getMethod("getRoles");
      // The returned array is wrapped as a fixed-size list backed by it.
      return Arrays.asList((String[]) (getRoles.invoke(principal)));
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
      throw new SecurityVendorException("Cannot extract roles for Principal " + clazz.getName(), e);
    }
  }
}
