/*
 * Collects feedback text, an optional contact and up to nine images, then submits them. imagePaths
 * starts holding only the "add_pic" marker, which the grid shows as its last cell; picked or
 * photographed images are inserted at index 0, ahead of it. On send with at least one image,
 * uploadImages asks for one upload signature per image; each signature reply (code 19) uploads the
 * next image through OssUploader and records its object name. When successes plus failures reach
 * the image count, uploadHandler submits the feedback with the collected names, and the reply to
 * that (code 20) closes the screen. Without images the feedback is sent at once with an empty name
 * array.
 */
package com.cysatix.meditation.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.AliYunSign;
import com.cysatix.meditation.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DialogHelper;
import unnamed.ImageGridAdapter;
import unnamed.ImagePicker;
import unnamed.LogHelper;
import unnamed.MediaScanner;
import unnamed.OssUploader;
import unnamed.PermissionTipDialog;
import unnamed.PermissionUtil;
import unnamed.PhotoChoiceDialog;
import unnamed.StringUtil;

/**
 * description:意见反馈
 *
 * 先将图片上传到阿里云，拿到对象名后再提交反馈
 */
public class AdviceActivity extends BaseActivity implements PhotoChoiceDialog.OnButtonClickListener {

    // 加载中弹窗
    public Dialog loadingDialog;

    /**
     * The activity is its button listener, so album, camera and cancel choices arrive in
     * onAlbumSelected, onCameraSelected and cancel.
     */
    public PhotoChoiceDialog photoDialog;
    public MyGridView imageGrid; // 自定义的网格布局，用于展示图片
    public TextView contentText;
    public TextView contactText;

    public ImageGridAdapter imageAdapter;
    /**
     * Includes the trailing marker, so the number of real images is size() - 1 throughout this
     * class.
     */
    public ArrayList<String> imagePaths; // 存储需要上传的图片地址
    /**
     * Filled in the order signature replies arrive and sent as the feedback's image list.
     */
    public ArrayList<String> uploadedNames; // 存储阿里云对象名字
    /**
     * Overwritten by every signature reply; only the latest is kept.
     */
    public AliYunSign sign; // 阿里云签名

    // 权限相关
    public final int permissionRequestCode = 121;
    /**
     * Checked before opening the album picker; the camera path builds its own array that adds the
     * camera permission.
     */
    public final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    // 从相册请求码和 MIME类型
    public int pickRequestCode = 100;
    public String mimeType = "image/*";

    //从相机拍摄的图片文件
    public int cameraRequestCode = 1;
    /**
     * Camera photos are written under external storage here, and onActivityResult rebuilds the
     * same path from this directory.
     */
    public String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
    /**
     * Set when the camera is launched and read back when its result arrives; empty until the
     * camera is first used.
     */
    public String photoName = "";

    // 成功和失败数量
    public int successNum = 0;
    public int failedNum = 0;


    @Override
    public void setLayout() {
        setContentView(R.layout.activity_advice);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void initViews() {
        photoDialog = new PhotoChoiceDialog(this);
        photoDialog.setOnButtonClickListener(this);

        // 初始化所有组件
        imagePaths = new ArrayList<>();
        uploadedNames = new ArrayList<>();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);

        imageGrid = findViewById(R.id.mgv_template);
        contentText = findViewById(R.id.tv_content);
        contactText = findViewById(R.id.tv_contact);
    }

    @Override
    public void initData() {
        // 初始化 GridView 的图片列表
        // 在显示图片时，通常会在最后一项显示一个添加图片的按钮或标志
        // 点击事件主要是触发弹出照片选择的对话框
        imagePaths.add("add_pic"); // 说明最后一个显示"添加图片"

        // 创建 ImageGridAdapter 的实例，并将上下文、图片路径数组和 itemRemoveListener 作为参数传递给它
        // 用于显示图片列表,处理图片的删除操作
        imageAdapter = new ImageGridAdapter(this, imagePaths, itemRemoveListener);
        imageGrid.setAdapter(imageAdapter);

        // 设置图片GridView的点击监听器 设置 GridView 中的每个项的点击事件监听器 处理用户点击 GridView 中的项（图片或添加按钮）时的行为
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The add cell is the last position, and size <= 9 allows it only while there are
                // at most eight images plus the marker. With 3 images the size is 4, so tapping
                // position 3 opens the dialog; with 9 images the size is 10 and nothing opens.
                // Taps on image cells do nothing here.
                if (imagePaths.size() <= 9 && position == imagePaths.size() - 1) {// 最多9张图片
                    photoDialog.show(); // 显示弹窗选择图片
                    VdsAgent.showDialog(photoDialog);
                }
            }
        });
    }

    @Override
    public void onAlbumSelected() {
        //当从相册选择图片时
        //使用 PermissionUtil.getDeniedPermissions 来检查是否拥有存储权限。
        //如果没有权限，它会弹出一个对话框解释为什么需要权限。
        //如果已有权限，它会关闭 photoDialog，并打开图片选择器（ImagePicker）。
        List<String> needPermission = PermissionUtil.getDeniedPermissions(AdviceActivity.this, storagePermissions, permissionRequestCode);
        if (needPermission.size() > 0) {
            PermissionTipDialog permissionDialog = new PermissionTipDialog(this);
            permissionDialog.setContent("存储空间权限说明", "允许App读取存储空间中的图片，用于添加、上传图片");
            permissionDialog.setOnSureClearRecordListener(new PermissionTipDialog.OnSureClearRecordListener() {
                @Override
                public void onSure() {
                    PermissionUtil.requestPermissions(AdviceActivity.this, needPermission.toArray(new String[0]), permissionRequestCode);
                }
            });
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);
            // Returning stops the picker from opening; after granting, the user has to choose the
            // album again, because onRequestPermissionsResult only logs.
            return;
        }

        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        // Selected paths come back in onActivityResult under pickRequestCode as the
        // "select_result" list.
        ImagePicker.create().showCamera(false).single(false).count(9).selected(imagePaths).multi(true).start(AdviceActivity.this,pickRequestCode);
    }

    @Override
    public void cancel() {
        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    @Override
    public void onCameraSelected() {
        // Taking a photo needs camera access plus storage access to save the file.
        List<String> needPermission = PermissionUtil.getDeniedPermissions(AdviceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        if (needPermission.size() > 0) {
            PermissionTipDialog permissionDialog = new PermissionTipDialog(this);
            permissionDialog.setContent("相机，存储空间权限说明", "允许App拍照和读写存储中的图片等内容，用于拍照后将图片保存至存储空间并添加、上传图片");
            permissionDialog.setOnSureClearRecordListener(new PermissionTipDialog.OnSureClearRecordListener() {
                @Override
                public void onSure() {
                    PermissionUtil.requestPermissions(AdviceActivity.this, needPermission.toArray(new String[0]), permissionRequestCode);
                }
            });
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);
            return;
        }

        if (photoDialog.isShowing()) {
            photoDialog.dismiss();
        }

        // 调用相机
        Intent cameraIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //Android 7.0
            File filePath = new File(cameraDir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // A millisecond timestamp gives each capture its own file name, and onActivityResult
            // uses the same name to find the file.
            photoName = System.currentTimeMillis() + ".jpg";
            // Android 7.0 及以上通过 FileProvider 获取文件 uri
            Uri contentUri = FileProvider.getUriForFile(this,
                    "com.cysatix.meditation.fileprovider", new File(filePath.getAbsoluteFile(), photoName));
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            photoName = System.currentTimeMillis() + ".jpg";
            File photoFile = new File(cameraDir, photoName);
            // Creates the directory when missing, so the camera app has somewhere to write.
            photoFile.getParentFile().mkdirs();
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // The result arrives in onActivityResult under cameraRequestCode.
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    // 最后一项是"添加图片"，不上传
    public void uploadImages(ArrayList<String> path) {
        successNum = 0;
        failedNum = 0;
        for (int i = 0; i < path.size() - 1; i++) {
            ApiClient.getUploadSign(this, ApiConfig.UPLOAD_SIGN, "suggestion", this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are only logged; nothing is retried, so the user must repeat the album or camera
        // choice.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!PermissionUtil.shouldShowRationale(this, permissions[i])) {
                            Log.i("Armor_update", permissions[i] + " 未授权且不再询问");
                        } else {
                            Log.i("Armor_update", permissions[i] + " 未授权");
                        }
                    } else {
                        Log.i("Armor_update", permissions[i] + " 已授权");
                    }
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera adds nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // 从相册选择图片后的处理
        if (requestCode == pickRequestCode && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // Paths already shown are skipped, and each new one goes to the front. Picking
                    // [a, b] onto [x, add_pic] gives [b, a, x, add_pic], keeping the marker last.
                    if (!imagePaths.contains(result.get(i))) {
                        imagePaths.add(0, result.get(i));
                    }
                }
            }
        } else if (requestCode == cameraRequestCode) {
            // 通过调用相机拍摄的处理
            final File file = new File(cameraDir, photoName);

            // 刚拍摄的图片位于列表第一个
            imagePaths.add(0, file.getAbsolutePath());

            FileProvider.getUriForFile(this,
                    "com.cysatix.meditation.fileprovider", file);
            // 扫描新拍摄的图片，刷新图库
            new MediaScanner(getApplicationContext(), file.getAbsolutePath(), new MediaScanner.Callback() {
                @Override
                public void callback() {
                    onScanComplete();
                }
            });
        }
        // Runs after either branch so the grid shows the added images.
        imageAdapter.notifyDataSetChanged();
    }

    public static void onScanComplete() {
    }


    /**
     * Built on the main thread, so the submission it triggers runs there; message 0 is sent once
     * all signature requests have settled.
     */
    public Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 调用反馈接口，提交数据
                String[] objectNames = new String[uploadedNames.size()];
                uploadedNames.toArray(objectNames);
                ApiClient.sendAdvice(AdviceActivity.this, contactText.getText().toString(),
                        contentText.getText().toString(), objectNames, AdviceActivity.this);
            }
        }
    };

    @Override
    public void onReqFailed(int requestCode, String msg) {
        switch (requestCode) {
            case 19:
                // A failure still counts toward completion so one bad request cannot block
                // submission. With 3 images, 2 successes and 1 failure give 3, which equals size 4
                // - 1, and the feedback is sent with two names.
                failedNum++;
                if ((successNum + failedNum) == imagePaths.size() - 1) {
                    uploadHandler.sendEmptyMessage(0);
                }
                LogHelper.log("aliyun" + msg);
                break;
            case 20:
                LogHelper.log("sendAdvice_onReqFailed" + msg);
                // The screen stays open after a failed submission so the user can send again.
                Toast.makeText(this, "提交失败,请重新提交", Toast.LENGTH_LONG).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case 19:
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    String meta = jsonObj.getString("meta");
                    String data = jsonObj.getString("data");

                    sign = new Gson().fromJson(data, AliYunSign.class);
                    // 上传图片到阿里云
                    OssUploader.getInstance().upload(AdviceActivity.this, sign.getObj_name(), sign.getSign_url(), imagePaths.get(successNum));
                    // The object name is recorded right after the upload call returns.
                    uploadedNames.add(sign.getObj_name());
                    successNum++;
                    if ((successNum + failedNum) == imagePaths.size() - 1) {
                        uploadHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is counted as a failure, so the completion
                    // check in onReqFailed still runs.
                    onReqFailed(requestCode, e.getMessage());
                }
                break;
            case 20:
                // A successful submission closes the dialog, confirms with a toast and finishes
                // the activity.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, "感谢您的反馈，内容已提交", Toast.LENGTH_LONG).show();
                finish();
                LogHelper.log("sendAdvice_onReqSuccess" + response);
                break;
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.tv_send:
                // 判断反馈内容是否为空
                if (StringUtil.isEmpty(contentText.getText().toString())) {
                    Toast.makeText(AdviceActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    loadingDialog = DialogHelper.createLoadingDialog(this, R.layout.dialog_loading);
                    loadingDialog.show();
                    VdsAgent.showDialog(loadingDialog);
                    // Size 2 or more means at least one image besides the marker.
                    if (imagePaths.size() >= 2) {
                        uploadImages(imagePaths);
                    } else {
                        // With no images the feedback goes straight out with an empty name array,
                        // skipping the signature round.
                        ApiClient.sendAdvice(AdviceActivity.this, contactText.getText().toString(),
                                contentText.getText().toString(), new String[0], this);
                    }
                }
                break;
        }
    }

    /**
     * 图片删除监听
     */
    public interface ItemRemoveListener {
        void removeItem(int dragIndex);
    }

    /**
     * The adapter passes the index to remove from imagePaths, and the grid is refreshed to match.
     */
    public ItemRemoveListener itemRemoveListener = new ItemRemoveListener() {
        @Override
        public void removeItem(int dragIndex) {
            imagePaths.remove(dragIndex);
            imageAdapter.notifyDataSetChanged();
        }
    };
}
