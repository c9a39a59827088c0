/*
 * Stand-in for a Crashlytics Answers event (see Answers).
 */
package com.crashlytics.android.answers;

public class ShareEvent {

    private String mContentName;

    public ShareEvent putContentName(String contentName) {
        mContentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "share " + mContentName;
    }
}
