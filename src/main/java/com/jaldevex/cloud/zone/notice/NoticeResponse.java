/*
 * Holds a code and text. Unlike the other zone types, it keeps the inherited group id unchanged.
 */
package com.jaldevex.cloud.zone.notice;

import com.jaldevex.cloud.CloudRequest;

public class NoticeResponse extends CloudRequest
{
    int code;
    String text;
    public NoticeResponse() { }
    public void setText(String text) { this.text = text; }
    public void setCode(int code) { this.code = code; }
    public int getCode() { return code; }
    public String getText() { return text; }
}
