/*
 * Tests the profile screen reached from Home's More tab: editing and checking the fields, asking
 * before leaving, and setting the picture from the gallery or the camera, with the crop step
 * played by the test. Saved data goes to the stub server, and the tests read it back through the
 * stub's users, requests and photo calls. The local "Notify_me" preferences hold the stored user,
 * and a "next start" is copied by clearing them down to user_id 1, so that get_user fills them
 * again. PhotoCamera is installed for the whole class, so every camera shot is a decodable JPEG.
 */
package com.fenvelio.meaning.profile;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.meaning.Activity.CameraScreen;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.Update_Profile;
import com.fenvelio.meaning.R;
import com.fenvelio.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Editing the profile and its picture, from Home's More tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.PhotoCamera.class)
public class ProfileTest {

    /** A camera whose shot is a real landscape JPEG (Robolectric's hands on an empty one). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Only the JPEG callback is called, with the camera argument null; the shutter and raw
         * callbacks are never invoked.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An empty 800 by 600 bitmap, compressed at quality 90, is enough to give real JPEG
            // bytes that can be decoded later.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Notify_me", Context.MODE_PRIVATE);
    }

    /** Home once the server's user is stored (register_user or get_user), then a More tab row's screen. */
    static <T extends Activity> T fromMore(int row, Class<T> cls) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> prefs().contains("user_name"), 10000));
        home.findViewById(R.id.layoutMore).performClick();
        idle(100);
        home.findViewById(row).performClick();
        return follow(home, cls);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Reads the middle text of the latest dialog, which is where the app's confirm and error
     * dialogs show their message.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMiddleText)).getText().toString();
    }

    static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Picasso hands on after a delay on the clock, so the clock is moved on while waiting. */
    static boolean shown(Activity a) {
        ImageView img = a.findViewById(R.id.profile_img);
        return idleUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return img.getDrawable() != null && img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        }, 10000);
    }

    @Test
    public void profileSavesAndComesBackOnNextStart() {
        StubServer server = server();
        Update_Profile profile = fromMore(R.id.txtProfile, Update_Profile.class);
        type(profile, R.id.et_name, "Ann Lee");
        type(profile, R.id.et_email, "ann.lee@example.com");
        type(profile, R.id.et_phone, "0123456789");
        profile.findViewById(R.id.et_birthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, and the saved date reads
        // "1990/05/17".
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Back with unsaved changes brings up the save question. Answering yes sends the update,
        // and the screen finishes once the server has answered.
        profile.onBackPressed();
        assertEquals("Save Profile changes ?", message());
        tap(R.id.yesbutton);
        assertTrue(idleUntil(profile::isFinishing, 10000));
        assertEquals("1990/05/17", server.users().get(1).get("user_dob").getAsString());

        // next start: the device keeps only its user id, the rest comes from get_user
        prefs().edit().clear().putInt("user_id", 1).commit();
        profile = fromMore(R.id.txtProfile, Update_Profile.class);
        assertEquals("Ann Lee", text(profile, R.id.et_name));
        assertEquals("ann.lee@example.com", text(profile, R.id.et_email));
        assertEquals("0123456789", text(profile, R.id.et_phone));
        assertEquals("1990/05/17", text(profile, R.id.et_birthdate));
    }

    @Test
    public void checksShowTheirMessagesAndLeavingAsks() {
        StubServer server = server();
        // Built on its own, without Home, so no field is changed and the first back press needs no
        // confirmation.
        Update_Profile profile = Robolectric.buildActivity(Update_Profile.class).setup().get();
        profile.findViewById(R.id.imgBack).performClick();
        assertTrue("no change leaves at once", profile.isFinishing());

        profile = Robolectric.buildActivity(Update_Profile.class).setup().get();
        // Nine digits are refused and ten are accepted; the next message is about the email, not
        // the phone.
        type(profile, R.id.et_phone, "012345678");
        profile.findViewById(R.id.done).performClick();
        assertEquals("please enter valid Phone No.", message());
        type(profile, R.id.et_phone, "0123456789");
        type(profile, R.id.et_email, "ann@example");
        profile.findViewById(R.id.done).performClick();
        assertEquals("Please enter valid email address", message());
        type(profile, R.id.et_email, "ann@example.com");
        profile.findViewById(R.id.done).performClick();
        assertEquals("Please Select valid Date Of Birth", message());
        // An email with capitals, a hyphen and several subdomains passes, because the message is
        // still the birth date one.
        type(profile, R.id.et_email, "Ann.Lee@mail-2.Uni.Example.com");
        profile.findViewById(R.id.done).performClick();
        assertEquals("Please Select valid Date Of Birth", message());
        // Tomorrow's date, now plus 86400000 ms in the field's yyyy/MM/dd form, is refused like an
        // empty date.
        type(profile, R.id.et_birthdate, new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 86400000L)));
        profile.findViewById(R.id.done).performClick();
        assertEquals("Please Select valid Date Of Birth", message());

        profile.findViewById(R.id.imgBack).performClick();
        // Cancel keeps the screen open and No leaves without saving. The 300 ms idle gives any
        // request time to show up before the check that no update_user was sent and no phone was
        // stored.
        tap(R.id.cancelbutton);
        assertFalse(profile.isFinishing());
        profile.findViewById(R.id.imgBack).performClick();
        tap(R.id.nobutton);
        assertTrue(profile.isFinishing());
        idle(300);
        assertTrue(server.requests().stream().noneMatch(r -> "update_user".equals(r.get("op"))));
        assertEquals("", prefs().getString("user_phone", ""));
    }

    @Test
    public void galleryPictureIsCroppedShownAndUploaded() throws Exception {
        StubServer server = server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Update_Profile profile = fromMore(R.id.txtProfile, Update_Profile.class);
        profile.findViewById(R.id.gallary).performClick();
        // The gallery pick is answered with a content Uri. The app then has to start a crop with
        // that Uri as its data.
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // the host's crop: crops the picked picture into the output, answers OK
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 300 by 300 JPEG to the crop's EXTRA_OUTPUT path and answers OK with no
        // data. The app therefore has to read the picture from that file, not from the result
        // intent.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(shown(profile));
        // The user_pic preference must name the local file that now exists.
        assertTrue(new File(prefs().getString("user_pic", "")).isFile());

        // A birth date is filled in because saving is refused without one, and the picture is
        // uploaded only on a successful save.
        type(profile, R.id.et_birthdate, "1990/05/17");
        profile.findViewById(R.id.done).performClick();
        assertTrue(idleUntil(profile::isFinishing, 10000));
        byte[] photo = server.photo(1);
        // At least 100 bytes that start with the two marker bytes every JPEG file begins with, so
        // a real image was uploaded.
        assertTrue(photo.length > 100 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);

        // next start: the picture comes from the server
        prefs().edit().clear().putInt("user_id", 1).commit();
        profile = fromMore(R.id.txtProfile, Update_Profile.class);
        assertTrue(shown(profile));
        assertTrue(server.requests().stream().anyMatch(r -> "/photos/1.jpg".equals(r.get("path"))));
    }

    @Test
    public void cameraPictureReachesTheCropAndIsShown() throws Exception {
        server();
        Update_Profile profile = Robolectric.buildActivity(Update_Profile.class).setup().get();
        profile.findViewById(R.id.selfie).performClick();
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Request code 102 is passed as it is. The zero-filled array reports every permission as
        // granted, because PERMISSION_GRANTED is 0 on Android.
        profile.onRequestPermissionsResult(102, asked, new int[asked.length]);
        IntentForResult take = shadowOf(profile).getNextStartedActivityForResult();
        CameraScreen camera = Robolectric.buildActivity(CameraScreen.class, take.intent).setup().get();
        SurfaceHolder surface = ((SurfaceView) camera.findViewById(R.id.cameraview)).getHolder();
        // The surface callbacks are called directly, with a 480 by 640 surface, so the camera is
        // opened and set up before any button is used.
        camera.surfaceCreated(surface);
        camera.surfaceChanged(surface, 0, 480, 640);
        // front camera, then away and back: the front camera opens again
        camera.findViewById(R.id.btnFlip).performClick();
        camera.surfaceDestroyed(surface);
        camera.surfaceCreated(surface);
        // After flipping, the surface is destroyed and created again, and the camera opened last
        // is id 1. So the flip is remembered when the camera is opened again.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.btnFlip).performClick();
        // a shot that cannot be saved (no folder for it) is still shown
        File set = new File(Environment.getExternalStorageDirectory(), "Pictures/set");
        // A plain file named "set" takes the place where a Pictures/set folder would be, so saving
        // the shot there fails. It is deleted once the shot is taken.
        set.getParentFile().mkdirs();
        assertTrue(set.createNewFile());
        camera.findViewById(R.id.btnCapture).performClick();
        assertTrue(set.delete());
        camera.findViewById(R.id.btnNext).performClick();
        assertTrue(camera.isFinishing());
        // The camera screen's own result code is passed back to the profile screen, which then has
        // to start the crop.
        shadowOf(profile).receiveResult(take.intent, shadowOf(camera).getResultCode(), null);

        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        File shot = new File(crop.intent.getData().getPath());
        // Even when the shot could not be saved, a non-empty test.jpg still reaches the crop as
        // its data.
        assertEquals("test.jpg", shot.getName());
        assertTrue(shot.length() > 0);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(shown(profile));
        assertTrue(new File(prefs().getString("user_pic", "")).isFile());
    }
}
