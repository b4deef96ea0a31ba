/*
 * Carries one UserInfo as its result on top of BaseResult, the same payload shape as
 * UserInfoResult.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.UserInfo;

public class VehicleResult extends BaseResult {
  private UserInfo results;

  public UserInfo getResults() {
    return results;
  }

  public void setResults(UserInfo results) {
    this.results = results;
  }
}
