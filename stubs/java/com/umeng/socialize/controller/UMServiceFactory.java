/*
 * Stand-in for the umeng social SDK's entry (com.umeng.socialize.controller.UMServiceFactory):
 * one service per descriptor, all sharing one configuration.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;

public class UMServiceFactory {

    private static final HashMap<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }
}
