package com.selvimex.partscatalog.common;

import com.selvimex.domain.partscatalog.AttachmentInfo;

import java.util.List;

/**
 * One image of a parts catalog page: either a 3D model (its URL) or a flat image (its URL, name
 * and the hotspot infos of the attachment).
 */
public class ImageInfo {
    private boolean is3dImage;
    private String img3dURL;
    private String imgURL;
    private String imgName;
    private List<AttachmentInfo> attachmentInfoList;

    public boolean is3dImage() {
        return is3dImage;
    }

    public void setIs3dImage(boolean is3dImage) {
        this.is3dImage = is3dImage;
    }

    public String getImg3dURL() {
        return img3dURL;
    }

    public void setImg3dURL(String img3dURL) {
        this.img3dURL = img3dURL;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public List<AttachmentInfo> getAttachmentInfoList() {
        return attachmentInfoList;
    }

    public void setAttachmentInfoList(List<AttachmentInfo> attachmentInfoList) {
        this.attachmentInfoList = attachmentInfoList;
    }
}
