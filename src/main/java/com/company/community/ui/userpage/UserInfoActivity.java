/*
 * Lets the user edit a profile (avatar, nickname, sex and community) and save it through
 * UserPresenter. setView fills the form from values stored in SPUtil and wires each row: the sex
 * row and the avatar open bottom popups, and the community row opens CommunitySearchActivity,
 * whose pick comes back through onEventBus. An avatar goes from camera or gallery through
 * onActivityResult to a UCrop crop, then compression on a worker thread, then upload in upPic, and
 * the returned URL becomes imageResult. Save checks the fields and calls submit. A "putUserInfo"
 * success stores imageResult and closes the screen.
 */
package com.company.community.ui.userpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.community.CallCommunityStateUserInfoEventBus;
import com.company.community.bean.file.FileUploadResultBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.OSSUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.wgd.gdcp.gdcplibrary.GDCompressC;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;
import com.wgd.gdcp.gdcplibrary.GDConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * Presenter results for both interfaces arrive in success and error, told apart by the type string
 * the presenter passes.
 */
public class UserInfoActivity extends BaseActivity implements IUserView, IOtherView {
    ImageView iv_uf_back;
    EditText tv_nickname;
    TextView tv_title_save;
    TextView tv_sex_v;
    RelativeLayout rl_sex;
    RelativeLayout rl_community;
    RelativeLayout rl_bg;
    ImageView iv_header;
    TextView tv_community;
    /**
     * Set in onActivityResult from ImageUtils.createPath before compression starts, then passed to
     * OSSUtils.upload as the upload's second argument.
     */
    String imagePath = "";
    /**
     * Avatar URL that Save requires to be non-empty. It is read from SPUtil in setView and
     * replaced after an upload. It is written back to SPUtil only after putUserInfo succeeds, so
     * leaving without saving keeps the old stored value.
     */
    String imageResult = "";
    /**
     * "0" is shown as 男 (male) and "1" as 女 (female); the code is what submit sends.
     */
    String sexCode = "0";
    /**
     * communityCode and communityName start from SPUtil, but the province, city, area and
     * coordinate fields are filled only by onEventBus. If the user keeps the stored community,
     * they are sent as empty strings.
     */
    String communityCode = "";
    String communityName = "";
    String provinceCode = "";
    String provinceName = "";
    String cityCode = "";
    String cityName = "";
    String areaCode = "";
    String areaName = "";
    String longitude = "";
    String latitude = "";
    /**
     * Both presenters take this activity as their view, so their callbacks land in success and
     * error below.
     */
    UserPresenter userPresenter = new UserPresenter(this);

    OtherPresenter otherPresenter = new OtherPresenter(this);
    private PopupWindow popupWindow;
    private PopupWindow popupWindowPhoto;
    MessageDialog messageDialog = new MessageDialog();
    @Override
    protected void setView() {
        iv_uf_back = findViewById(R.id.iv_uf_back);
        iv_uf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_nickname.setText(SPUtil.getString(this,"nickName",""));
        tv_community = findViewById(R.id.tv_community);
        tv_title_save = findViewById(R.id.tv_title_save);
        tv_title_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (avatar, then nickname, then community), and the first
                // failure shows its toast and stops, so only one message appears per tap.
                String nickName = tv_nickname.getText().toString().trim();
                String community = tv_community.getText().toString().trim();
                if (TextUtils.isEmpty(imageResult)){
                    ToastUtils.showShortToast("请上传头像");

                    return;
                }
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShortToast("请输入昵称");
                    return;
                } else if (TextUtils.isEmpty(community) || TextUtils.isEmpty(communityCode)) {
                    ToastUtils.showShortToast("请选择社区");
                    return;
                }
                submit(nickName);
            }

        });
        iv_header = findViewById(R.id.iv_header);
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopuPhoto();
            }
        });
        tv_sex_v = findViewById(R.id.tv_sex_v);
        // Any stored value other than "0", including the empty default, shows female and sets
        // sexCode to "1".
        if (TextUtils.equals(SPUtil.getString(this,"sex",""),"0")){
            tv_sex_v.setText("男");
            sexCode = "0";
        }else {
            tv_sex_v.setText("女");
            sexCode = "1";
        }
        rl_sex = findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopu();
            }
        });
        rl_community = findViewById(R.id.rl_community);
        rl_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type extra tells the search screen which caller to answer. The pick returns
                // as a CallCommunityStateUserInfoEventBus event handled in onEventBus, not as an
                // activity result.
                startActivity(new Intent(UserInfoActivity.this, CommunitySearchActivity.class).putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_USERINFO));
            }
        });
        rl_bg = findViewById(R.id.rl_bg);
        // rl_bg is the dimming layer: changeDark shows it when a popup opens and changeLight hides
        // it on dismiss.
        rl_bg.setAlpha(0.7f);
        communityName = SPUtil.getString(this,"communityName","");
        communityCode = SPUtil.getString(this,"communityCode","");

        tv_community.setText(communityName);

        // With no stored URL, a placeholder drawable is shown; otherwise the URL is loaded with a
        // circular crop, as after an upload.
        imageResult = SPUtil.getString(this,"imageResult","");
        if (TextUtils.isEmpty(imageResult)){
            iv_header.setImageDrawable(getResources().getDrawable(R.drawable.edt_header));
        }else {
            Glide.with(UserInfoActivity.this).load(imageResult).transform(new CircleCrop()).into(iv_header);
        }
        // Both popups are built once here. showPopu and showPopuPhoto only display the existing
        // instances, so these calls must run before any row is tapped.
        initPopup();
        initPopupPhoto();
    }

    /**
     * Opens the loading state that error() closes. userId, phone and userName come from SPUtil
     * with empty defaults, and receiveFlag defaults to "1". The argument order must match
     * UserPresenter.putUserInfo's parameter list exactly, because every value is a String and a
     * swap would not fail to compile.
     */
    private void submit(String nickName) {
        showLoading();
        String userId = SPUtil.getString(this,"userId","");
        String phone = SPUtil.getString(this,"phone","");
        String userName = SPUtil.getString(this,"userName","");
        String receiveFlag = SPUtil.getString(this,"receiveFlag","1");
        userPresenter.putUserInfo(this, userName,nickName,communityCode,imageResult,sexCode,userId,phone,receiveFlag,communityName,provinceCode,provinceName,cityCode,cityName,areaCode,areaName,longitude,latitude);
    }

    private void initPopup() {
        View content = View.inflate(this, R.layout.popu_sex,null);
        // The menu spans the screen bottom.
        popupWindow = new PopupWindow(content,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_popu = content.findViewById(R.id.rl_popu);
        TextView tv_sex1 = content.findViewById(R.id.tv_sex1);
        TextView tv_sex2 = content.findViewById(R.id.tv_sex2);
        TextView tv_close = content.findViewById(R.id.tv_close);

        // Each choice updates both the label and sexCode before dismissing, and the dismissal then
        // runs changeLight through the listener below.
        tv_sex1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sex_v.setText("男");
                sexCode = "0";
                popupWindow.dismiss();
            }
        });
        tv_sex2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sex_v.setText("女");
                sexCode = "1";
                popupWindow.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //弹框消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });
    }

    private void initPopupPhoto() {
        View content = View.inflate(this, R.layout.popu_photo,null);
        popupWindowPhoto = new PopupWindow(content,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPhoto.setTouchable(true);
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        popupWindowPhoto.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_popu = content.findViewById(R.id.rl_popu);
        TextView tv_way1 = content.findViewById(R.id.tv_way1);
        TextView tv_way2 = content.findViewById(R.id.tv_way2);
        TextView tv_close = content.findViewById(R.id.tv_close);
        tv_way1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taking a photo needs camera and both storage permissions. If only some are
                // granted, onGranted returns early and the camera is not opened.
                XXPermissions.with(UserInfoActivity.this)
                        .permission(Permission.CAMERA)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {

                                    return;
                                }
                                cropFromTake();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // After the default handling, shows the settings dialog with the
                                // camera wording (type 0).
                                OnPermissionCallback.super.onDenied(permissions, never);
                                initDialog(0);

                            }
                        });
                // The popup closes right after the request is made, without waiting for the
                // permission result.
                popupWindowPhoto.dismiss();
            }
        });
        tv_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs only the two storage permissions. A denial shows the
                // gallery-worded dialog (type 1).
                XXPermissions.with(UserInfoActivity.this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {

                                    return;
                                }
                                selectFromGallery();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                OnPermissionCallback.super.onDenied(permissions, never);
                                initDialog(1);
                            }
                        });
                popupWindowPhoto.dismiss();

            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowPhoto.dismiss();
            }
        });
        //弹框消失事件
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });
    }
    //type:0 拍摄 其他：相册
    public void initDialog(int type) {
        String message = "请在设置-应用-社趣-权限管理中开启相机与内存读取权限，开通后您可以使用拍照功能";
        if (type != 0) {
            message = "请在设置-应用-社趣-权限管理中开启内存读取权限，开通后您可以使用相册功能";
        }
        messageDialog.initMessageView(this, "提示", message, "去设置", "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                messageDialog.closeDialog();
            }

            @Override
            public void content(View view) {

            }
        });
        messageDialog.showDialog();
    }

    /**
     * Request codes separate camera and gallery results in onActivityResult. UCrop reports with
     * its own UCrop.REQUEST_CROP.
     */
    int REQUEST_TAKE_PHOTO = 8001;


    /**
     * Set in cropFromTake before the camera starts. Because the camera writes the full image to
     * the EXTRA_OUTPUT URI, onActivityResult crops from photoURI rather than from the result
     * intent.
     */
    Uri photoURI;
    String photoPath;

    private void cropFromTake() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = ImageUtils.createImageFile(this);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoPath = photoFile.getAbsolutePath();
                // The authority string must match a FileProvider declared in the app manifest;
                // otherwise getUriForFile throws IllegalArgumentException.
                photoURI = FileProvider.getUriForFile(this,
                        "com.company.community.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                //申请startActivityForResult跳转
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Crops to a square (9:9) no larger than 800×800 and writes it to a cache file named by the
     * current millisecond, for example 1700000000000.jpg. start(this) sends the result back to
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startPhotoZoom(Uri uri) {
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(9, 9)
                .withMaxResultSize(800, 800)
                .start(this);
    }
int CHOOSE_IMAGE_CODE = 8009;

    private void selectFromGallery() {
        //拉起系统相册
        Intent album = new Intent(Intent.ACTION_GET_CONTENT);
        album.setType("image/*");
        startActivityForResult(album, CHOOSE_IMAGE_CODE);
    }
    private void showPopu(){
        // 显示窗口
        if (isKeyOpen){
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        // Anchored at the bottom of ll_root; with the MATCH_PARENT width from initPopup it spans
        // the screen.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        changeDark();
    }
    private void showPopuPhoto(){
        // 显示窗口
        if (isKeyOpen){
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        popupWindowPhoto.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        changeDark();
    }
    private void changeDark() {
        rl_bg.setVisibility(View.VISIBLE);
    }
    /**
     * Shared by both popups' dismiss listeners, so the overlay is hidden whichever popup was open.
     */
    private void changeLight() {
        if (!isKeyOpen){
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        rl_bg.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onEventBus(Object data) {
        if (data instanceof CallCommunityStateUserInfoEventBus){
            PoiItem poiItem = ((CallCommunityStateUserInfoEventBus) data).getPoiItem();
            communityCode = poiItem.getPoiId();
            communityName = poiItem.getTitle();
            provinceCode = poiItem.getProvinceCode();
            provinceName = poiItem.getProvinceName();
            cityCode = poiItem.getCityCode();
            cityName = poiItem.getCityName();
            areaCode = poiItem.getAdCode();
            areaName = poiItem.getAdName();
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            longitude = latLonPoint.getLongitude()+"";
            latitude = latLonPoint.getLatitude()+"";
            tv_community.setText(communityName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code and require RESULT_OK. The camera path needs photoURI
        // from cropFromTake, and the gallery path needs a non-null result intent; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (photoURI != null) {
                startPhotoZoom(photoURI);
            }
        }
        else if (requestCode == CHOOSE_IMAGE_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }
        }
        else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imagePath = ImageUtils.createPath(this, "image", "");
            final Uri resultUri = UCrop.getOutput(data);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    new GDCompressC(UserInfoActivity.this
                            , new GDConfig()
                            .setmPath(resultUri.getPath())
                            .setSavePath(getApplicationContext().getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis()), new GDCompressImageListener() {

                        @Override
                        public void OnSuccess(String s) {
                            upPic(s);
                        }

                        @Override
                        public void OnError(int errorCode, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(message);
                                }
                            });
                        }
                    });
                }
            }.start();

        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                ToastUtils.showShortToast(cropError.getMessage());
            }
        }
    }
    /**
     * Uploads the compressed file at path through OSSUtils, using the client held by
     * HomeActivity.newIns.oss and imagePath as the target. Both callbacks post to the main thread,
     * because imageResult and iv_header are used there and views may only change on the main
     * thread.
     */
    public void upPic(String path){
        OSSUtils.upload(HomeActivity.newIns.oss, imagePath, path, null,
                new OSSUtils.ResultCallBack() {
                    @Override
                    public void result(String result, String url) {
                        Log.e("显示图片数据",result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The uploaded URL becomes the avatar that Save sends; it is
                                // persisted only when putUserInfo later succeeds.
                                imageResult = result;
                                Glide.with(UserInfoActivity.this).load(imageResult).transform(new CircleCrop()).into(iv_header);

                            }
                        });




                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast("头像上传失败");
                            }
                        });
                    }
                });


    }

    @Override
    public void success(String type, BaseData response) {
        if (TextUtils.equals(type,"putUserInfo")){
            SPUtil.setString(this,"imageResult",imageResult);
            finish();
        }else if (TextUtils.equals(type,"upload")){
            FileUploadResultBean bean = (FileUploadResultBean)response;
            // Only the first uploaded file's URL is used; any further entries are ignored.
            FileUploadResultBean.DataDTO dataDTO = bean.getData().get(0);
            imageResult = dataDTO.getUrl();
            Glide.with(UserInfoActivity.this).load(imageResult).transform(new CircleCrop()).into(iv_header);
        }
    }

    @Override
    public void error(String type, String message) {
        closeLoading();
        if (!TextUtils.isEmpty(message)){
            ToastUtils.showShortToast(message);
        }
    }
}
