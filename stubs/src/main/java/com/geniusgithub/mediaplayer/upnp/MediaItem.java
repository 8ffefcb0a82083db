/*
 * Stand-in for com.geniusgithub.mediaplayer.upnp.MediaItem of the geniusgithub media player library
 * (no registry here serves it): one playable audio or video item. A remote item plays resource.url,
 * a local one (isLocal) plays the file resInfo.path.
 */
package com.geniusgithub.mediaplayer.upnp;

import java.io.Serializable;

public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public String imageUrl;
    /** "1" when the user has collected the item */
    public String collectFlag;
    public boolean isLocal;
    public Resource resource = new Resource();
    public ResInfo resInfo = new ResInfo();

    /** The address the player opens. */
    public String getUri() {
        return isLocal ? resInfo.path : resource.url;
    }

    public static class Resource implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
    }

    public static class ResInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String originalPath;
        public String translatedPath;
        /** the file played: originalPath or translatedPath */
        public String path;
    }
}
