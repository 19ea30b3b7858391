/*
 * Re-encodes images as JPEG at quality 80. The two compressFile variants first shrink the image by
 * a power-of-two factor so the long side fits 1920 and the short side fits 1080. They read only
 * the image bounds, pass them to calcSampleSize, then decode at the reduced size and compress.
 * compressFileFromBitmap compresses an existing bitmap without resizing, and every method recycles
 * the bitmap it compressed.
 */
package com.brirovo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor{
    /**
     * log10(2), used by calcSampleSize to turn a base-10 logarithm into a base-2 one.
     */
    static final double log2 = Math.log10(2);

    /**
     * 通过path压缩图片至1080p以内 Png -> Jpg
     * @param path String 欲压缩的图片路径
     * @return byte[] 压缩后的图片数据
     */
    public static byte[] compressFile(String path){

        byte[] res;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        //读取信息
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
        // pixels, so the size is known before the real decode.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);

        //求压缩比
        opt.inSampleSize = calcSampleSize(opt.outWidth,opt.outHeight, 1920, 1080);
        // Must be cleared before the second decode, otherwise no bitmap would be returned.
        opt.inJustDecodeBounds = false;

        //压缩
        Bitmap bitmap = BitmapFactory.decodeFile(path,opt);
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,bos);
        res = bos.toByteArray();
        bitmap.recycle();

        return res;
    }

    /**
     * 通过Image文件二进制流压缩图片至 1080p以内 Png -> Jpg
     * @param data 欲压缩的image文件二进制流
     * @return byte[] 压缩后的图片数据
     */
    public static byte[] compressFile(byte[] data){
        byte[] res;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        //读取信息
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data,0,data.length,opt);

        //求压缩比
        opt.inSampleSize = calcSampleSize(opt.outWidth,opt.outHeight, 1920, 1080);
        opt.inJustDecodeBounds = false;

        //压缩
        Bitmap bitmap =BitmapFactory.decodeByteArray(data,0,data.length,opt);
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,bos);
        res = bos.toByteArray();
        bitmap.recycle();

        return res;
    }

    /**
     * 将Bitmap压缩为Jpg，不缩放尺寸
     * @return byte[] 图片文件
     */
    public static byte[] compressFileFromBitmap(Bitmap bitmap){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,bos);
        byte[] data = bos.toByteArray();
        // Recycles the caller's bitmap, so the caller must not draw or reuse it after this call.
        bitmap.recycle();
        return data;
    }

    /**
     * 计算尺寸
     * @return 压缩比
     */
    private static int calcSampleSize(double srcWidth, double srcHeight,int destWidth,int destHeight)
    {
        //长边与destWidth比较，短边与destHeight比较
        if (!(srcWidth > srcHeight)) {
            // Swap so srcWidth holds the longer side; a square image swaps too, which changes
            // nothing.
            double tmp = srcWidth;
            srcWidth = srcHeight;
            srcHeight = tmp;
        }
        double ratio = srcWidth / destWidth;
        double heightRatio = srcHeight / destHeight;
        // The larger of the two ratios wins, so both sides end up within their bounds.
        if (!(ratio > heightRatio))
            ratio = heightRatio;

        // Images already within bounds get ratio 1; without this clamp, ratio 0.5 would give 2^-1
        // = 0.5, which truncates to a sample size of 0.
        if (ratio < 1.0)
            ratio = 1.0;

        // Rounds the ratio up to a power of two: 4000 x 3000 gives max(2.08, 2.78) = 2.78, log2
        // about 1.47, ceiling 2, so sample size 4 and a 1000 x 750 decode.
        return (int) Math.pow(2.0, Math.ceil(Math.log10(ratio) / log2));
    }
}
