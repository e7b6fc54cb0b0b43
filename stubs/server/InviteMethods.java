// Part of the backend's stand-in (see StubServer): invitations: publish, browse, apply, accept, direct invites, my lists.
package server;

public class InviteMethods {

	public static void register(StubServer s) {
	}
}
