package com.google.android.gms.games;

/**
 * Stand-in for Play Games' Player: the signed-in player.
 */
public interface Player {
    String getDisplayName();
}
