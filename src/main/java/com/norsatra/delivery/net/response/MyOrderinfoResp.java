/*
 * Extends BaseResult with one MyOrderinfoResult payload held in results, with a getter and setter.
 */
package com.norsatra.delivery.net.response;

public class MyOrderinfoResp extends BaseResult {

	private MyOrderinfoResult results;

	public void setResults(MyOrderinfoResult results) {
		this.results = results;
	}

	public MyOrderinfoResult getResults() {
		return results;
	}
}
