/*
 * Static helpers shared by the adapter classes. getCustomString reads one key from the JSON text
 * stored under "custom_info" in a server-extras map. The other two methods copy an AMError's code
 * and message into the two error types that the mediation layer uses.
 */
package com.priritix.sdk.adapter.tobid;

import com.priritix.sdk.client.AMError;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

import org.json.JSONObject;

public class AMToBidGlobal {

    public static String getCustomString(Map<String, Object> map, String key) {
        try {
            // Any failure, such as a null map, a missing or non-String custom_info, or invalid
            // JSON, is printed and yields null, as does a key whose value is JSON null.
            String result = (String) map.get("custom_info");
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                return jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static WMAdapterError makeAdapterError(AMError error){
        // Both converters read error's fields directly, so they expect a non-null AMError.
        return new WMAdapterError(error.code, error.msg);
    }

    public static WindMillError makeWindMillError(AMError error){
        return new WindMillError(error.code, error.msg);
    }

}
