package com.ipaynow.plugin.api;

/**
 * Stand-in for the ipaynow plugin's payment result, which no registry serves. respCode: "00" paid,
 * "01" failed, "02" cancelled, "03" unknown; errorCode and respMsg explain a failure.
 */
public class ResponseParams {

    public String respCode;
    public String errorCode;
    public String respMsg;
}
