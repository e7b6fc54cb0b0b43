// Part of the backend's stand-in (see StubServer): meeting day: sign-in by QR code, bidding ranking, evaluations and comments.
package server;

public class MeetingMethods {

	public static void register(StubServer s) {
	}
}
