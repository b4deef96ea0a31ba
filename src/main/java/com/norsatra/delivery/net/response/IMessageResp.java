/*
 * Extends BaseResult with a List of IMessage entries in results, kept as the reference given to
 * setResults.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.data.IMessage;

import java.util.List;

public class IMessageResp extends BaseResult {

	private List<IMessage> results;

	public void setResults(List<IMessage> results) {
		this.results = results;
	}

	public List<IMessage> getResults() {
		return results;
	}

}
