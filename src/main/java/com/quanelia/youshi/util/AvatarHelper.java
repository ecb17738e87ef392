package com.quanelia.youshi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;

import java.io.File;

/**
 * Default avatar drawables by user type and gender, and the crop step for a chosen picture. The
 * crop result comes back to the caller's onActivityResult under request code 778, and the file
 * returned here holds the cropped image then.
 */
public class AvatarHelper {

    public static final int CROP_REQUEST_CODE = 778;

    /** Side in pixels of a cropped avatar. */
    private static final int AVATAR_SIZE = 300;

    public static int getDefaultAvatarRes(UserType userType, boolean isMale) {
        if (userType == UserType.teacher)
            return isMale ? R.drawable.ic_teacher_male : R.drawable.ic_teacher_female;
        if (userType == UserType.admin)
            return R.drawable.ic_admin;
        return isMale ? R.drawable.ic_boy : R.drawable.ic_girl;
    }

    /**
     * With isAvatar the crop is square and scaled to AVATAR_SIZE; otherwise the frame is free.
     */
    public static File startCropImage(Fragment fragment, File source, boolean isAvatar) {
        File output = newCropFile();
        fragment.startActivityForResult(createCropIntent(source, output, isAvatar), CROP_REQUEST_CODE);
        return output;
    }

    public static File startCropImage(Activity activity, File source, boolean isAvatar) {
        File output = newCropFile();
        activity.startActivityForResult(createCropIntent(source, output, isAvatar), CROP_REQUEST_CODE);
        return output;
    }

    /**
     * The crop app runs in another process, so the output lies on shared storage under
     * Youshi/Crop, one new file per crop.
     */
    private static File newCropFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Youshi/Crop");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private static Intent createCropIntent(File source, File output, boolean isAvatar) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("crop", "true");
        if (isAvatar) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", AVATAR_SIZE);
            intent.putExtra("outputY", AVATAR_SIZE);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
