/*
 * Stores the Service given to its constructor in a private field.
 */
package mega.onicon.ui.service;

import android.app.Service;

public class ServiceModule {
	private final Service service;

	public ServiceModule(Service service) {
		this.service = service;
	}
}
