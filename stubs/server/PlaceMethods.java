// Part of the backend's stand-in (see StubServer): places, sellers, nearby map and city.
package server;

public class PlaceMethods {

	public static void register(StubServer s) {
	}
}
