package com.selvimex.androidutils.offline;

/**
 * What a web page download saves besides the page itself, and the user agent it sends. Each
 * switch reads with name() and is set with name(boolean).
 */
public class Options {

    private boolean makeLinksAbsolute = true;
    private boolean saveImages = true;
    private boolean saveFrames = true;
    private boolean saveOther = true;
    private boolean saveScripts = true;
    private boolean saveVideo = false;
    private boolean saveAttachments = true;
    private String userAgent = " ";

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean makeLinksAbsolute() {
        return makeLinksAbsolute;
    }

    public void makeLinksAbsolute(boolean makeLinksAbsolute) {
        this.makeLinksAbsolute = makeLinksAbsolute;
    }

    public boolean saveImages() {
        return saveImages;
    }

    public void saveImages(boolean saveImages) {
        this.saveImages = saveImages;
    }

    public boolean saveFrames() {
        return saveFrames;
    }

    public void saveFrames(boolean saveFrames) {
        this.saveFrames = saveFrames;
    }

    public boolean saveOther() {
        return saveOther;
    }

    public void saveOther(boolean saveOther) {
        this.saveOther = saveOther;
    }

    public boolean saveScripts() {
        return saveScripts;
    }

    public void saveScripts(boolean saveScripts) {
        this.saveScripts = saveScripts;
    }

    public boolean saveVideo() {
        return saveVideo;
    }

    public void saveVideo(boolean saveVideo) {
        this.saveVideo = saveVideo;
    }

    public boolean saveAttachments() {
        return saveAttachments;
    }

    public void saveAttachments(boolean saveAttachments) {
        this.saveAttachments = saveAttachments;
    }
}
