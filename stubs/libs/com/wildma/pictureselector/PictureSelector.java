// Stand-in for wildma PictureSelector (library not served here): opens the system image picker for a Fragment and hands the picked picture back to its onActivityResult as a PictureBean under PICTURE_RESULT.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelector {
    public static final String PICTURE_RESULT = "picture_result";
    private static final String TAG = "com.wildma.pictureselector";

    private final Fragment fragment;
    private final int requestCode;

    private PictureSelector(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(fragment, requestCode);
    }

    /** Cropping and its sizes are not offered: the picture is returned as picked. */
    public void selectPicture(boolean cut, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        PickFragment pick = new PickFragment();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        pick.setArguments(args);
        fragment.getChildFragmentManager().beginTransaction().add(pick, TAG).commitNowAllowingStateLoss();
        // Only the system image picker is offered; the library also offers taking a photo with the
        // camera.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        pick.startActivityForResult(intent, 1);
    }

    /** Receives the picker's result, copies the picture to a cache file and forwards it to the caller fragment. */
    public static class PickFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Fragment caller = getParentFragment();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                String path = copyToCache(data.getData());
                if (path != null) {
                    result = new Intent().putExtra(PICTURE_RESULT, new PictureBean(path));
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            if (caller != null) {
                caller.onActivityResult(requireArguments().getInt("requestCode"), resultCode, result);
            }
        }

        private String copyToCache(Uri uri) {
            File file = new File(requireContext().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = requireContext().getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
