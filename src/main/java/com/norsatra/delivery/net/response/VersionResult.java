/*
 * Holds version data in two independent forms: flat fields for version code, illustrate text, app
 * URL and a force-update flag, and a nested Version under results. Nothing here copies values
 * between the two forms.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.Version;

public class VersionResult extends BaseResult {
  /**
   * The two values forceUpdate is meant to hold: 1 for forced, 0 for unforced.
   */
  public static final int VERSION_FORCED_UPGRADE = 1;
  public static final int VERSION_UNFORCED_UPGRADE = 0;
  private String versioncode;
  private String illustrate;
  private String appurl;
  /**
   * Starts unforced, so a result whose flag is never set reads as 0.
   */
  private int forceUpdate = VERSION_UNFORCED_UPGRADE;
  Version results;

  public String getVersioncode() {
    return versioncode;
  }

  public void setVersioncode(String versioncode) {
    this.versioncode = versioncode;
  }

  public String getIllustrate() {
    return illustrate;
  }

  public void setIllustrate(String illustrate) {
    this.illustrate = illustrate;
  }

  public String getAppurl() {
    return appurl;
  }

  public void setAppurl(String appurl) {
    this.appurl = appurl;
  }

  public int getForceUpdate() {
    return forceUpdate;
  }

  public void setForceUpdate(int forceUpdate) {
    this.forceUpdate = forceUpdate;
  }

  public void setResults(Version results) {
    this.results = results;
  }

  public Version getResults() {
    return results;
  }
}
