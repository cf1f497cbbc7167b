/*
 * A CloudRequest subtype holding a code and text, with 202 as its fallback group id.
 */
package com.jaldevex.cloud.zone.message;

import com.jaldevex.cloud.CloudRequest;

public class MessageResponse extends CloudRequest
{
    int code;
    String text;
    public MessageResponse() { }
    public void setText(String text) { this.text = text; }
    public void setCode(int code) { this.code = code; }
    public int getCode() { return code; }
    public String getText() { return text; }

    @Override
    public int getGroupId()
    {
        if(super.getOperationId() > 0)
        {
            return super.getGroupId();
        }
        // Reached only when the inherited operation id is not positive.
        return 202;
    }
}
