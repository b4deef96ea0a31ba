/*
 * Serializable holder of a single file name string, with a getter and a setter.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class ImageName implements Serializable {
	private String file;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
