/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birthday. An avatar
 * change runs from the photo dialog to the camera or gallery, after a storage or camera permission
 * check, then to a UCrop crop. The cropped bitmap is saved under the camera folder and an
 * upload-sign request is sent; its success callback (cmdid 19) uploads the file, stores the object
 * name as the avatar and posts the profile. Nickname comes back from ChangeNameActivity under
 * request code 100, while gender and birthday share one bottom picker dialog whose confirm button
 * branches on pickerType. Each edit changes the inherited user object, calls updateUserInfo and
 * writes that user as JSON to shared preferences under UserloginMsg.
 */
package com.cysatix.meditation.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.AliYunSign;
import com.cysatix.meditation.view.CircleImageView;
import com.cysatix.meditation.view.pickerview.ScrollPickerView;
import com.cysatix.meditation.view.pickerview.StringScrollPicker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DateUtil;
import unnamed.ImageLoader;
import unnamed.ImageUtil;
import unnamed.MediaScanner;
import unnamed.MessageUtil;
import unnamed.OssUploader;
import unnamed.PermissionTipDialog;
import unnamed.PermissionUtil;
import unnamed.PhotoChoiceDialog;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;

/**
 * Implements the photo dialog's listener so its album, camera and cancel buttons call back here;
 * onClick also serves the picker's confirm button, because initPickerDialog registers this
 * activity as its click listener.
 */
public class PersonDataActivity extends BaseActivity implements PhotoChoiceDialog.OnButtonClickListener {
    public Intent changeNameIntent;
    public CircleImageView avatarImage;
    public TextView userIdText;
    public TextView nickNameText;
    public TextView genderText;
    public TextView birthdayText;
    public PhotoChoiceDialog photoChoiceDialog;
    public int uploadStatus = 0;
    public final int requestCamera = 1;     //相机
    public final int requestAlbum = 2;      //相册
    public final int requestCrop = 3;       //裁剪
    public String imageMimeType = "image/*"; //图片类型
    /**
     * Camera captures and the cropped avatar bitmaps saved by ImageUtil.saveBitmap both go here;
     * onActivityResult rebuilds the capture path from this and photoFileName, so neither may
     * change between launching the camera and its result.
     */
    public String photoDirectory = Environment.getExternalStorageDirectory() + "/DCIM/camera/"; //图片所在文件夹路径
    /**
     * Set in onCameraSelected to the current time in milliseconds plus ".jpg", e.g. 12345 gives
     * "12345.jpg".
     */
    public String photoFileName = ""; //拍照生成的图片名称

    public TextView pickerTitleText;
    public RelativeLayout pickerLayout;
    public Dialog pickerDialog;
    public LinearLayout datePickerLayout;
    public View pickerView;
    /**
     * Set to "sex" or "birthday" when the picker opens; the confirm handler treats any value other
     * than "birthday", null included, as a gender choice.
     */
    public String pickerType;
    /**
     * Request code of the gallery pick intent; its result is handled in onActivityResult's
     * requestPick case.
     */
    public final int requestPick =4; //相册选择
    public StringScrollPicker genderPicker;
    public StringScrollPicker yearPicker, monthPicker, dayPicker;

    public final String[] storagePermissions={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final String[] cameraPermissions={
            Manifest.permission.CAMERA
    };
    /**
     * Shared by the album and camera permission requests; onRequestPermissionsResult only logs
     * each outcome, so nothing reopens the gallery or camera after a grant and the user has to tap
     * the button again.
     */
    public final int requestPermissionCode=121;

    /**
     * Filled once by the static block with "1900年" through "2100年", 201 entries, so a year sits at
     * position year - 1900.
     */
    public static final String[] yearNames;
    /**
     * Each label ends in one suffix character; the confirm handler and updateDayOptions drop the
     * last character before parsing, so "12月" becomes 12.
     */
    public final String[] monthNames = new String[]
    {
        "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"
    };

    public String avatarPath;
    public AliYunSign signInfo;


    static {
        ArrayList<String> years = new ArrayList<>();
        int year = DateUtil.getCurrentYear();
        // Inclusive bounds give 201 labels, in ascending order.
        for (int i = 1900; i <= 2100; i++)
        {
            years.add(i + "年");
        }
        yearNames = years.toArray(new String[years.size()]);
    }

    /**
     * Static bridge the picker listeners in initPickerData use to rebuild the given activity's day
     * column.
     */
    public static void refreshDayOptions(PersonDataActivity activity) {
        activity.updateDayOptions();
    }

    /**
     * Shows the server message for cmdid 2 and, with a prefix, for the upload-sign request (cmdid
     * 19); failures with any other id show nothing.
     */
    @Override
    public void onReqFailed(int cmdid, String msg) {
        switch (cmdid){
            case 2:
                MessageUtil.show(msg);
                break;
            case 19:
                MessageUtil.show("aliyun"+msg);
                break;

        }
    }

    @Override
    public void onReqSuccess(int cmdid, Object object) {
        JSONObject jsonObject ;
        switch (cmdid){
            case 2:
                Toast.makeText(this,"保存成功", Toast.LENGTH_LONG).show();
                // After a successful save the current user is cached so other screens read the
                // edited profile.
                SharedPrefsHelper.putString(this, "UserloginMsg", new Gson().toJson(user).toString());
                break;
            //获取上传签名后上传头像
            case 19:

                try {
                    // The body must hold "meta" and "data" strings; a missing key or bad JSON
                    // throws into the catch below, and then no upload or profile update happens.
                    jsonObject = new JSONObject(object.toString());
                    String meta =  jsonObject.getString("meta");
                    String data =  jsonObject.getString("data");
                    // "data" carries the object name and signed URL used for the upload.
                    signInfo=new Gson().fromJson(data,AliYunSign.class);
                    // Uploads the file saved at avatarPath by the crop handlers to the signed URL.
                    OssUploader.getInstance().upload(this, signInfo.getObj_name(), signInfo.getSign_url(), avatarPath);
                    Log.i("OSSUtils", signInfo.getObj_name());
                    // The avatar field stores the object name, not a local path;
                    // refreshUserInfoViews hands it to ImageLoader as is.
                    user.setAvatar(signInfo.getObj_name());
                    SharedPrefsHelper.putString(this, "UserloginMsg", new Gson().toJson(user).toString());
                    Log.i("OSSUtils", SharedPrefsHelper.getString(this, "UserloginMsg"));
                    // Sends the whole profile with only the avatar changed.
                    updateUserInfo(user.getNick_name(),signInfo.getObj_name(), user.getBirthday(), user.getGender());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    //监听图片选择对话框点击事件
    @Override
    public void onAlbumSelected() {
        // Lists the storage permissions not yet granted; if any are missing, an explanation dialog
        // is shown and the system request runs only when the user confirms it.
        List<String> deniedPermissionList= PermissionUtil.getDeniedPermissions(this,storagePermissions,requestPermissionCode);
        if(deniedPermissionList.size()>0){
            PermissionTipDialog permissionDialog = new PermissionTipDialog(this);
            permissionDialog.setContent("存储空间权限说明",
                    "允许App读取存储空间中的图片，用于添加、上传图片");
            permissionDialog.setOnSureClearRecordListener(new PermissionTipDialog.OnSureClearRecordListener() {
                @Override
                public void onSure() {
                    ActivityCompat.requestPermissions(PersonDataActivity.this, deniedPermissionList.toArray(new String[0]), requestPermissionCode);
                }
            });
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);

        }else {
            if (photoChoiceDialog.isShowing()) {
                photoChoiceDialog.dismiss();
            }

            // Opens the system picker over external images; the chosen image's URI comes back as
            // the result data under requestPick.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, requestPick);

        }


    }

    @Override
    public void cancel() {


        if(photoChoiceDialog.isShowing()){
            photoChoiceDialog.dismiss();
        }

    }

    @Override
    public void onCameraSelected() {
        // The camera path needs storage as well as camera access, because the capture is written
        // to a shared folder.
        List<String> deniedPermissionList= PermissionUtil.getDeniedPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},requestPermissionCode);

        if(deniedPermissionList.size()>0){
            PermissionTipDialog permissionDialog = new PermissionTipDialog(this);
            permissionDialog.setContent("相机，存储空间权限说明",
                    "允许App拍照、读写存储中的图片等内容，用于拍照后将图片保存至存储空间并添加、上传图片");
            permissionDialog.setOnSureClearRecordListener(new PermissionTipDialog.OnSureClearRecordListener() {
                @Override
                public void onSure() {
                    ActivityCompat.requestPermissions(PersonDataActivity.this, deniedPermissionList.toArray(new String[0]), requestPermissionCode);
                }
            });
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);

        }else {
            if (photoChoiceDialog.isShowing()) {
                photoChoiceDialog.dismiss();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File outFile = new File(photoDirectory);
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }

                // A new name is chosen on each capture, so earlier photos are not overwritten.
                this.photoFileName = System.currentTimeMillis() + ".jpg";
                Uri uri = FileProvider.getUriForFile(this, "com.cysatix.meditation.fileprovider", new File(outFile.getAbsoluteFile(), photoFileName));
                // 打开相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                startActivityForResult(intent, requestCamera);
            } else {
                // 存放照片的文件
                this.photoFileName = System.currentTimeMillis() + ".jpg";
                File file = new File(photoDirectory, photoFileName);
                file.getParentFile().mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, requestCamera);
            }

        }

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_person_data);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_backward).setOnClickListener(this);
        findViewById(R.id.change_avatar_layout).setOnClickListener(this);
        findViewById(R.id.user_id_layout).setOnClickListener(this);
        findViewById(R.id.change_nickname_layout).setOnClickListener(this);
        findViewById(R.id.change_sex_layout).setOnClickListener(this);
        findViewById(R.id.change_birthday_layout).setOnClickListener(this);

        avatarImage = findViewById(R.id.user_avatar);
        userIdText = findViewById(R.id.user_id);
        nickNameText = findViewById(R.id.nick_name);
        genderText = findViewById(R.id.user_sex);
        birthdayText = findViewById(R.id.birthday);
    }

    @Override
    public void initData() {
        // Builds the picker dialog here so its views exist before any gender or birthday tap
        // reaches onClick.
        initPickerDialog();
        refreshUserInfoViews();
        // The album and camera callbacks dismiss this dialog, so it must be created before any of
        // them can run.
        photoChoiceDialog = new PhotoChoiceDialog(this);
        photoChoiceDialog.setOnButtonClickListener(this);
    }


    /**
     * Always sends all four fields; callers pass the user's current values for those they do not
     * change.
     */
    public void updateUserInfo(String nickName,String headImgUrl,String birthday,int gender){
        ApiClient.updateUserInfo(this,nickName,headImgUrl,birthday,gender,this);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {

        // A cancelled camera, gallery, crop or rename returns before any handling, so the shown
        // avatar, avatarPath and nickname stay as they were.
        if(resultCode == RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            case requestCamera: { // 拍照返回的标签
                // The capture result carries no URI because EXTRA_OUTPUT was given, so the file is
                // rebuilt from photoDirectory and photoFileName.
                File file = new File(photoDirectory, photoFileName);
                //Android 7.0及以上通过FileProvider获取uri
                Uri fileUri;
                // Picks the same URI scheme used when the camera was launched, so UCrop reads the
                // file the camera wrote.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, "com.cysatix.meditation.fileprovider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                // Registers the new photo with the media scanner; the completion callback does
                // nothing.
                new MediaScanner(getApplicationContext(), file.getAbsolutePath(), PersonDataActivity::onMediaScanned);
                handleImageUri(fileUri);
                break;
            }

            case requestPick: { // 选择照片返回的标签
                // A gallery result without data is skipped, so no crop starts.
                if (intentData != null) {
                    Uri uri = intentData.getData();
                    handleImageUri(uri);
                }
                break;
            }

            case requestCrop: { // 裁剪照片返回的标签
                if (intentData == null) {
                    return;
                }

                Bundle extras = intentData.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    //修改头像
                    avatarImage.setImageBitmap(photo);


                    // Saves the bitmap under photoDirectory with a millisecond name; this path is
                    // what the cmdid 19 handler later uploads.
                    avatarPath = ImageUtil.saveBitmap(System.currentTimeMillis() + "", photo,
                            photoDirectory);
                }

                ApiClient.getUploadSign(this, ApiConfig.UPLOAD_SIGN,"avatar",this);

                break;

            }
            //昵称修改后的返回
            case 100:
                // Takes the name from the "nick_name" extra that ChangeNameActivity returns.
                String nickName=intentData.getStringExtra("nick_name");
                user.setNick_name(nickName);
                // Sends the profile with the new name and the unchanged avatar, birthday and
                // gender, then caches and shows it.
                updateUserInfo(nickName,user.getAvatar(),user.getBirthday(),user.getGender());
                SharedPrefsHelper.putString(PersonDataActivity.this,  "UserloginMsg", new Gson().toJson(user).toString());
                nickNameText.setText(nickName);
                break;
            case UCrop.REQUEST_CROP:

                // The output URI is the targetUri that startUCrop passed to UCrop.of.
                Uri resultUri = UCrop.getOutput(intentData);

                if (resultUri == null){
                    //未获取到裁剪结果时提示错误
                    Toast.makeText(this,"裁剪出错啦", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Loads the cropped image, shows it, saves a copy under photoDirectory, then asks
                // for an upload sign; the actual upload waits for onReqSuccess case 19.
                Bitmap photo =ImageUtil.getBitmapFromUri(this, resultUri);
                avatarImage.setImageBitmap(photo);
                avatarPath = ImageUtil.saveBitmap(System.currentTimeMillis() + "", photo,
                        photoDirectory);
                ApiClient.getUploadSign(this, ApiConfig.UPLOAD_SIGN,"avatar",this);


                break;

        }
    }

    /**
     * Empty completion callback handed to MediaScanner by method reference.
     */
    public static void onMediaScanned() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_backward:
                finish();
                break;
            case R.id.change_avatar_layout:
                // Guards against showing the dialog twice on repeated taps.
                if (!photoChoiceDialog.isShowing()) {
                    photoChoiceDialog.show();
                    VdsAgent.showDialog(photoChoiceDialog);

                }
                break;
            case R.id.change_nickname_layout:
                changeNameIntent = new Intent(this, ChangeNameActivity.class);
                // Request code 100 matches the nickname case in onActivityResult.
                startActivityForResult(changeNameIntent, 100);
                break;
            case R.id.change_sex_layout: {

                // Gender mode: only the gender column is visible and pickerType tells the confirm
                // handler which branch to take.
                pickerTitleText.setText("选址性别");
                pickerType = "sex";
                genderPicker.setVisibility(View.VISIBLE);
                datePickerLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(datePickerLayout, View.GONE);
                if (!pickerDialog.isShowing()) {
                    pickerDialog.show();
                    VdsAgent.showDialog(pickerDialog);

                }

            }
            break;
            case R.id.change_birthday_layout:
                // Birthday mode: the year, month and day columns replace the gender column.
                pickerTitleText.setText("选址生日");
                pickerType = "birthday";
                genderPicker.setVisibility(View.GONE);
                datePickerLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(datePickerLayout, View.VISIBLE);
                if (!pickerDialog.isShowing()) {
                    pickerDialog.show();
                    VdsAgent.showDialog(pickerDialog);

                }
                break;
            // Confirm button inside the picker dialog, wired in initPickerDialog.
            case R.id.confirm_btn: {
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                if ("birthday".equals(pickerType)) {
                    // Drops the last character of each label, e.g. "1990年", "3月", "7日" give
                    // "1990", "3", "7".
                    String year = "" + yearPicker.getSelectedItem().subSequence(0, yearPicker.getSelectedItem().length() - 1);
                    String month = "" + monthPicker.getSelectedItem().subSequence(0, monthPicker.getSelectedItem().length() - 1);
                    String day = "" + dayPicker.getSelectedItem().subSequence(0,dayPicker.getSelectedItem().length()-1);
                    // Zero-pads single-digit parts, so 1990, 3, 7 become "1990-03-07".
                    if (Integer.parseInt(month) <= 9) {
                        month = "0" + month;
                    }
                    if (Integer.parseInt(day) <= 9) {
                        day = "0" + day;
                    }
                    birthdayText.setText(year + "-" + month + "-" + day);
                    user.setBirthday(year + "-" + month + "-" + day);
                    updateUserInfo(user.getNick_name(),user.getAvatar(),year + "-" + month + "-" + day,user.getGender());


                } else {
                    // Maps the label to a code: "保密" gives 0, "男" gives 1, any other label gives
                    // 2, the reverse of refreshUserInfoViews.
                    String gender = genderPicker.getSelectedItem().toString();
                    genderText.setText(gender);
                    int genderN=0;
                    if("保密".equals(gender)){
                        genderN=0;
                    }else if("男".equals(gender)){
                        genderN=1;
                    }else {
                        genderN=2;
                    }
                    user.setGender(genderN);
                    updateUserInfo(user.getNick_name(),user.getAvatar(),user.getBirthday(),genderN);
                }
                // Both branches cache the edited user after sending it.
                SharedPrefsHelper.putString(PersonDataActivity.this,  "UserloginMsg", new Gson().toJson(user).toString());
                break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch(permsRequestCode) {

            case requestPermissionCode:

                // Logs each permission as granted, denied, or denied with "don't ask again" (no
                // rationale to show after a denial); nothing is retried.
                if (grantResults.length > 0) {
                    for(int i=0;i<grantResults.length;i++) {

                        boolean isGetPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!isGetPermission) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(PersonDataActivity.this, permissions[i])) {
                                Log.i("Armor_update", permissions[i] + " 未授权且不再询问");

                            } else {
                                // 获取权限失败（非禁止权限授权）
                                Log.i("Armor_update", permissions[i] + " 未授权");

                            }
                        } else {
                            //获取权限成功

                            Log.i("Armor_update", permissions[i] + " 已授权");

                        }
                    }

                }

                break;

        }
    }
    @Override
    public void onRelease() {


    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * Rebuilds the day column for the selected year and month and keeps the chosen day, clamped to
     * the month's last entry.
     */
    public final void updateDayOptions() {
        int year = Integer.parseInt(""+yearPicker.getSelectedItem().subSequence(0, yearPicker.getSelectedItem().length() - 1));
        int month = Integer.parseInt(""+monthPicker.getSelectedItem().subSequence(0, monthPicker.getSelectedItem().length() - 1));
        // The selected day is read before setData replaces the list, so the old choice survives
        // the rebuild.
        int day = Integer.parseInt(""+dayPicker.getSelectedItem().subSequence(0,dayPicker.getSelectedItem().length()-1));
        List<String> days = new ArrayList<String>(DateUtil.getDaysOfMonth(year, month));
        dayPicker.setData(days);
        // Day 15 gives position 14; day 31 against a 28-entry list gives position 27, the last
        // entry.
        dayPicker.setSelectedPosition(day>days.size()?days.size()-1:day-1);
    }

    public final void initPickerData() {
        yearPicker.setData(Arrays.asList(yearNames));
        monthPicker.setData(Arrays.asList(monthNames));

        // The day column starts with January 2000's list and is only rebuilt when a year or month
        // change fires a listener below.
        dayPicker.setData(DateUtil.getDaysOfMonth(2000, 1));

        int year = DateUtil.getCurrentYear();
        int month =DateUtil.getCurrentMonth();
        int day = DateUtil.getCurrentDay();
        // Each position is found by label text, e.g. month 7 looks up "7月".
        yearPicker.setSelectedPosition(yearPicker.getData().indexOf(year + "年"));
        monthPicker.setSelectedPosition(monthPicker.getData().indexOf(month + "月"));
        dayPicker.setSelectedPosition(dayPicker.getData().indexOf(day + "日"));
        // A year change only matters in February, the one month whose length depends on the year,
        // so other months skip the rebuild.
        yearPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                int month = Integer.parseInt(""+monthPicker.getSelectedItem().subSequence(0, monthPicker.getSelectedItem().length() - 1));
                if (month == 2)
                {
                    refreshDayOptions(PersonDataActivity.this);
                }
            }
        });

        // Any month change rebuilds the day list, since month lengths differ.
        monthPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {

                refreshDayOptions(PersonDataActivity.this);
            }
        });
    }

    public void initPickerDialog() {
        pickerDialog = new Dialog(this, R.style.BottomDialog);
        pickerView = LayoutInflater.from(this).inflate(R.layout.public_dialog_picker_layout, null);
        pickerTitleText = pickerView.findViewById(R.id.orderDialogTitleText);
        pickerLayout = pickerView.findViewById(R.id.picker_layout);
        genderPicker = pickerView.findViewById(R.id.genderPicker);
        datePickerLayout = pickerView.findViewById(R.id.dateLayout);
        yearPicker = pickerView.findViewById(R.id.yearPicker);
        monthPicker = pickerView.findViewById(R.id.monthPicker);
        dayPicker = pickerView.findViewById(R.id.dayPicker);

        pickerView.findViewById(R.id.confirm_btn).setOnClickListener(this);

        pickerDialog.setContentView(pickerView);
        // Runs after the pickers are looked up, because initPickerData fills and selects them.
        initPickerData();

        Window window = pickerDialog.getWindow();

        // Anchors the dialog at the bottom of the screen at full width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }
    /**
     * Fills the views from the user: gender 0 shows "保密", 1 shows "男", any other value "女", and an
     * empty birthday shows "未知".
     */
    public void refreshUserInfoViews(){
        //昵称
        nickNameText.setText(user.getNick_name());
        //用户id
        userIdText.setText(""+user.getId());
        //头像
        ImageLoader.loadImage(this,user.getAvatar(), avatarImage);
        //性别
        String gender;
        if(user.getGender()==0){
            gender="保密";
        }else if(user.getGender()==1){
            gender="男";
        }else {
            gender="女";
        }
        genderText.setText(gender);
        //生日
        String birthday=user.getBirthday();
        birthdayText.setText(StringUtil.isEmpty(birthday)?"未知":birthday);

    }
    /**
     * Camera and gallery results both go through the crop step before anything is saved or
     * uploaded.
     */
    public void handleImageUri(Uri uri) {
        startUCrop(uri);
    }
    public final void startUCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();

        File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        File targetFile = new File(outFile, System.currentTimeMillis() + ".jpg");
        Uri targetUri = Uri.fromFile(targetFile);
        UCrop uCrop = UCrop.of(uri, targetUri);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        uCrop.start(this);
    }

}
