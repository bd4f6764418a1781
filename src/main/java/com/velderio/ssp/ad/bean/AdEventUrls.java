/*
 * Groups tracking URL lists by the playback or page event they belong to, and moves them as a
 * Parcel or by Java serialization. Setters store the caller's list reference and getters return
 * it, so later changes to a passed-in list show through the getters. A Parcel round trip produces
 * fresh ArrayLists, and lists that were null come back as null.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Video and page event tracking URL lists. The parcel layout is seventeen string lists in fixed
 * order, from startUrls through thirdQuartileUrls. dpUrls and deeplinkUrls are separate lists with
 * their own accessors.
 */
public class AdEventUrls implements Serializable, Parcelable {
    /**
     * Every list stays null until its setter runs, so callers must check for null before iterating
     * any getter's result.
     */
    private List<String> startUrls;
    private List<String> pauseUrls;
    private List<String> resumeUrls;
    private List<String> replayUrls;
    private List<String> playEndUrls;
    private List<String> playErrorUrls;
    private List<String> skipUrls;
    private List<String> closeUrls;
    private List<String> pageUrls;
    private List<String> dpUrls;
    private List<String> feedbackUrls;
    private List<String> deeplinkUrls;
    /**
     * Exposure and impression URLs are kept in separate lists and take separate positions in the
     * parcel; one does not fill in for the other.
     */
    private List<String> exposureUrls;
    private List<String> impressionUrls;
    /**
     * The three quartile lists are the last entries of the parcel layout; a list added after them
     * must be read after thirdQuartileUrls as well.
     */
    private List<String> firstQuartileUrls;
    private List<String> midpointUrls;
    private List<String> thirdQuartileUrls;

    public AdEventUrls() {
    }

    /**
     * Reading must mirror writeToParcel one list at a time. Because every entry has the same type,
     * a single shift would silently move each later list's URLs into the wrong field without any
     * error.
     */
    protected AdEventUrls(Parcel in) {
        startUrls = in.createStringArrayList();
        pauseUrls = in.createStringArrayList();
        resumeUrls = in.createStringArrayList();
        replayUrls = in.createStringArrayList();
        playEndUrls = in.createStringArrayList();
        playErrorUrls = in.createStringArrayList();
        skipUrls = in.createStringArrayList();
        closeUrls = in.createStringArrayList();
        pageUrls = in.createStringArrayList();
        dpUrls = in.createStringArrayList();
        feedbackUrls = in.createStringArrayList();
        deeplinkUrls = in.createStringArrayList();
        exposureUrls = in.createStringArrayList();
        impressionUrls = in.createStringArrayList();
        firstQuartileUrls = in.createStringArrayList();
        midpointUrls = in.createStringArrayList();
        thirdQuartileUrls = in.createStringArrayList();
    }

    /**
     * Android rebuilds instances through this field; the name CREATOR is required by the
     * Parcelable contract.
     */
    public static final Creator<AdEventUrls> CREATOR = new Creator<AdEventUrls>() {
        @Override
        public AdEventUrls createFromParcel(Parcel in) {
            return new AdEventUrls(in);
        }

        @Override
        public AdEventUrls[] newArray(int size) {
            return new AdEventUrls[size];
        }
    };

    public List<String> getPlayEndUrls() {
        return playEndUrls;
    }

    /**
     * Stores the reference without copying it. Passing null clears the list, and it is then
     * written to the Parcel as null.
     */
    public void setPlayEndUrls(List<String> playEndUrls) {
        this.playEndUrls = playEndUrls;
    }

    public List<String> getFeedbackUrls() {
        return feedbackUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFeedbackUrls(List<String> feedbackUrls) {
        this.feedbackUrls = feedbackUrls;
    }

    public List<String> getDeeplinkUrls() {
        return deeplinkUrls;
    }

    /**
     * deeplinkUrls and dpUrls are independent fields, so setting one leaves the other as it was.
     */
    public void setDeeplinkUrls(List<String> deeplinkUrls) {
        this.deeplinkUrls = deeplinkUrls;
    }

    public List<String> getDpUrls() {
        return dpUrls;
    }

    public void setDpUrls(List<String> dpUrls) {
        this.dpUrls = dpUrls;
    }

    public List<String> getPauseUrls() {
        return pauseUrls;
    }

    public void setPauseUrls(List<String> pauseUrls) {
        this.pauseUrls = pauseUrls;
    }

    public List<String> getStartUrls() {
        return startUrls;
    }

    public void setStartUrls(List<String> startUrls) {
        this.startUrls = startUrls;
    }

    public List<String> getSkipUrls() {
        return skipUrls;
    }

    public void setResumeUrls(List<String> resumeUrls) {
        this.resumeUrls = resumeUrls;
    }

    public List<String> getPageUrls() {
        return pageUrls;
    }

    public List<String> getCloseUrls() {
        return closeUrls;
    }

    public void setCloseUrls(List<String> closeUrls) {
        this.closeUrls = closeUrls;
    }

    public void setSkipUrls(List<String> skipUrls) {
        this.skipUrls = skipUrls;
    }

    public void setPlayErrorUrls(List<String> playErrorUrls) {
        this.playErrorUrls = playErrorUrls;
    }

    public void setReplayUrls(List<String> replayUrls) {
        this.replayUrls = replayUrls;
    }

    public void setPageUrls(List<String> pageUrls) {
        this.pageUrls = pageUrls;
    }

    public List<String> getExposureUrls() {
        return exposureUrls;
    }

    public void setExposureUrls(List<String> exposureUrls) {
        this.exposureUrls = exposureUrls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public List<String> getFirstQuartileUrls() {
        return firstQuartileUrls;
    }

    public void setFirstQuartileUrls(List<String> firstQuartileUrls) {
        this.firstQuartileUrls = firstQuartileUrls;
    }

    public List<String> getMidpointUrls() {
        return midpointUrls;
    }

    public void setMidpointUrls(List<String> midpointUrls) {
        this.midpointUrls = midpointUrls;
    }

    public List<String> getThirdQuartileUrls() {
        return thirdQuartileUrls;
    }

    public void setThirdQuartileUrls(List<String> thirdQuartileUrls) {
        this.thirdQuartileUrls = thirdQuartileUrls;
    }

    /**
     * writeStringList writes the list size and then each string, or a -1 marker for a null list,
     * which createStringArrayList turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(startUrls);
        dest.writeStringList(pauseUrls);
        dest.writeStringList(resumeUrls);
        dest.writeStringList(replayUrls);
        dest.writeStringList(playEndUrls);
        dest.writeStringList(playErrorUrls);
        dest.writeStringList(skipUrls);
        dest.writeStringList(closeUrls);
        dest.writeStringList(pageUrls);
        dest.writeStringList(dpUrls);
        dest.writeStringList(feedbackUrls);
        dest.writeStringList(deeplinkUrls);
        dest.writeStringList(exposureUrls);
        dest.writeStringList(impressionUrls);
        dest.writeStringList(firstQuartileUrls);
        dest.writeStringList(midpointUrls);
        dest.writeStringList(thirdQuartileUrls);
    }
}
