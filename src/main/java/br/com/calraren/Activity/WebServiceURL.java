/*
 * Process-wide static holder for the web service URL, null until setURL runs.
 */
package br.com.calraren.Activity;

public class WebServiceURL {

	static public String sURL = null;

	static public String getURL() {
		return WebServiceURL.sURL;
	}

	static public String setURL(String URL) {
		WebServiceURL.sURL = URL;
		return sURL;
	}
}
