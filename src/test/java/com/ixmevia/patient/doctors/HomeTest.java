/*
 * Tests the home screen: its finished-consult counter drawn as five digit images, the buttons that
 * open the question, hospital, self-check and doctor-search screens, and the QR scanner path that
 * ends in following a doctor. The scanner is driven by opening the capture screen, creating its
 * camera surface by hand and feeding it preview frames. Its result intent is then handed to home,
 * which starts the doctor card or toasts for an unknown code.
 */
package com.ixmevia.patient.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.FindProfessorActivity;
import com.ixmevia.patient.activity.ForWhoActivity;
import com.ixmevia.patient.activity.HospitalListActivity;
import com.ixmevia.patient.activity.MipcaActivityCapture;
import com.ixmevia.patient.activity.MyAttentionDoctorActivity;
import com.ixmevia.patient.activity.SelfInspectionActivity;
import com.ixmevia.patient.activity.ShouyeActivity2;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.bean.HospitalBigCityBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends DoctorsBase {
	/**
	 * Digit images in order from zero to nine, so a drawable's index in this list is the digit it
	 * shows.
	 */
	static final List<Integer> DIGITS = Arrays.asList(R.drawable.new_shouye_zero, R.drawable.new_shouye_one, R.drawable.new_shouye_two,
			R.drawable.new_shouye_three, R.drawable.new_shouye_four, R.drawable.new_shouye_five, R.drawable.new_shouye_six,
			R.drawable.new_shouye_seven, R.drawable.new_shouye_eight, R.drawable.new_shouye_nine);

	static ShouyeActivity2 home() {
		ShouyeActivity2 home = open(ShouyeActivity2.class);
		// Home shows a loading dialog at start; once the latest one closes, the count has been
		// drawn.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	@Test
	public void homeShowsFinishedCountAndOpensItsJobs() throws Exception {
		int user = newUser();
		// Creates and evaluates one consult, then reads the server's finished count to compare
		// with the screen.
		evaluated(user, consult(user, 2), "很好");
		int count = backend("/api/consults/finished/count").getInt("Count");
		User.user_id = 0;
		ShouyeActivity2 home = home();
		String shown = "";
		// Maps each digit image back through DIGITS and concatenates the digits. For example, a
		// count of 42 shows as "00042", the zero-padded form asserted next.
		for (int id : new int[] {R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_five}) {
			shown += DIGITS.indexOf(shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(String.format("%05d", count), shown);

		// While logged out, the ask button goes to login. With the user id restored, it opens the
		// who-for screen with length "1".
		click(home, R.id.iv_tiwen);
		started(home, Activity_Login.class);
		User.user_id = user;
		click(home, R.id.iv_tiwen);
		assertEquals("1", started(home, ForWhoActivity.class).getStringExtra("length"));

		click(home, R.id.iv_hospital);
		// The hospital screen receives the province list as a serializable extra. Its first
		// province and that province's first city are checked by name.
		List<?> provinces = (List<?>) started(home, HospitalListActivity.class).getSerializableExtra("beas");
		HospitalBigCityBean first = (HospitalBigCityBean) provinces.get(0);
		assertEquals("北京市", first.getName());
		assertEquals("北京市", first.getTb_c_city().get(0).getName());

		click(home, R.id.iv_doctor);
		started(home, SelfInspectionActivity.class);
		click(home, R.id.iv_zizhen);
		started(home, FindProfessorActivity.class);
	}

	/** The user taps the scan icon: the scanner opens for a result. */
	static Intent scanner(ShouyeActivity2 home) {
		click(home, R.id.iv_shouye_saoma);
		return started(home, MipcaActivityCapture.class);
	}

	/** The camera sees the code: its preview frame (NV21) holds the QR image on white. */
	static Intent scan(Intent request, String text) throws Exception {
		MipcaActivityCapture capture = open(MipcaActivityCapture.class, request);
		// surfaceCreated is called by hand so the capture screen opens its camera. The camera is
		// then read from the screen's private field.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a full luma plane plus chroma at half that size, hence width*height*3/2
		// bytes; for example, 640x480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		// An all-zero frame holds no code, so the screen must stay open.
		assertFalse(capture.isFinishing());
		// Whitens the frame, then writes the 240x240 QR code into the top-left of the luma plane,
		// using the preview width as the row stride. Dark modules become 0.
		Arrays.fill(frame, (byte) 255);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	@Test
	public void scanningDoctorsCodeLetsUserFollowHim() throws Exception {
		int user = newUser();
		ShouyeActivity2 home = home();
		Intent request = scanner(home);
		// The scanner's result is delivered to home with the same request intent home started it
		// with.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, scan(request, "doctor:3"));

		MyAttentionDoctorActivity card = open(MyAttentionDoctorActivity.class, started(home, MyAttentionDoctorActivity.class));
		assertEquals("张伟", text(card, R.id.tv_attention_doctor_name));
		assertEquals("关注", text(card, R.id.bt_attention_doctor));
		// Following from the card closes it with a toast and leaves this doctor as the user's only
		// follow.
		click(card, R.id.bt_attention_doctor);
		waitFor(card::isFinishing);
		assertEquals("关注成功", toast());
		assertEquals(Arrays.asList(3), followed(user));
	}

	@Test
	public void scanNeedsLoginAndAKnownCodeAndShowsFollowedDoctorsAsSuch() throws Exception {
		ShouyeActivity2 home = home();
		// While logged out, the scan icon opens login instead of the scanner.
		click(home, R.id.iv_shouye_saoma);
		started(home, Activity_Login.class);

		int user = newUser();
		// The result is built by hand. Text that is not a doctor code only produces a toast.
		shadowOf(home).receiveResult(scanner(home), Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
		waitToast("无法识别的二维码");

		backend("/api/followedDoctors/add", "UserId", user + "", "DoctorUid", "5");
		shadowOf(home).receiveResult(scanner(home), Activity.RESULT_OK, new Intent().putExtra("result", "doctor:5"));
		MyAttentionDoctorActivity card = open(MyAttentionDoctorActivity.class, started(home, MyAttentionDoctorActivity.class));
		// For a doctor already followed, the card shows the followed label, and tapping it leaves
		// the card open.
		assertEquals("已关注", text(card, R.id.bt_attention_doctor));
		click(card, R.id.bt_attention_doctor);
		assertFalse(card.isFinishing());
	}
}
