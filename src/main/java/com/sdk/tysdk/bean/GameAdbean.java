/*
 * Holds one game notice: a title, body text and a roll count.
 */
package com.sdk.tysdk.bean;

public class GameAdbean {
  private String title;
  private String content;
  private int roll_times;

  public int getRoll_times() {
    return roll_times;
  }

  public void setRoll_times(int roll_times) {
    this.roll_times = roll_times;
  }

  /**
   * These accessors are named Adtitle and Adcontent although the fields are title and content, so
   * anything matching by property name sees different names.
   */
  public String getAdtitle() {
    return title;
  }

  public void setAdtitle(String adtitle) {
    this.title = adtitle;
  }

  public String getAdcontent() {
    return content;
  }

  public void setAdcontent(String adcontent) {
    this.content = adcontent;
  }
}
