/*
 * Singleton that uploads single files for several app features by calling the base class upload
 * helpers with a fixed category per feature: realVoice, opinion, Conf, share and music. The first
 * caller's context is kept for the life of the instance, because getInstance ignores later
 * contexts. Methods taking OnCallBackOneResult report only success and drop errors, while those
 * taking BizCallBackListener pass on both outcomes.
 */
package com.welretix.texttospeech.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.my.utils.ToastUtil;

public class UploadFileManager extends BaseShareExportVoiceDataManage {

    private static UploadFileManager mInstance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check keeps two threads from both constructing it.
     */
    public static UploadFileManager getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (UploadFileManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadFileManager(mContext);
                }
            }
        }
        return mInstance;
    }

    private UploadFileManager(Context mContext) {
        this.mContext = mContext;
    }

    private static final int MSG_TIP = 0;

    /**
     * Created together with the instance, so it binds to the Looper of the thread that first calls
     * getInstance. MSG_TIP messages carry the toast text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_TIP:
                    String str = (String) msg.obj;
                    ToastUtil.show(mContext, str);
                    break;

                default:
                    break;
            }
        }
    };


    //上传真人语音到自家平台
    public void uploadFilesToOSS(Context context, String fileTooss, String fileUrl, final OnCallBackOneResult callBackOneResult) {
        // Errors reach an empty onError, so callBackOneResult hears only about success.
        uploadFileData("realVoice", fileTooss, fileUrl, new OnCallBackTwoResult() {
            @Override
            public void onSuccess() {
                callBackOneResult.onSuccess();
            }

            @Override
            public void onError(String msg) {

            }
        }, context);
    }

    //上传意见反馈文件到cos
    public void uploadFeedBackToOSS(Context context, String fileTooss, String fileUrl, final OnCallBackOneResult callBackOneResult) {
        uploadFileData("opinion", fileTooss, fileUrl, new OnCallBackTwoResult() {
            @Override
            public void onSuccess() {
                callBackOneResult.onSuccess();
            }

            @Override
            public void onError(String msg) {

            }
        }, context);
    }

    //上传配置文件到cos
    public void uploadConfToOSS(Context context, String fileTooss, String fileUrl, final BizCallBackListener callBackOneResult) {
        uploadConfFileData("Conf", fileTooss, fileUrl, new BizCallBackListener() {
            @Override
            public void onSuccess(String success) {
                callBackOneResult.onSuccess(success);
            }

            @Override
            public void onFailed(String msg) {
                callBackOneResult.onFailed(msg);
            }
        }, context);
    }

    //上传形象图片文件到cos
    public void uploadFaceToOSS(Context context, String fileTooss, String fileUrl, String id, final BizCallBackListener callBackOneResult) {
        // The only upload that passes an id, which goes through uploadCloudFileData.
        uploadCloudFileData("share", fileTooss, fileUrl, id, new BizCallBackListener() {
            @Override
            public void onSuccess(String success) {
                callBackOneResult.onSuccess(success);
            }

            @Override
            public void onFailed(String msg) {
                callBackOneResult.onFailed(msg);
            }
        }, context);
    }

    //上传mp3文件到cos
    public void uploadMp3ToOSS(Context context, String fileTooss, String fileUrl, final BizCallBackListener callBackOneResult) {
        // Music goes through uploadConfFileData, like the Conf upload, rather than the MP3 helper,
        // under its own music category.
        uploadConfFileData("music", fileTooss, fileUrl, new BizCallBackListener() {
            @Override
            public void onSuccess(String success) {
                callBackOneResult.onSuccess(success);
            }

            @Override
            public void onFailed(String msg) {
                callBackOneResult.onFailed(msg);
            }
        }, context);
    }


}
