package com.music.live.model.event;

/**
 * Reports that any changes with playlist have happen
 */
public class OnPlaylistChangeEvent {
}
