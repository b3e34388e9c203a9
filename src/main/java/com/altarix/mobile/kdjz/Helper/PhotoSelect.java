/*
 * Starts the camera or the gallery picker from an activity and works with that activity's
 * onActivityResult. doTakePhoto remembers its target file in a static field, which getCurPhotoFile
 * hands back once REQUEST_CAMERA returns. HandleQNPhoto turns a REQUEST_GALLERY result into a file
 * path, scales the picture, saves it as a JPEG under a uuid name and passes it to the screen that
 * asked. REQUEST_GALLERY_BG results are not handled here.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, for a record, the user's head or a
 * book background. The camera writes into Helper.COMPANY_FILE_PATH/photo; pictures kept by the app
 * are stored by file name in the app's files folder (Helper.getFullBitmapPath).
 * Request codes: camera 103, gallery 100 (record and head photos) or 102 (background, handled by
 * MainUIController).
 */
public class PhotoSelect {
    /**
     * Only BG_PHOTO changes behaviour here, by choosing the gallery request code; the camera code
     * is the same for every kind.
     */
    public static final int RECORD_PHOTO = 0;
    public static final int HEAD_PHOTO = 1;
    public static final int BG_PHOTO = 2;

    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_GALLERY = 100;
    public static final int REQUEST_GALLERY_BG = 102;

    /**
     * Tracks one pending shot only: a second doTakePhoto replaces it, and because it is static it
     * is gone if the process is restarted while the camera is open.
     */
    private static File curPhotoFile;

    /** Lets the user choose between the camera and the gallery. */
    public static void select(final Activity activity, final int kind) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0, the first label, starts the camera; any other index opens the
                        // gallery.
                        if (which == 0) {
                            doTakePhoto(activity, kind);
                        } else {
                            doPickPhotoFromGallery(activity, kind);
                        }
                    }
                }).show();
    }

    public static void doTakePhoto(Activity activity, int kind) {
        createPhotoFold(activity);
        // The folder must exist before the camera writes into it, and a fresh uuid name keeps
        // shots from overwriting each other.
        curPhotoFile = new File(getPhotoFold(), Helper.uuid() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file and the result Intent
        // may carry no data, so the file is found through getCurPhotoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(curPhotoFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void doPickPhotoFromGallery(Activity activity, int kind) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, kind == BG_PHOTO ? REQUEST_GALLERY_BG : REQUEST_GALLERY);
    }

    /** The file the last doTakePhoto asked the camera to write. */
    public static File getCurPhotoFile() {
        return curPhotoFile;
    }

    /**
     * Copies a picture into the app's files folder under a new name and returns the copy's full
     * path.
     */
    public static String copyPhotoFromCompanyFold(String path, Context context) {
        // A new uuid name in the files folder leaves the source in place. A failed copy is only
        // logged and the path is still returned, so the result does not show whether the file
        // exists.
        File dst = new File(Helper.getFullBitmapPath(Helper.uuid() + ".jpg"));
        try {
            BackupTask.copy(new File(path), dst);
        } catch (Exception e) {
            Log.e("PhotoSelect", "copy of " + path + " failed", e);
        }
        return dst.getPath();
    }

    /**
     * Handles a gallery pick (request 100): the picture is scaled down to fit size x (size *
     * ratio), stored in the app's files folder and handed to the activity that asked for it (the
     * record screen shows it, the user screen makes it the head picture).
     */
    public static void HandleQNPhoto(int requestCode, int resultCode, Intent data, Activity activity, int size,
                                     float ratio) {
        // Returns quietly on any other request code, a cancelled pick or an empty result, so it
        // can be called from every onActivityResult.
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPhotoPathFromUri(data.getData(), activity);
        // Fits the picture within size wide by size * ratio high; for example, size 600 and ratio
        // 0.75 give 600 x 450. rate 100 and isNeedCube false are passed as they stand.
        Bitmap bitmap = BitmapHelperQN.getImageCompressByPath(path, size, size * ratio, 100, false);
        if (bitmap == null) {
            return;
        }
        String fullPath;
        try {
            fullPath = saveBitmapToCompanyFoldByUri(bitmap, activity);
        } catch (Exception e) {
            Log.e("PhotoSelect", "could not store the picked photo", e);
            return;
        }
        // The record screen takes the full path and the user screen only the file name, which
        // getFullBitmapPath turns back into the same path. For any other activity the file is
        // written but not handed on.
        if (activity instanceof JiyibiActivity) {
            ((JiyibiActivity) activity).getController().setCameraPicByFilePath(fullPath);
        } else if (activity instanceof LoginedActivity) {
            ((LoginedActivity) activity).changeHeadImg(Helper.getPhotoNameInFilePath(fullPath));
        }
    }

    public static void createPhotoFold(Context context) {
        getPhotoFold().mkdirs();
    }

    /** The file path behind a gallery Uri. */
    public static String getPhotoPathFromUri(Uri uri, Context context) {
        // file Uris already carry the path; any other Uri is queried for its DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                null, null);
        // A null cursor or a missing row leaves path null, and the cursor is closed either way.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** Stores the bitmap as a new JPEG in the app's files folder and returns its full path. */
    public static String saveBitmapToCompanyFoldByUri(Bitmap bitmap, Context context) throws Exception {
        File dst = new File(Helper.getFullBitmapPath(Helper.uuid() + ".jpg"));
        OutputStream out = new FileOutputStream(dst);
        try {
            // Saves as JPEG at quality 90. out is closed even if compress throws, and the
            // exception reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return dst.getPath();
    }

    private static File getPhotoFold() {
        return new File(Helper.COMPANY_FILE_PATH, "photo");
    }
}
