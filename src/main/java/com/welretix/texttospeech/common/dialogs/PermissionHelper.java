package com.welretix.texttospeech.common.dialogs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.common.callback.ActionCallback;

/**
 * Asks the user for one runtime permission and reports the answer. A grant runs the callback;
 * a refusal is remembered as true under the caller's settings key (e.g. "refuse_sdcard"), which
 * the callers read to show only a hint next time instead of asking again.
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "permission_helper";
    private static final int REQUEST_CODE = 0x7e11;

    public static void requestPermission(FragmentActivity activity, String permission, String refuseKey,
                                         ActionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.refuseKey = refuseKey;
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putString("permission", permission);
        args.putString("refuseKey", refuseKey);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /** Tells the user to allow the named permission in the system settings. */
    public static void showToast(Context context, String permissionName) {
        Toast.makeText(context, "请在系统设置中开启" + permissionName, Toast.LENGTH_SHORT).show();
    }

    /**
     * A fragment without a view that receives the answer to the request, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        String permission;
        String refuseKey;
        ActionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (permission == null && getArguments() != null) {
                permission = getArguments().getString("permission");
                refuseKey = getArguments().getString("refuseKey");
            }
            if (permission != null) {
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                Context context = requireContext();
                SPUtils.put(context, refuseKey, !granted);
                if (granted && callback != null) {
                    callback.onAction();
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
