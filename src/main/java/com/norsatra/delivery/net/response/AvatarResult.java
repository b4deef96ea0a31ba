/*
 * Extends BaseResult with one Avatar payload, stored in results and reached through its getter and
 * setter.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.Avatar;

public class AvatarResult extends BaseResult {

	private Avatar results;

	public void setResults(Avatar results) {
		this.results = results;
	}

	public Avatar getResults() {
		return results;
	}
}
