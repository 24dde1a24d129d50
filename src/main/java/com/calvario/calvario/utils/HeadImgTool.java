/*
 * Starts a camera capture or a gallery pick for the hosting activity, which must forward its
 * onActivityResult here so the result can be matched by request code. A successful result becomes
 * mHeadBitmap and is shown in the HeadImageView, and then the finish listener is told. uploadPic
 * later sends that same bitmap through LoginClient, so the order of calls is select, result, then
 * upload.
 */
package com.calvario.calvario.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.view.HeadImageView;
import com.calvario.publiclib.utils.QLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a new head image from the camera or the gallery, shows it, and uploads it.
 */
public class HeadImgTool {
    private static final String TAG = "HeadImgTool";
    /**
     * These request codes let onActivityResult recognise this tool's results among the others the
     * activity receives.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_PICK = 102;

    public interface OnSelectFinish {
        void onFinish();
    }

    private final Activity mActivity;
    private final HeadImageView mHeadImageView;
    private OnSelectFinish mListener;
    /**
     * Replaced on each accepted result; it is null when nothing was decoded.
     */
    private Bitmap mHeadBitmap;

    public HeadImgTool(Activity activity, HeadImageView headImageView) {
        mActivity = activity;
        mHeadImageView = headImageView;
    }

    public void setOnSelectFinishListener(OnSelectFinish listener) {
        mListener = listener;
    }

    /**
     * The picked image, or null when the last pick gave none.
     */
    public Bitmap getHeadBitmap() {
        return mHeadBitmap;
    }

    public void onSelectCamera() {
        // With no output URI given, the camera returns only a small thumbnail in the result's
        // "data" extra, and that is what onActivityResult reads.
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onSelectPic() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Takes the camera's picture or the gallery's choice; a cancelled pick and the results of
     * other requests are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK) || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Cleared first, so a failed decode does not leave the previous picture in place for the
        // upload.
        mHeadBitmap = null;
        if (data != null) {
            if (requestCode == REQUEST_CAMERA) {
                mHeadBitmap = data.getParcelableExtra("data");
            } else {
                mHeadBitmap = decode(data.getData());
            }
        }
        // The view changes only for a real bitmap, but the listener below is told either way;
        // after a failed decode it finds getHeadBitmap null.
        if (mHeadBitmap != null) {
            mHeadImageView.setImageBitmap(mHeadBitmap);
        }
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and that null comes back as no
            // picture.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            QLog.e(TAG, "decode " + uri + ": " + e);
            return null;
        }
    }

    public void uploadPic(OnRequestListener listener) {
        // Uploads the bitmap from the last accepted result, and the given listener hears
        // LoginClient's reply.
        LoginClient.getInstance(mActivity).postHeadImg(mHeadBitmap, listener);
    }
}
