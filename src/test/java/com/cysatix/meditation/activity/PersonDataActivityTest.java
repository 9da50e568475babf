/*
 * Tests the profile screen. It covers showing the signed-in user, renaming through
 * ChangeNameActivity, the gender and birthday wheel pickers, and choosing an avatar from the
 * album, which is then cropped with uCrop and uploaded. Each change is checked in up to three
 * places: the screen text, the user record on the test server, and the "UserloginMsg" JSON in
 * shared preferences, read back by stored().
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.view.pickerview.StringScrollPicker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.PhotoChoiceDialog;
import unnamed.SharedPrefsHelper;

public class PersonDataActivityTest extends AppTest {

    /**
     * Sends a down and an up at the same point and instant, so the picker sees a completed touch.
     * The tests call it after setSelectedPosition to make the picker act on the new position.
     */
    private static void tap(StringScrollPicker picker) {
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Parses the login JSON the app keeps in shared preferences, to check that edits were written
     * there too.
     */
    private static JSONObject stored() throws Exception {
        return new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg"));
    }

    @Test
    public void showsTheUserAndSavesANewNickname() throws Exception {
        String tel = newTel();
        JSONObject user = signIn(tel);
        PersonDataActivity person = Robolectric.setupActivity(PersonDataActivity.class);
        assertEquals(user.getString("nick_name"), person.nickNameText.getText().toString());
        assertEquals(String.valueOf(user.getInt("id")), person.userIdText.getText().toString());
        // A fresh user has no gender or birthday, so the screen shows its defaults.
        assertEquals("保密", person.genderText.getText().toString());
        assertEquals("未知", person.birthdayText.getText().toString());

        person.findViewById(R.id.change_nickname_layout).performClick();
        Intent change = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNameActivity.class.getName(), change.getComponent().getClassName());
        // Returns result code 100 with a nick_name extra. The screen must show it, save it to the
        // server, and rewrite the stored JSON.
        shadowOf(person).receiveResult(change, 100, new Intent().putExtra("nick_name", "晚风"));
        assertEquals("晚风", person.nickNameText.getText().toString());
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("晚风", server.user(tel).get("nick_name").getAsString());
        assertEquals("晚风", stored().getString("nick_name"));
    }

    @Test
    public void genderAndBirthdayComeFromTheWheels() throws Exception {
        String tel = newTel();
        signIn(tel);
        PersonDataActivity person = Robolectric.setupActivity(PersonDataActivity.class);
        person.findViewById(R.id.change_sex_layout).performClick();
        assertTrue(person.pickerDialog.isShowing());
        // Position 1 of the gender wheel is expected to show "男" and to send gender 1 to the
        // server.
        person.genderPicker.setSelectedPosition(1);
        person.pickerView.findViewById(R.id.confirm_btn).performClick();
        assertEquals("男", person.genderText.getText().toString());
        waitFor(() -> server.user(tel).get("gender").getAsInt() == 1);

        person.findViewById(R.id.change_birthday_layout).performClick();
        // The year is set to 2024 first so the February day count uses a leap year.
        person.yearPicker.setSelectedPosition(person.yearPicker.getData().indexOf("2024年"));
        // Position 30 is day 31. Setting it before the month is changed makes the clamp visible.
        person.dayPicker.setSelectedPosition(30);
        person.monthPicker.setSelectedPosition(1);
        // Switching to February 2024 rebuilds the day wheel with 29 entries, and day 31 is clamped
        // to "29日".
        tap(person.monthPicker);
        assertEquals(29, person.dayPicker.getData().size());
        assertEquals("29日", person.dayPicker.getSelectedItem());
        person.yearPicker.setSelectedPosition(person.yearPicker.getData().indexOf("2023年"));
        // Moving to 2023 shortens February to 28 days, so the selection clamps again, to "28日".
        // The result is confirmed as 2023-02-28.
        tap(person.yearPicker);
        assertEquals("28日", person.dayPicker.getSelectedItem());
        person.pickerView.findViewById(R.id.confirm_btn).performClick();
        assertEquals("2023-02-28", person.birthdayText.getText().toString());
        waitFor(() -> "2023-02-28".equals(server.user(tel).get("birthday").getAsString()));
        assertEquals(1, stored().getInt("gender"));
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSaved() throws Exception {
        String tel = newTel();
        signIn(tel);
        // Permissions are granted up front so that choosing the album goes straight to the pick
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonDataActivity person = Robolectric.setupActivity(PersonDataActivity.class);
        person.findViewById(R.id.change_avatar_layout).performClick();
        ((PhotoChoiceDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A three-byte temp file serves as the picked picture. The screen then hands it to
        // UCropActivity.
        File source = File.createTempFile("source", ".png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());

        // A crop result without an output URI must end in the crop error toast.
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("裁剪出错啦", ShadowToast.getTextOfLatestToast());

        // The output URI is the one the screen put into the crop intent. Writing bytes there and
        // returning it starts the upload. The server then keeps the object under a key beginning
        // "avatar/", and the same key is stored locally.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(output.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        waitFor(() -> server.user(tel).get("avatar").getAsString().startsWith("avatar/"));
        String avatar = server.user(tel).get("avatar").getAsString();
        assertEquals(avatar, stored().getString("avatar"));
        waitFor(() -> server.object(avatar) != null);
        assertNotNull(server.object(avatar));
    }
}
