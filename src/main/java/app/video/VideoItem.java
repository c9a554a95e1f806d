package app.video;

/**
 * One video of a channel's movie list, as NetworkTask parses it.
 */
public final class VideoItem {
    public final String id;
    public final String title;
    public final String thumbUrl;

    public VideoItem(String id, String title, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
    }
}
