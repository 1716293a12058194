/*
 * Holds one weekly issue's title, display date, PGN link and two flags. WeekPgnFetchThread fills
 * it in, and WeekPgnAdapter and WeekPgnItemClickListener read it.
 */
package com.zebra.ichess.learn;

public class WeekPgnItem {

  private String title;
  private String date;
  private String pgnUrl;
  /**
   * Set by the fetch from whether the file weekDir + title + ".pgn" exists at that moment.
   */
  private boolean downloaded;
  private boolean canDownload;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDownloaded(boolean downloaded) {
    this.downloaded = downloaded;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setCanDownload(boolean canDownload) {
    this.canDownload = canDownload;
  }

  public String getPgnUrl() {
    return pgnUrl;
  }

  public void setPgnUrl(String pgnUrl) {
    this.pgnUrl = pgnUrl;
  }

  public boolean isDownloaded() {
    return downloaded;
  }

  public boolean isCanDownload() {
    return canDownload;
  }

}
