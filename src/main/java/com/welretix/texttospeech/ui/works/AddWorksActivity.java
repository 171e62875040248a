/*
 * Lets the user create a new works collection or edit an existing one; the "type" intent extra
 * picks the mode, and edit mode fills the form from a CloudDetails extra. An image picked through
 * PickerActivity comes back in onActivityResult and is compressed into compressedImageFile. On
 * submit, the form is checked first. If a compressed image exists, it is uploaded, and the
 * returned URL replaces iconUrl before createWorks or updateWorks runs; otherwise the save runs
 * with the current iconUrl. Failure callbacks post message 1000 to messageHandler, which shows the
 * text as a toast.
 */
package com.welretix.texttospeech.ui.works;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.PermissionHelper;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.export.ImageUploader;
import com.welretix.texttospeech.export.ShareManager2;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.page.PageLoader;
import com.welretix.texttospeech.dialog.CategoryDialog;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import toolkit.common.util.text.FormatChecker;
import id.zelory.compressor.Compressor;

//创建作品集
public class AddWorksActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_add_tv)
    GradientView mAddTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_pic_iv)
    RoundImageView mPicIv;
    @BindView(R.id.m_name_et)
    EditText mNameEt;
    @BindView(R.id.m_intro_et)
    EditText mIntroEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_cate_tv)
    TextView mCateTv;
    /**
     * Holds the "type" extra read in initViews: "add" means create, and any other value is treated
     * as edit; the submit path compares it against "change".
     */
    String editMode;
    String worksName;
    String introText;
    /**
     * Set only in edit mode; supplies the id and ischeck flag that decide how updates are sent and
     * confirmed.
     */
    CloudDetails worksDetails;
    String categoryId;
    String categoryName;
    /**
     * Source file built from the first picked media item; it is passed to compression, and only
     * the compressed result is uploaded.
     */
    private File compressedPhotoFile;
    /**
     * Non-null only after a successful compression; submit branches on it to decide whether an
     * upload happens before saving.
     */
    private File compressedImageFile;
    ArrayList<Media> selectedMedia;
    String cacheDirPath = StoragePaths.getCacheDir();
    /**
     * Sent with create or update; it starts as the existing icon in edit mode and can be replaced
     * by a chosen category's icon or an uploaded image URL.
     */
    String iconUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_works;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code used when launching PickerActivity in onClick, so only picker
        // results are handled here.
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty result list leaves the current picture and compressedImageFile
                // unchanged.
                if (selectedMedia.size() > 0) {
                    compressedPhotoFile = new File(selectedMedia.get(0).衆沔熩罜恱珕嚥蔪渟檡溩湲);
                    compressAndShowPhoto(compressedPhotoFile);
                }
            }
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_add_tv, R.id.m_cate_ll,R.id.m_change_tv,R.id.m_pic_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_change_tv:
            case R.id.m_pic_iv:
                // With the permission, opens the picker in single-selection mode (max_select_count
                // 1) under request code 900. Without it, the "refuse_sdcard" preference (false
                // when unset) decides between showing the explanation dialog that leads to a
                // permission request and only showing a toast.
                if (CommonUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent();
                    intent.setClass(this, PickerActivity.class);
                    intent.putExtra("select_mode", 100);
                    intent.putExtra("max_select_count", 1);
                    startActivityForResult(intent, 900);
                }else {
                    if(!(Boolean) SPUtils.get(this,"refuse_sdcard",false)){
                        CommonUtils.showSdcardDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Passes "refuse_sdcard" as the preference key, the same key read
                                // above to skip the dialog next time.
                                PermissionHelper.requestPermission(AddWorksActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        CommonUtils.initDeviceInfo(AddWorksActivity.this);
                                    }
                                });
                            }
                        });
                    }else {
                        PermissionHelper.showToast(this,"读取手机存储权限");
                    }
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.m_add_tv:
                // A quick second tap returns early, so one submit cannot start two uploads or
                // saves.
                if (CommonUtils.isRepeatClick(800)) {
                    return;
                }
                worksName = mNameEt.getText().toString();
                introText = mIntroEt.getText().toString();
                // Fields are checked in order: name, then intro, then category. Only the first
                // missing one is reported, and nothing is sent.
                if (FormatChecker.isEmpty(worksName)) {
                    ToastUtil.show(this, "请输入作品集名称!");
                    return;
                }
                if (FormatChecker.isEmpty(introText)) {
                    ToastUtil.show(this, "输入作品集简介!");
                    return;
                }
                if (FormatChecker.isEmpty(categoryName)) {
                    ToastUtil.show(this, "请选择作品集分类!");
                    return;
                }
                if (editMode.equals("change")) {
                    // An ischeck value of "0" saves at once. Any other value first needs
                    // confirmation in a dialog, because saving puts the collection back under
                    // review.
                    if (worksDetails.ischeck.equals("0")) {
                        if (compressedImageFile == null) {
                            updateWorks();
                        } else {
                            uploadIconAndSave();
                        }
                    } else {
                        CommonUtils.showPayAgreementDialog(this, "修改作品集信息，需要重新进行审核,请确认是否进行修改!", "取消", "确定", new DialogCallback() {
                            @Override
                            public void onSelect(int index) {
                                // Only index 1 proceeds; any other selection closes without
                                // saving.
                                if (index == 1) {
                                    if (compressedImageFile == null) {
                                        updateWorks();
                                    } else {
                                        uploadIconAndSave();
                                    }
                                }
                            }
                        });

                    }

                } else {
                    // New collections follow the same rule as edits: upload first only when a
                    // compressed image is waiting.
                    if (compressedImageFile == null) {
                        createWorks();
                    } else {
                        uploadIconAndSave();
                    }
                }
                break;
            case R.id.m_cate_ll:
                // The selected category sets both id and name, which are the values the submit
                // check and the save calls use.
                CategoryDialog categoryDialog = new CategoryDialog(this);
                categoryDialog.setListener(new CategoryDialog.CategoryListener() {
                    @Override
                    public void onCategorySelected(String iconurl, String typeid, String typename) {
                        categoryId = typeid;
                        categoryName = typename;
                        mCateTv.setText(typename);
                        // A category icon replaces iconUrl only when it is non-empty. A picked
                        // photo stays in compressedImageFile, so on submit its upload result still
                        // overrides this icon.
                        if (!FormatChecker.isEmpty(iconurl)) {
                            iconUrl = iconurl;
                            ImageLoader.getInstance(AddWorksActivity.this).placeholder(R.mipmap.default_pic).load(iconUrl).into(mPicIv);

                        }
                    }
                });
                categoryDialog.show();
                break;
        }
    }

    /**
     * Built as a field during activity construction, so it is bound to the main looper and can
     * show toasts from network callbacks on other threads.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                String message = (String) msg.obj;
                ToastUtil.show(AddWorksActivity.this, message);
            }
            // Returning false also lets Handler.handleMessage run, which does nothing here.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued toast messages so none arrive after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initViews() {
        editMode = getIntent().getStringExtra("type");
        if (editMode.equals("add")) {
            mTitleTv.setText("创建作品集");
            mAddTv.setText("创建作品集");
            mTipTv.setText("注意：培音保留删除任何有争议/不适当内容权利。");

        } else {
            mTitleTv.setText("修改作品集");
            mAddTv.setText("修改作品集");
            // Edit mode copies the stored title, description, category and icon into the form and
            // fields, so an unchanged submit sends the same values back.
            worksDetails = (CloudDetails) getIntent().getSerializableExtra("works");
            mNameEt.setText(worksDetails.title);
            mIntroEt.setText(worksDetails.descinfo);
            categoryId = worksDetails.type;
            categoryName = worksDetails.typename;
            mCateTv.setText(categoryName);
            iconUrl = worksDetails.iconurl;
            ImageLoader.getInstance(this).placeholder(R.mipmap.default_pic).load(worksDetails.iconurl).into(mPicIv);
            mTipTv.setText("注意：修改作品集会进入审核状态，审核状态情况下作品集不能分享。审核完成后可进行作品集分享。\n培音保留删除任何有争议/不适当内容权利。");
        }

        PageLoader.getInstance(this).onRefresh("");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // Refreshes the counter on every edit; for example, 12 characters shows "12/300".
        mIntroEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charSequence = mIntroEt.getText().toString();
                mSizeTv.setText(charSequence.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Upload step that runs before saving whenever an image has been compressed; on success,
     * editMode decides between create and update.
     */
    private void uploadIconAndSave() {

        // Names the upload "face_" plus whole seconds since the epoch; for example, 1700000000123
        // ms gives "face_1700000000". The "png" type matches the PNG compression format.
        ImageUploader.getInstance(this).uploadImage(this, compressedImageFile.getPath(), "face_" + System.currentTimeMillis() / 1000, "png", new HttpCallback() {
            @Override
            public void onSuccess(String icon) {
                // The uploaded URL replaces any category or previous icon before the save call
                // reads iconUrl.
                iconUrl = icon;
                if (editMode.equals("add")) {
                    createWorks();
                } else {
                    updateWorks();
                }
            }

            @Override
            public void onFailed(String message) {
                // Posted through messageHandler rather than toasted directly, so the toast runs on
                // the main thread.
                Message message2 = new Message();
                message2.what = 1000;
                message2.obj = "图片上传失败,请重新提交";
                messageHandler.sendMessage(message2);
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorDispatcher.handle(this, code, message);
            }
        });
    }

    /**
     * Compresses the picked file to PNG in the cache directory, then shows the compressed copy in
     * the picture view.
     */
    public void compressAndShowPhoto(File file) {

        try {
            compressedImageFile = new Compressor(this)
                    .塱悀郩勵壈暠桕刴沵丞(640)
                    .玃軁快珙啧鑜牆畢(480)
                    .焅訖醅嵿篧倜禮(75)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setDestinationDirectoryPath(cacheDirPath)
                    .compressToFile(file);
            ImageLoader.getInstance(this).asBitmap().load(compressedImageFile).into(mPicIv);
        } catch (Exception e) {
            ToastUtil.show(this, "图片错误");
            e.printStackTrace();
        }

    }

    /**
     * Creates the collection with the validated fields and current iconUrl; on success, it resets
     * the works cache marker, refreshes and closes.
     */
    private void createWorks() {
        new WorkRequest(this).createWork(worksName, introText, iconUrl, categoryId, categoryName, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // "works_time" is set to 0 before refreshWorksIfStale is called, so the refresh
                // sees the reset value.
                SPUtils.put(AddWorksActivity.this, "works_time", 0L);
                CloudRepository.getInstance(AddWorksActivity.this).refreshWorksIfStale();
                finish();
            }

            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.what = 1000;
                message.obj = "作品集创建失败,请重新合成";
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorDispatcher.handle(this, code, message);
            }
        });
    }

    /**
     * Updates the collection identified by worksDetails.id with the form values and current
     * iconUrl.
     */
    private void updateWorks() {
        new WorkRequest(this).updateWork(worksDetails.id, worksName, introText, iconUrl, categoryId, categoryName, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Uses ischeck from when the screen opened: "0" resets "works_time" and refreshes
                // the works list; any other value calls shareWorksAlias with the id and the
                // possibly new icon URL.
                if (worksDetails.ischeck.equals("0")) {
                    SPUtils.put(AddWorksActivity.this, "works_time", 0L);
                    CloudRepository.getInstance(AddWorksActivity.this).refreshWorksIfStale();
                } else {
                    ShareManager2.getInstance(AddWorksActivity.this).shareWorksAlias(AddWorksActivity.this, worksDetails.id,iconUrl);
                }
                finish();
            }

            @Override
            public void onFailed(String message) {
                Message message2 = new Message();
                message2.what = 1000;
                message2.obj = "作品集修改失败,请重新提交";
                messageHandler.sendMessage(message2);
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorDispatcher.handle(this, code, message);
            }
        });
    }


}
