/*
 * A full-screen splash dialog that shows the asset image sh_start_image.jpg and dismisses itself
 * 2.5 seconds later through DismissTask, or dismisses at once if no image is held.
 */
package com.dornebex.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornebex.net.Logger;
import com.dornebex.util.ResourceUtil;

import java.io.InputStream;

public final class SplashDialog extends Dialog {
    Context context;
    /**
     * Static, so a bitmap decoded by an earlier instance stays set and still counts as loaded in
     * onCreate.
     */
    private static Bitmap welcomeImage = null;
    private static ImageView bgImageView;

    public SplashDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    public SplashDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutId(context, "sh_show_flash_activity"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bgImageView = findViewById(ResourceUtil.getId(context, "iv_show_bg"));
        // Any failure to open or decode the image is swallowed; decodeStream returns null for
        // undecodable data.
        try { InputStream image = context.getAssets().open("sh_start_image.jpg");
            welcomeImage = BitmapFactory.decodeStream(image);
            image.close();
            bgImageView.setImageBitmap(welcomeImage);
        } catch (Exception e) {

        }
        if (welcomeImage != null) {
            // new Handler() binds to the looper of the thread running onCreate; DismissTask
            // rechecks the Activity's state before dismissing.
            new Handler().postDelayed(new DismissTask(this),
                    2500L);
            return;
        }
        Logger.i("No adding welcomeImage");
        dismiss();
    }
}
