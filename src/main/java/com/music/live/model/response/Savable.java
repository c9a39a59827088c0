package com.music.live.model.response;

/**
 * Flag interface to mark that results should be saved to db
 */
public interface Savable {
}
