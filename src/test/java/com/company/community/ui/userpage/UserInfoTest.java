/*
 * Robolectric tests of the profile editor. open signs a user in, waits until HomeActivity has an
 * OSS client and SPUtil holds a community name, then launches UserInfoActivity. Saves are driven
 * through the title button and judged by the latest toast or by the activity finishing. The stored
 * profile is read back from the backend with a plain HTTP GET. Further tests walk the avatar flow
 * from the camera intent through UCrop to an upload under the bucket URL, and the settings dialog
 * shown when camera permission is missing.
 */
package com.company.community.ui.userpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.SPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTest {
    UserInfoActivity user;
    String bucket;
    String avatar;

    /**
     * The profile screen is launched only after the home screen has set up OSS and stored
     * communityName, which the label checks and uploads depend on.
     */
    private void open(String userId) {
        signIn(userId);
        grantLocation();
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor(() -> home.oss != null && !SPUtil.getString(app, "communityName", "").isEmpty());
        user = launch(UserInfoActivity.class, null);
        // The bucket URL is the endpoint, then "/", then the bucket, then "/". Uploaded images
        // land under bucket + "image/", while avatar is a fixed object in the same bucket.
        bucket = app.getString(R.string.oss_endpoint) + "/" + app.getString(R.string.oss_bucket) + "/";
        avatar = bucket + "a.jpg";
    }

    /**
     * Passes when the latest toast matches or the activity finishes. With "" the caller in
     * practice waits for the activity to finish after a successful save.
     */
    private void save(String toast) {
        user.tv_title_save.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) || user.isFinishing());
    }

    /**
     * Launches the search screen with the exact intent the profile screen started, waits until the
     * list has more than row items, then taps that row. Row 1 is 福州路小区.
     */
    private void pickCommunity(int row) {
        user.rl_community.performClick();
        CommunitySearchActivity search = launch(CommunitySearchActivity.class, shadowOf(user).getNextStartedActivity());
        RecyclerView rcv = search.findViewById(R.id.rcv);
        waitFor(() -> rcv.getAdapter().getItemCount() > row);
        row(rcv, row).itemView.performClick();
    }

    /**
     * The Authorization header carries the user id, and the body is decoded as UTF-8.
     */
    private static String get(String url, String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", userId);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Writes a blank 40×40 bitmap as a JPEG at quality 90, which gives the camera and crop steps a
     * real image file to read.
     */
    private void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void saveChecksAvatarNicknameCommunityAndShowsRefusal() {
        // imageResult is cleared so the first save stops at the avatar. The checks then fail in
        // order (avatar, nickname, community), each one satisfied before the next save.
        SPUtil.setString(app, "imageResult", "");
        open("1001");
        assertEquals("张三", user.tv_nickname.getText().toString());
        assertEquals("男", user.tv_sex_v.getText().toString());
        assertEquals("人民花园", user.tv_community.getText().toString());
        save("请上传头像");
        user.imageResult = avatar;
        user.tv_nickname.setText("");
        save("请输入昵称");
        user.tv_nickname.setText("小张");
        user.communityCode = "";
        save("请选择社区");

        pickCommunity(0);
        // Changing the stored userId to 9999 makes the backend refuse the save. Its message is
        // toasted and the screen stays open.
        SPUtil.setString(app, "userId", "9999");
        save("用户不存在");
        assertFalse(user.isFinishing());
    }

    @Test
    public void fullSaveReachesTheBackend() throws Exception {
        open("1001");
        user.imageResult = avatar;
        user.tv_nickname.setText("小张");
        user.rl_sex.performClick();
        PopupWindow sex = shadowOf(app).getLatestPopupWindow();
        assertTrue(sex.isShowing());
        // The second option picks 女, which reaches the backend as sex "1".
        sex.getContentView().findViewById(R.id.tv_sex2).performClick();
        assertEquals("女", user.tv_sex_v.getText().toString());
        pickCommunity(1);
        assertEquals("福州路小区", user.tv_community.getText().toString());
        save("");
        assertTrue(user.isFinishing());
        // A successful save also copies the avatar URL into SPUtil.
        assertEquals(avatar, SPUtil.getString(app, "imageResult", ""));

        JsonObject stored = JsonParser.parseString(get(app.getString(R.string.api_url) + "api/user/info", "1001"))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("小张", stored.get("nickName").getAsString());
        assertEquals("1", stored.get("sex").getAsString());
        assertEquals("SH002", stored.get("communityCode").getAsString());
        assertEquals("福州路小区", stored.get("communityName").getAsString());
        assertEquals(avatar, stored.get("avatar").getAsString());
        // Fields not edited here, such as area, city and userName, are asserted too, so a save
        // that blanked them would fail.
        assertEquals("310101", stored.get("areaCode").getAsString());
        assertEquals("黄浦区", stored.get("areaName").getAsString());
        assertEquals("上海市", stored.get("cityName").getAsString());
        assertEquals("zhangsan", stored.get("userName").getAsString());
    }

    @Test
    public void cameraPhotoIsCroppedCompressedUploadedAndShown() throws Exception {
        // The permissions are granted and a camera activity is registered so the capture intent
        // resolves.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        open("1001");
        user.iv_header.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_way1).performClick();
        Intent take = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The test writes the photo where the activity told the camera to save it. On RESULT_OK
        // the activity starts UCrop with photoURI as its input.
        writeJpeg(new File(user.photoPath));
        shadowOf(user).receiveResult(take, Activity.RESULT_OK, null);
        Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(user.photoURI, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        File cropped = new File(user.getCacheDir(), "cropped.jpg");
        writeJpeg(cropped);
        // Handing back the crop output starts the compress-and-upload step, which ends when
        // imageResult becomes a URL under bucket + "image/".
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        waitFor(() -> user.imageResult.startsWith(bucket + "image/"));
        // The body is decoded as UTF-8 and re-encoded as ISO-8859-1, so only a non-zero length is
        // checked, not the exact bytes.
        byte[] uploaded = get(user.imageResult, "").getBytes(StandardCharsets.ISO_8859_1);
        assertTrue(uploaded.length > 0);
    }

    @Test
    public void deniedCameraOffersTheSettings() {
        // No camera permission is granted here, so choosing the camera option shows the dialog.
        // Its OK button opens the app's settings page and dismisses the dialog.
        open("1001");
        user.iv_header.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_way1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(user).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
