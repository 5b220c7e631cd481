/*
 * Holds the url and length fields of a version-check JSON entry as a Serializable value that can
 * travel in an Intent extra. A null entry gives an empty url and zero length, and getLength
 * reports 0 unless both are set.
 */
package org.elmetra.net;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A file that the version check offers: its download URL and length.
 */
public class VersionFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mUrl;
	private final long mLength;

	public VersionFile(JSONObject versionFile) {
		mUrl = versionFile == null ? "" : versionFile.optString("url");
		mLength = versionFile == null ? 0 : versionFile.optLong("length");
	}

	public boolean isValid() {
		return !mUrl.isEmpty() && mLength > 0;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getLength() {
		return isValid() ? mLength : 0;
	}
}
