// Part of the backend's stand-in (see StubServer): wallet: balance and bills, recharge, withdraw, bank cards.
package server;

public class WalletMethods {

	public static void register(StubServer s) {
	}
}
