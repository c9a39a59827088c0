package com.music.live.model.request;

import android.support.annotation.Nullable;

import io.realm.RealmObject;

/**
 * The stored state of one request, written by NetworkExecutorService: type and key identify it,
 * status holds a Status name, response the HTTP code and body the saved reply.
 */
public class RequestEntry extends RealmObject {

    /**
     * Stored by name in status; renaming a constant makes entries saved under the old name read
     * back as null.
     */
    public enum Status {
        IN_PROGRESS,
        SUCCESS,
        ERROR,
        NETWORK_ERROR;

        /**
         * Null for text that names no status.
         */
        @Nullable
        public static Status valueOfStr(@Nullable String status) {
            // Compares names, so null or unknown text gives null, where valueOf would throw.
            for (Status value : values()) {
                if (value.name().equals(status)) {
                    return value;
                }
            }
            return null;
        }
    }

    private String type;
    private String key;
    private String status;
    private int response;
    private String body;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
