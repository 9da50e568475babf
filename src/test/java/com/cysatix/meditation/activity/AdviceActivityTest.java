/*
 * Exercises the feedback screen: refusing empty content, sending text alone, adding pictures from
 * the album and the camera, a sign reply that is not JSON, and failures from missing permissions
 * or login. Chosen pictures land in imagePaths and are uploaded with the feedback. The server
 * keeps each feedback body in its feedback list and makes uploaded files readable through object.
 * Robolectric starts no real picker or camera, so their results are built here and handed back
 * with receiveResult.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.PermissionTipDialog;
import unnamed.PhotoChoiceDialog;
import unnamed.SharedPrefsHelper;

public class AdviceActivityTest extends AppTest {

    /**
     * The permissions granted in the album test; without them the screen shows PermissionTipDialog
     * first, as the last test checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes a few bytes after the PNG signature into dir, creating it if needed; the file only
     * has to exist and be listed.
     */
    private static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    @Test
    public void emptyContentIsRefusedAndTextAloneIsSent() throws Exception {
        signIn(newTel());
        AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
        // With both fields empty, the send click only raises a toast and the screen stays open.
        advice.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        advice.contentText.setText("希望增加更多睡眠故事");
        advice.contactText.setText("a@b.c");
        advice.findViewById(R.id.tv_send).performClick();
        waitFor(advice::isFinishing);
        assertEquals("感谢您的反馈，内容已提交", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.feedback.get(server.feedback.size() - 1);
        assertEquals("希望增加更多睡眠故事", sent.get("content").getAsString());
        // Text-only feedback carries an empty images array, not a missing one.
        assertEquals(0, sent.getAsJsonArray("images").size());
    }

    @Test
    public void picturesFromAlbumAndCameraAreUploadedWithTheFeedback() throws Exception {
        signIn(newTel());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File album = picture(dcim, "album.png");
        File other = picture(dcim, "other.png");
        AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);

        // Position 0 of the image grid opens the PhotoChoiceDialog.
        advice.imageGrid.performItemClick(null, 0, 0);
        PhotoChoiceDialog choice = (PhotoChoiceDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(advice).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // Two pictures are picked by their index in the picker's list, and doneText sets the
        // picker's result.
        picker.grid.performItemClick(null, picker.images.indexOf(album), 0);
        picker.grid.performItemClick(null, picker.images.indexOf(other), 0);
        picker.doneText.performClick();
        // Hands the picker's result code and intent to the feedback screen as if returning from
        // the picker.
        shadowOf(advice).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(advice.imagePaths.contains(album.getAbsolutePath()) && advice.imagePaths.contains(other.getAbsolutePath()));

        advice.onCameraSelected();
        Intent camera = shadowOf(advice).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo must exist at cameraDir/photoName before the result arrives, since that is
        // where the screen looks for it.
        picture(new File(advice.cameraDir), advice.photoName);
        shadowOf(advice).receiveResult(camera, Activity.RESULT_OK, null);
        // imagePaths holds one entry more than there are pictures: three pictures give 4 here, and
        // after one deletion 3 entries send 2 image names.
        assertEquals(4, advice.imagePaths.size());

        // getView builds the cell for position 1, and its delete icon removes that entry.
        advice.imageAdapter.getView(1, null, advice.imageGrid).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, advice.imagePaths.size());

        advice.contentText.setText("有图有真相");
        advice.findViewById(R.id.tv_send).performClick();
        waitFor(advice::isFinishing);
        JsonArray names = server.feedback.get(server.feedback.size() - 1).getAsJsonArray("images");
        assertEquals(2, names.size());
        // Uploads may finish after the feedback is sent, so the test waits until both named
        // objects exist.
        waitFor(() -> server.object(names.get(0).getAsString()) != null && server.object(names.get(1).getAsString()) != null);
    }

    @Test
    public void aSignReplyThatIsNotJsonStillSendsTheFeedback() throws Exception {
        signIn(newTel());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
        advice.imagePaths.add(0, picture(dcim, "broken.png").getAbsolutePath());
        advice.contentText.setText("签名出错");
        // Request code 19 with an HTML body plays the sign reply; the feedback must still be sent
        // and its content reach the server.
        advice.onReqSuccess(19, "<html>502 Bad Gateway</html>");
        waitFor(advice::isFinishing);
        assertEquals("签名出错", server.feedback.get(server.feedback.size() - 1).get("content").getAsString());
    }

    @Test
    public void missingPermissionIsExplainedThenRequestedAndFailureAsksToResend() throws Exception {
        // Nothing is granted and nobody is signed in for this test.
        AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
        advice.onAlbumSelected();
        PermissionTipDialog tip = (PermissionTipDialog) ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_sure).performClick();
        // The permission request must carry request code 121.
        assertEquals(121, shadowOf(advice).getLastRequestedPermission().requestCode);

        // An empty login record makes sending fail: the retry toast shows, the screen stays open
        // and the loading dialog is closed.
        SharedPrefsHelper.putString(context(), "UserloginMsg", "");
        advice.contentText.setText("没有登录");
        advice.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "提交失败,请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!advice.isFinishing() && !advice.loadingDialog.isShowing());
    }
}
