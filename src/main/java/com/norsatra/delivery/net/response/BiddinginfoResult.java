/*
 * Extends BaseResult with one Bidsinfo payload held in results, set and read through plain
 * accessors.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.Bidsinfo;

public class BiddinginfoResult extends BaseResult {

	private Bidsinfo results;

	public void setResults(Bidsinfo results) {
		this.results = results;
	}

	public Bidsinfo getResults() {
		return results;
	}

}
