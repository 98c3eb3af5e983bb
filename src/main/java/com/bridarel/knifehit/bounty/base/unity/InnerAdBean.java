/*
 * Describes one in-house ad as Gson reads it from snake_case JSON keys: its media type, image or
 * video URL, the package it promotes and two landing URLs. UnityHelper picks ads from a list of
 * these by type and by whether the target package is already installed, then hands out either the
 * medium or the organic landing URL. Instances order themselves by target package name.
 */
package com.bridarel.knifehit.bounty.base.unity;

import com.google.gson.annotations.SerializedName;

public class InnerAdBean implements Comparable<InnerAdBean>{
    public String getTargetPackageName() {
        return targetPackageName;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }
    public Integer getSourceMedium() {
        return sourceMedium;
    }
    public void setSourceMedium(Integer sourceMedium) {
        this.sourceMedium = sourceMedium;
    }
    @SerializedName("ad_type")
    private String adType;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("target_package_name")
    private String targetPackageName;
    @SerializedName("target_medium_url")
    private String targetMediumUrl;
    @SerializedName("target_organic_url")
    private String targetOrganicUrl;
    /**
     * Stays 0 when the JSON omits the key, because Gson builds the object through its implicit
     * no-arg constructor, which runs this initializer.
     */
    @SerializedName("source_medium")
    private Integer sourceMedium = 0;


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTargetMediumUrl() {
        return targetMediumUrl;
    }

    public void setTargetMediumUrl(String targetMediumUrl) {
        this.targetMediumUrl = targetMediumUrl;
    }

    public String getTargetOrganicUrl() {
        return targetOrganicUrl;
    }

    public void setTargetOrganicUrl(String targetOrganicUrl) {
        this.targetOrganicUrl = targetOrganicUrl;
    }


    @Override
    public int compareTo(InnerAdBean another) {
        // Plain String ordering of package names; both names must be non-null, or this throws
        // NullPointerException.
        return this.targetPackageName.compareTo(another.targetPackageName);
    }
}
