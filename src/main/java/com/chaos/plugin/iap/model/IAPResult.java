/*
 * Carries one payment outcome as a status, a message and an optional data map. Static factories
 * build it with a fixed status, and toJsonString turns it into the JSON that IAPPlugin sends back
 * to script.
 */
package com.chaos.plugin.iap.model;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 消息格式包含status（状态码）、msg（文字信息）、data（数据内容）字段
 */
public class IAPResult {
    private IAPResultStatus status;
    private String msg;
    private HashMap<String, Object> data;

    /**
     * Success factories leave msg null. The data map is stored as given, not copied.
     */
    public static IAPResult success(){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.SUCCESS;
        return result;
    }

    public static IAPResult success(HashMap<String, Object> data){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.SUCCESS;
        result.data = data;
        return result;
    }

    public static IAPResult fail(String msg){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.FAIL;
        result.msg = msg;
        return result;
    }
    public static IAPResult fail(String msg, HashMap<String, Object> data){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.FAIL;
        result.msg = msg;
        result.data = data;
        return result;
    }

    /**
     * CANCEL, NOT_SUPPORT and NOT_INSTALL results carry only a message and no data.
     */
    public static IAPResult cancel(String msg){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.CANCEL;
        result.msg = msg;
        return result;
    }

    public static IAPResult notSupport(String msg){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.NOT_SUPPORT;
        result.msg = msg;
        return result;
    }

    public static IAPResult notInstall(String msg){
        IAPResult result = new IAPResult();
        result.status = IAPResultStatus.NOT_INSTALL;
        result.msg = msg;
        return result;
    }


    public IAPResultStatus getStatus() {
        return status;
    }

    public void setStatus(IAPResultStatus status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    /**
     * Builds a status object with "code" from status.getValue() and "info" from status.getKey(),
     * plus "msg", and adds "data" only when it is non-null. For example, fail("x") yields status,
     * msg "x" and no data key. If status is null, getValue throws before anything is added, the
     * catch prints the trace, and the output is an empty JSON object. HashMap gives no fixed key
     * order.
     */
    public String toJsonString(){
        HashMap<Object, Object> hashMap = new HashMap<>(5);
        try {
            HashMap<String, Object> statusMap = new HashMap<>(2);
            statusMap.put("code", status.getValue());
            statusMap.put("info", status.getKey());

            hashMap.put("status", statusMap);
            hashMap.put("msg", msg);

            if(data!= null){
                hashMap.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(hashMap);
    }
}
