/*
 * Pairs a token string with a Version object; both fields are package-private and null until their
 * setters run.
 */
package com.norsatra.delivery.response.entitys;

public class Token {
  String token;

  public void setToken(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  public Version getVersion() {
    return version;
  }

  Version version;
}
