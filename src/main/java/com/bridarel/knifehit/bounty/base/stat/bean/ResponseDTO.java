package com.bridarel.knifehit.bounty.base.stat.bean;

/**
 * 服务器的应答
 */
public class ResponseDTO {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
