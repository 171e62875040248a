package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMMin (not served): a mini-program card to share: its web address
 * (for clients without mini programs), page path, program id, title, description and thumbnail.
 */
public class UMMin {
    private final String webUrl;
    private String path;
    private String userName;
    private String title;
    private String description;
    private UMImage thumb;

    public UMMin(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    /** The text a plain share carries: description, page path and web address, with the picture. */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{description, path, webUrl, thumb == null ? null : thumb.url}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
