/*
 * Holds one video search result: id, title, description, channel name and thumbnail URL.
 */
package com.eldenix.android.guitarchord;

public class VideoItem {
    String title;
    String id;
    String description;
    String imageURL;
    String channel;

    public VideoItem(String videoId, String title, String description, String channel, String imageURL) {
        this.id = videoId;
        this.title = title;
        this.description = description;
        this.imageURL = imageURL;
        this.channel = channel;
    }
}
