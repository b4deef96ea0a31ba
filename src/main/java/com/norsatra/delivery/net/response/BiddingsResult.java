/*
 * Extends BaseResult with an ArrayList of Bidsinfo in results; the setter keeps the passed list
 * reference, which the getter returns.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.Bidsinfo;

import java.util.ArrayList;

public class BiddingsResult extends BaseResult {

	private ArrayList<Bidsinfo> results;

	public void setResults(ArrayList<Bidsinfo> results) {
		this.results = results;
	}

	public ArrayList<Bidsinfo> getResults() {
		return results;
	}

}
