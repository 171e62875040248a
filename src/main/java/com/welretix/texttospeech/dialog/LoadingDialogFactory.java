package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;

public class LoadingDialogFactory{

    /**
     * Builds a loading dialog but does not show it; the caller shows and dismisses it. The code
     * inflates loading_dialog, starts load_animation on its image and puts msg in the tip text. It
     * then uses the dialog_view LinearLayout, at wrap-content size, as the content of a new
     * dialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout =v.findViewById(R.id.dialog_view);
        ImageView img = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        // The animation starts while the dialog is being built, before it is ever shown.
        img.startAnimation(animation);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.AlertDialogStyle);
        // The back key cannot close this dialog, so the caller must call dismiss.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}
