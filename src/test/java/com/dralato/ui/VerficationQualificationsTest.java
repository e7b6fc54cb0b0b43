package com.dralato.ui;

import static com.dralato.ui.MineActivityTest.fill;
import static com.dralato.ui.MineActivityTest.toast;
import static com.dralato.ui.UserEditBaseMessageTest.pick;
import static com.dralato.ui.UserEditBaseMessageTest.picturesOnDevice;
import static com.dralato.ui.UserEditBaseMessageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ProfileMethods;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VerficationQualificationsTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity qualifications() throws Exception {
		Activity q = AppHost.show(new Intent(AppHost.app(), VerficationQualifications.class));
		AppHost.settle(100);
		return q;
	}

	/** Taps the picture slot, chooses the gallery in its pop-up and picks the device's picture. */
	private static void photo(Activity form, int slot, int picture) throws Exception {
		form.findViewById(slot).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_open_picture).performClick();
		pick(form, picture);
	}

	/** Commits the form and hands its result back to the list, as the system does when it closes. */
	private void commit(Activity list, Activity form, String kind) throws Exception {
		Intent started = form.getIntent();
		form.findViewById(R.id.identity_commit).performClick();
		waitFor(() -> status(kind) != null);
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		AppHost.settle(100);
	}

	private String status(String kind) {
		synchronized (server.store) {
			JsonObject all = server.store.table("authentication").values().stream().findFirst().orElse(null);
			return all == null || !all.has(kind) ? null : all.getAsJsonObject(kind).get("isAuditing").getAsString();
		}
	}

	@Test
	public void identityIsReviewedBeforeTheCarFormOpensAndSaves() throws Exception {
		String id = AppHost.signIn(server, "13800000051", "123456", "认证人").getUserId();
		picturesOnDevice(4);
		Activity list = qualifications();
		list.findViewById(R.id.ver_car).performClick();
		assertEquals(AppHost.app().getString(R.string.please_real_name_authentication), toast());
		assertNull(shadowOf(list).getNextStartedActivity());

		list.findViewById(R.id.ver_identity).performClick();
		Activity identity = AppHost.show(shadowOf(list).getNextStartedActivity());
		AppHost.settle(100);
		fill(identity, R.id.identity_name_edit, "张三");
		fill(identity, R.id.identity_idcard_edit, "440301199001011234");
		identity.findViewById(R.id.sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.base_msg_edit_save).performClick();
		identity.findViewById(R.id.birthday_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.base_msg_edit_save).performClick();
		photo(identity, R.id.rel_head_portrait, 0);
		photo(identity, R.id.upload_idcard_positive, 1);
		photo(identity, R.id.upload_idcard_back, 2);
		photo(identity, R.id.upload_idcard_byhand, 3);
		commit(list, identity, "realNameAuthentication");
		assertEquals("audit", status("realNameAuthentication"));
		assertEquals(AppHost.app().getString(R.string.verfication_status_audit),
				((TextView) list.findViewById(R.id.name_status)).getText().toString());
		list.findViewById(R.id.ver_car).performClick();
		assertEquals(AppHost.app().getString(R.string.please_real_name_authentication), toast());

		ProfileMethods.review(server.store, id, "realNameAuthentication", true);
		list = qualifications();
		list.findViewById(R.id.ver_car).performClick();
		Activity car = AppHost.show(shadowOf(list).getNextStartedActivity());
		AppHost.settle(100);
		fill(car, R.id.identity_name_edit, "粤B12345");
		fill(car, R.id.identity_idcard_edit, "LSVAB4180E2123456");
		photo(car, R.id.upload_idcard_positive, 0);
		photo(car, R.id.upload_idcard_back, 1);
		commit(list, car, "realCarAuthentication");
		assertEquals("audit", status("realCarAuthentication"));
		assertEquals(AppHost.app().getString(R.string.verfication_status_audit),
				((TextView) list.findViewById(R.id.car_status)).getText().toString());
	}

	private String carImage(String field) {
		synchronized (server.store) {
			return server.store.table("authentication").values().iterator().next()
					.getAsJsonObject("realCarAuthentication").get(field).getAsString();
		}
	}

	@Test
	public void aNewDrivingLicencePictureAloneReplacesOnlyTheDrivingLicenceImage() throws Exception {
		String id = AppHost.signIn(server, "13800000052", "123456", "车主").getUserId();
		JsonObject identity = new JsonObject();
		identity.add("realNameAuthentication", new JsonObject());
		synchronized (server.store) {
			server.store.table("authentication").put(id, identity);
		}
		ProfileMethods.review(server.store, id, "realNameAuthentication", true);
		picturesOnDevice(3);
		Activity car = AppHost.show(new Intent(AppHost.app(), VerficationCar.class));
		AppHost.settle(100);
		fill(car, R.id.identity_name_edit, "粤B12345");
		fill(car, R.id.identity_idcard_edit, "LSVAB4180E2123456");
		photo(car, R.id.upload_idcard_positive, 0);
		photo(car, R.id.upload_idcard_back, 1);
		car.findViewById(R.id.identity_commit).performClick();
		waitFor(() -> status("realCarAuthentication") != null);
		String driving = carImage("drivingImageId");
		String vehicle = carImage("vehicleImageId");

		// a new driving licence picture; the registration slot is opened and closed again
		car = AppHost.show(new Intent(AppHost.app(), VerficationCar.class));
		AppHost.settle(100);
		photo(car, R.id.upload_idcard_positive, 2);
		car.findViewById(R.id.upload_idcard_back).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_close).performClick();
		car.findViewById(R.id.identity_commit).performClick();
		waitFor(() -> !driving.equals(carImage("drivingImageId")));
		assertNotEquals(driving, carImage("drivingImageId"));
		assertEquals(vehicle, carImage("vehicleImageId"));
	}

	@Test
	public void theBirthdayTakenFromTheProfileIsSentWithItsTime() throws Exception {
		String id = AppHost.signIn(server, "13800000053", "123456", "李四").getUserId();
		synchronized (server.store) {
			server.store.table("user").get(id).addProperty("birthday", "1990-05-06 00:00:00");
		}
		SalonDetailTest.login("13800000053", "123456");
		picturesOnDevice(4);
		Activity identity = AppHost.show(new Intent(AppHost.app(), VerficationIdentity.class));
		AppHost.settle(100);
		fill(identity, R.id.identity_idcard_edit, "440301199005061234");
		photo(identity, R.id.rel_head_portrait, 0);
		photo(identity, R.id.upload_idcard_positive, 1);
		photo(identity, R.id.upload_idcard_back, 2);
		photo(identity, R.id.upload_idcard_byhand, 3);
		identity.findViewById(R.id.identity_commit).performClick();
		waitFor(() -> status("realNameAuthentication") != null);
		synchronized (server.store) {
			assertEquals("1990-05-06 00:00:00", server.store.table("authentication").get(id)
					.getAsJsonObject("realNameAuthentication").get("birthday").getAsString());
		}
	}
}
