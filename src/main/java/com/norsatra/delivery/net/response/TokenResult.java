package com.norsatra.delivery.net.response;

/**
 * Extends BaseResult with one Token payload in a package-private results field.
 */
public class TokenResult extends BaseResult {
	Token results;

	public void setResults(Token results) {
		this.results = results;
	}

	public Token getResults() {
		return results;
	}

}
