/*
 * Reply to a nearby-place search: the common status and message plus the places, a list that is
 * null when the reply lacks it.
 */
package com.norsatra.delivery.map;

import com.norsatra.delivery.net.response.BaseResult;

import java.util.List;

public class CloudSearchResult extends BaseResult {
	private List<CloudLocation> results;

	public List<CloudLocation> getResults() {
		return results;
	}
}
