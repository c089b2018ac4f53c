// Stand-in for the YouTube Android Player API's initialization failure reasons; initialization
// here always succeeds, so none is ever given.
package com.google.android.youtube.player;

/**
 * No constants here, unlike the API's enum, which lists SUCCESS and the failure reasons.
 */
public enum YouTubeInitializationResult {
}
