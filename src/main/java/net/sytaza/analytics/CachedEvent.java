/*
 * Serializable pair of a JSON payload string and the server path that payload is posted to.
 */
package net.sytaza.analytics;

class CachedEvent implements java.io.Serializable {
	public String payload;
	public String path;

	public CachedEvent(String payload, String path) {
		super();
		this.payload = payload;
		this.path = path;
	}
}
