/*
 * Pairs a code and a message, both strings, set only by the constructor.
 */
package com.calrivo.sdk.Javabean;

public class Response {

    String msg;
    String code;

    public Response(String code,String msg) {
        this.code=code;
        this.msg=msg;
    }
}
