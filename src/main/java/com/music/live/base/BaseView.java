package com.music.live.base;

/**
 * What a presenter talks to; each screen's view interface extends it.
 */
public interface BaseView {
}
