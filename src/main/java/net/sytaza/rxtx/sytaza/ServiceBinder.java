/*
 * Binder that hands a bound client the RXTXService instance it was created with.
 */
package net.sytaza.rxtx.sytaza;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final RXTXService service;

	public ServiceBinder(RXTXService service) {
		super();
		this.service = service;
	}

	public RXTXService getService() {
		return this.service;
	}
}
