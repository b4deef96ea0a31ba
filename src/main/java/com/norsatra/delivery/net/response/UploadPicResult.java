/*
 * Carries one ImageName as its result on top of BaseResult; it stays null until setResults assigns
 * it.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.ImageName;

public class UploadPicResult extends BaseResult {
	private ImageName results;

	public ImageName getResults() {
		return results;
	}

	public void setResults(ImageName results) {
		this.results = results;
	}

}
