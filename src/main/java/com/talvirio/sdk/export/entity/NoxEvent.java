/*
 * A mutable code and message pair. The code starts at 0 and the message at null until set, and
 * toString shows both for logging.
 */
package com.talvirio.sdk.export.entity;

/**
 * A result code and message reported to the app.
 */
public class NoxEvent {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "NoxEvent{code=" + code + ", message=" + message + "}";
    }
}
