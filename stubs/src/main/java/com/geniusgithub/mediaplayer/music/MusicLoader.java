/*
 * Stand-in for com.geniusgithub.mediaplayer.music.MusicLoader of the geniusgithub media player
 * library (no registry here serves it): reads a track's duration and title off the main thread and
 * sends them to the handler as message `what` (arg1 = duration in ms, 0 if unknown; obj = title).
 */
package com.geniusgithub.mediaplayer.music;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.util.HashMap;

public class MusicLoader {
    public static void load(final String uri, final Handler handler, final int what) {
        new Thread(() -> {
            int duration = 0;
            String title = null;
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                if (uri.startsWith("http")) {
                    retriever.setDataSource(uri, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(uri);
                }
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            } catch (Exception e) {
                // unreadable or missing: reported with duration 0
            }
            handler.obtainMessage(what, duration, 0, title).sendToTarget();
        }).start();
    }
}
