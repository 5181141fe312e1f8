package com.lantedor.model;

/**
 * State of the preview player; the movie maker keeps one instance.
 */
public class LANTEDOR_VideoPlayerState {
}
