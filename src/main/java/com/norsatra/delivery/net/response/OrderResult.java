/*
 * Wraps a list of MyOrderInfo entries in a BaseResult subtype; the list starts empty rather than
 * null until setResults replaces it.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderResult extends BaseResult {
  private List<MyOrderInfo> results = new ArrayList<MyOrderInfo>();

  public List<MyOrderInfo> getResults() {
    return results;
  }

  public void setResults(List<MyOrderInfo> results) {
    this.results = results;
  }
}
