package it.obvario.ondanews.model;

import com.google.gson.annotations.SerializedName;

/**
 * One post of the WordPress REST API (wp/v2/posts), filled by Gson.
 */
public class ArchiveNews {

    private String date;
    private String link;
    private Rendered title;
    private Rendered content;
    // absent when the post has no featured image
    @SerializedName("jetpack_featured_media_url")
    private String mediaUrl;

    private static class Rendered {
        String rendered;
    }

    public String getTitle() {
        return title.rendered;
    }

    public String getContent() {
        return content.rendered;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
