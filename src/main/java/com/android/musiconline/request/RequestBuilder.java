/*
 * Wraps an action and its payload in a request envelope with device details: the action under a,
 * the device id under both i and m, then model, locale, OS version, network type and app version.
 * The payload text is parsed into r as an object, or r is empty text when the payload is null or
 * empty. Invalid payload JSON or any other failure makes buildRequest return null.
 */
package com.android.musiconline.request;

import android.content.Context;

import com.android.musiconline.utils.DeviceInfo;

import org.json.JSONObject;

public final class RequestBuilder {

    public static String buildRequest(Context context, String action, String value) {
        JSONObject root = new JSONObject();

        try {
            root.put("a", action);
            root.put("i", DeviceInfo.getDeviceId(context));
            root.put("d", DeviceInfo.getDeviceModel());
            root.put("m", DeviceInfo.getDeviceId(context));
            root.put("l", DeviceInfo.getLocale());
            root.put("o", "Android " + DeviceInfo.getOsVersion());
            root.put("n", DeviceInfo.getNetworkType(context));
            root.put("v", DeviceInfo.getAppVersion(context));

            if (value != null && !value.equals("")) {
                JSONObject r = new JSONObject(value);

                root.put("r", r);
            } else {
                root.put("r", "");
            }

            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
