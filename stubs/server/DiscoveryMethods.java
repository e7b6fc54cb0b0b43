// Part of the backend's stand-in (see StubServer): discovery, search, follow and messages.
package server;

public class DiscoveryMethods {

	public static void register(StubServer s) {
	}
}
