// Part of the backend's stand-in (see StubServer): salons.
package server;

public class SalonMethods {

	public static void register(StubServer s) {
	}
}
