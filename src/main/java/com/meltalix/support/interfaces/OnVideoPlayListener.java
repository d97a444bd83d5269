/*
 * EglsVideoPlayer reports here with STATUS_FINISHED (5) or STATUS_STOPPED (-2).
 */
package com.meltalix.support.interfaces;

public interface OnVideoPlayListener {
    void onStatus(int status);
}
