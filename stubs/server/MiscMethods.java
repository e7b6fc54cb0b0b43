// Part of the backend's stand-in (see StubServer): share, screenshots, push messages and the background service.
package server;

public class MiscMethods {

	public static void register(StubServer s) {
	}
}
