/*
 * Stand-in for a Crashlytics Answers event (see Answers).
 */
package com.crashlytics.android.answers;

public class SearchEvent {

    private String mQuery;

    public SearchEvent putQuery(String query) {
        mQuery = query;
        return this;
    }

    @Override
    public String toString() {
        return "search " + mQuery;
    }
}
