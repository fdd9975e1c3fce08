package brivovan.mauritiusradio.model;

import java.util.List;

/**
 * Gson model of a YouTube Data API playlistItems answer, with only the fields the feed reads.
 */
public class YoutubeResponse {
    public List<Item> items;

    public static class Item {
        public Snippet snippet;
    }

    public static class Snippet {
        public String title;
        public String description;
        public String publishedAt;
        public ResourceId resourceId;
        public Thumbnails thumbnails;
    }

    public static class ResourceId {
        public String videoId;
    }

    public static class Thumbnails {
        public Thumbnail high;
    }

    public static class Thumbnail {
        public String url;
    }
}
