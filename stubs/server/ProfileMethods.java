// Part of the backend's stand-in (see StubServer): profiles, album, industries, private question.
package server;

public class ProfileMethods {

	public static void register(StubServer s) {
	}
}
