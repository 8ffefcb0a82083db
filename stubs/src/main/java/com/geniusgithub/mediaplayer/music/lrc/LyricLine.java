/*
 * Stand-in for the lyric line of the geniusgithub media player library (no registry here serves
 * it): one line of lyrics and the time it begins at.
 */
package com.geniusgithub.mediaplayer.music.lrc;

public class LyricLine {
    /** ms from the start of the track */
    public int beginTime;
    public String text;
}
