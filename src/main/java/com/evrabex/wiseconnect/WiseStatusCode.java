/*
 * Plain mutable name and integer code pair without validation; starts with null name and 0.
 */
package com.evrabex.wiseconnect;

public class WiseStatusCode {
    String name;
    int code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
