/*
 * Returns the vdr-authorization header value, or null when the user info or its recipient is null.
 */
package com.syvevan.services.rest.client;

import com.syvevan.mobius.view.webtier.vdrnet.common.VdrUserInfo;

import java.util.Objects;

public class MobiusDataManagerUtil {

    public static String getVdrAuthorization(VdrUserInfo vdrUserInfo) {
        return (!Objects.isNull(vdrUserInfo) && !Objects.isNull(vdrUserInfo.getRecipient())) ? vdrUserInfo.getVdrAuthHeaderValue()
                : null;
    }

}
