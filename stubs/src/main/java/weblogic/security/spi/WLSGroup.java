/*
 * Stand-in for Oracle WebLogic's group principal type.
 */
package weblogic.security.spi;

import java.security.Principal;

public interface WLSGroup extends Principal {
}
