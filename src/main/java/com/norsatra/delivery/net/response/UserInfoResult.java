/*
 * Carries one UserInfo as its result on top of BaseResult; it stays null until setResults assigns
 * it.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.UserInfo;

public class UserInfoResult extends BaseResult {
  private UserInfo results;

  public UserInfo getResults() {
    return results;
  }

  public void setResults(UserInfo results) {
    this.results = results;
  }
}
