/*
 * Parses the server's reply to a usage upload into a success flag and the values nested under
 * resultMap.
 */
package app.traffic;

import org.json.JSONObject;

public class UsageResponse {
    public UsageInfo info = new UsageInfo();
    public boolean success;

    //code   返回码
    //success   操作是否成功
    //resultMap 返回结果值
    //appCollectStatus  收集状态
    //availableData     剩余流量
    public UsageResponse(String result) {

        try {
            JSONObject json = new JSONObject(result);
            // The code value is discarded, but a missing code still throws and sets success to
            // false.
            json.getString("code");
            success = json.getBoolean("success");
            JSONObject resultMap = (JSONObject) json.get("resultMap");
            info.collectStatus = resultMap.getInt("appCollectStatus");
            info.availableData = resultMap.getDouble("avilableData");
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing or mistyped field forces success to false even if it was read as true;
            // values already stored in info are kept.
            success = false;
        }
    }

    public static class UsageInfo {
        /**
         * 收集状态
         */
        public int collectStatus;
        /**
         * 可用流量
         * 单位：MB
         */
        public double availableData;
    }
}
