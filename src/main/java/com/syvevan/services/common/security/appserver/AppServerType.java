/*
 * Kinds of application or web server that select how identity is extracted.
 */
package com.syvevan.services.common.security.appserver;

public enum AppServerType {
  IIS,
  SITEMINDER,
  APACHE,
  WEBSPHERE,
  TOMCAT,
  WEBLOGIC,
  CUSTOM
}
