package com.music.live.model.event;

/**
 * Reports that the header UI should be updated
 */
public class OnUpdateHeaderEvent {
}
