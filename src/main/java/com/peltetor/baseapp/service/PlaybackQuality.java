package com.peltetor.baseapp.service;

/**
 * A QPlayer's playback quality.
 */
public enum PlaybackQuality {
    /**
     * Player should play at the smallest available resolution.
     */
    small,
    /**
     * Player should play at the medium resolution.
     */
    medium,
    /**
     * Player should play at the large resolution.
     */
    large,
    /**
     * Player should play in HD 720p resolution.
     */
    hd720,
    /**
     * Player should play in HD 1080p resolution.
     */
    hd1080,
    /**
     * Player should play at the highest available resolution.
     */
    highres
}
