package com.music.live.tools;

import com.music.live.model.request.RequestEntry;

/**
 * Callbacks for one request's lifecycle.
 */
public interface RequestListener {
    /**
     * Request in progress state has changed
     * @param requestEntry - current entry
     * @param inProgress - state of progress
     */
    void onRequestProgress(RequestEntry requestEntry, boolean inProgress);

    /**
     * Request was success
     * @param requestEntry - result of success request
     */
    void onRequestSuccess(RequestEntry requestEntry);

    /**
     * Request failed
     * @param requestEntry - entry
     */
    void onRequestFailed(RequestEntry requestEntry);
}
