/*
 * Hosts the profile screen and switches its child container between the read-only
 * UserInfoShowFragment and the editable UserInfoEditFragment. The floating button drives the
 * switch: in show mode a click opens the editor and changes the icon to a save bitmap. In edit
 * mode the click is forwarded to the editor, which uploads and then calls showEditFragment to
 * return to the read-only view and the edit icon.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;

public class UserInfoOperateFragment extends Fragment implements View.OnClickListener {
    private com.quanelia.zenolib.model.Account2 account;
    private FloatingActionButton fab;
    /**
     * Every swap replaces whatever fragment is in R.id.fragment_main, so only one child is shown
     * at a time.
     */
    private void replaceFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment).commit();
    }
    private Bitmap saveBitmap;
    // draws the drawable tinted dark gray
    private Bitmap loadTintedBitmap(int id) {
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), id);
        Bitmap resultBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(),
                iconBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_gray),
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(iconBitmap, 0, 0, paint);
        return resultBitmap;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_linearlayout_with_floatbutton,
                container, false);
        fab = (FloatingActionButton)view.findViewById(R.id.fabbutton);
        fab.setOnClickListener(this);
        return view;
    }

    /**
     * Restores the read-only child and the edit icon; UserInfoEditFragment calls this after a
     * successful save.
     */
    public void showEditFragment() {
        replaceFragment(new UserInfoShowFragment());
        fab.setDrawable(getResources().getDrawable(R.drawable.ic_action_content_edit));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = com.quanelia.zenolib.accounts.AccountManager2.getInstance(getActivity()).getCurrentAccount();
        // The save icon is built once here and reused on every switch into edit mode.
        saveBitmap = loadTintedBitmap(R.drawable.ic_action_content_save);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        replaceFragment(new UserInfoShowFragment());
    }

    @Override
    public void onClick(View v) {
        // The fragment currently in the container decides what a click means.
        Fragment fg = getChildFragmentManager().findFragmentById(R.id.fragment_main);
        if(fg instanceof UserInfoShowFragment) {
            replaceFragment(new UserInfoEditFragment());
            fab.setBitmap(saveBitmap);
        }else {
            // the edit fragment handles the save click itself
            if (fg instanceof View.OnClickListener) {
                ((View.OnClickListener) fg).onClick(v);
            }
        }
    }


}
