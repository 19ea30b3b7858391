/*
 * Full-screen image viewer started with a "url" extra. ImageLoader fetches the image bytes
 * asynchronously; the bytes are kept in a field and decoded into a zoomable view. A tap closes the
 * screen. A long press shows a dialog whose single option writes the kept bytes to a timestamped
 * .jpg under the public pictures directory and registers it with the media store. The save option
 * does nothing until a load has delivered non-null bytes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.data.file.FileUtils;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TouchImageView;
import com.android.dazhihui.ui.widget.image.ImageLoader;

import java.io.File;
import java.util.Date;

public class ZoomImageScreen extends BaseActivity {
    /**
     * Built on the first long press and reused for later ones, so it is null until then.
     */
    AlertDialog saveDialog;
    /**
     * Set only by the load callback; the save handler reads it and does nothing while it is still
     * null.
     */
    private byte[] imageData;

    /**
     * Passes the image location as the "url" extra, which init reads back to load the image.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ZoomImageScreen.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TouchImageView imageView;
        String path;
        TextView textView;

        imageView= new TouchImageView(this);
        imageView.setId(imageView.hashCode());
        imageView.setBackgroundColor(this.getResources().getColor(17170444));
        this.setContentView(imageView);
        path = this.getIntent().getStringExtra("url");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ZoomImageScreen.this.finish();
            }
        });
        ImageLoader.get(this).load(path, new ImageLoader.ImageLoadListener() {
            @Override
            public final void loadOver(String path, byte[] imageBytes) {
                // A null result leaves the view without an image and imageData unset, so saving
                // stays a no-op.
                if(imageBytes != null){
                    ZoomImageScreen.this.imageData = imageBytes;
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        textView =new TextView(this);
        textView.setText("保存到手机");
        textView.setTextColor(Color.BLACK);

        textView.setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try{
                    if(ZoomImageScreen.this.imageData != null){
                        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                        File file1;
                        File file;
                        if(!TextUtils.isEmpty("saveImage")){
                            file1 = new File(filePath + File.separator + "saveImage");
                        }
                        else{
                            file1 = new File(filePath);
                        }

                        file1.mkdirs();
                        // The name is the current time in milliseconds plus ".jpg", so each save
                        // gets a new file instead of overwriting the last.
                        file = new File(file1, Long.toString(new Date().getTime()) + ".jpg");
                        ZoomImageScreen.this.showShortToast("图片已保存至" + file1.getAbsolutePath() + "文件夹");
                        // The write runs off the main thread; the toast before it and the
                        // media-store insert after it do not wait for it to finish.
                        new Thread() {
                            @Override
                            public final void run() {
                                FileUtils.save(file, ZoomImageScreen.this.imageData);
                            }
                        }.start();
                        ContentValues values = new ContentValues();
                        values.put("datetaken", new Date().toString());
                        values.put("mime_type", "image/jpg");
                        // "_data" points the media entry at the file path in the public pictures directory.
                        values.put("_data", file.getAbsolutePath());
                        ZoomImageScreen.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // saveDialog is non-null here because this text view is only reachable
                        // inside the dialog shown by the long press.
                        ZoomImageScreen.this.saveDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        textView.setGravity(Gravity.CENTER);
        // Unit 2 is scaled pixels, so the text is 16sp.
        textView.setTextSize(2, 16.0f);
        // -2 makes the width wrap the text, while the height is a fixed 150 pixels.
        linearLayout.addView(textView, -2, 150);

        final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);

        imageView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public final boolean onLongClick(View view) {
            // The builder is shown only once to create the dialog; later long presses reshow that
            // same instance.
            if(ZoomImageScreen.this.saveDialog == null){
                ZoomImageScreen.this.saveDialog = dialogbuilder.show();
                ZoomImageScreen.this.saveDialog.setCanceledOnTouchOutside(true);
            }
            else{
                ZoomImageScreen.this.saveDialog.show();
                }
                // Returning true consumes the long press, so the tap-to-close listener does not
                // also fire.
                return true;
            }
        });
    }
}
