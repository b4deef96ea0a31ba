/*
 * Extends BaseResult with one Reference payload in results, read and written by accessors.
 */
package com.norsatra.delivery.net.response;

public class ReferenceResult extends BaseResult {
	private Reference results;

	public Reference getResults() {
		return results;
	}

	public void setResults(Reference results) {
		this.results = results;
	}

}
