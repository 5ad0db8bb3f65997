/*
 * Holds one house ad's text, store package, download and star counts, and image links, set once in
 * the constructor and exposed through getters only.
 */
package com.att.cardadlibrary.viewpager;

public class AdItem {
    private String title;
    private String dev;
    private String detailShort;
    private String detailLong;

    /**
     * Raw count; the adapters turn it into a short label.
     */
    private long downloadNumber;
    private String bannerLink;
    private String bannerSquareLink;
    private String iconLink;
    private String pkg;
    /**
     * Rating in tenths; the adapters divide it by 10 for display, so 45 shows as 4.5.
     */
    private int starNumber;

    /**
     * Argument order differs from field order: pkg comes fifth, before downloadNumber and
     * starNumber, then the three links as banner, square banner, icon.
     */
    public AdItem(String title, String dev, String detailShort, String detailLong, String pkg, long downloadNumber, int starNumber, String bannerLink, String bannerSquareLink, String iconLink) {
        this.title = title;
        this.dev = dev;
        this.detailShort = detailShort;
        this.detailLong = detailLong;
        this.downloadNumber = downloadNumber;
        this.starNumber = starNumber;
        this.bannerLink = bannerLink;
        this.bannerSquareLink = bannerSquareLink;
        this.iconLink = iconLink;
        this.pkg = pkg;
    }

    public String getDev() {
        return dev;
    }

    public String getBannerSquareLink() {
        return bannerSquareLink;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailShort() {
        return detailShort;
    }

    public String getDetailLong() {
        return detailLong;
    }

    public long getDownloadNumber() {
        return downloadNumber;
    }

    public int getStarNumber() {
        return starNumber;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getPkg() {
        return pkg;
    }
}
