/*
 * Lets the user draw over a picture loaded from a file path and choose its background style:
 * original, gray or black-and-white. onViewCreated decodes the file behind the
 * MicroClassRecordView and builds the pen width and colour grids. If the file exists, it also cuts
 * a centred 45 dp thumbnail, and the original, gray and black-and-white versions of it, made by
 * applyFilter, become the icons of the three option labels. Clicking a label starts a FilterTask
 * unless one is already pending or that label is selected, and the save menu item runs a
 * SaveBitmapTask.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.DensityUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * 图像编辑颜色切换处理
 */
public class PicEditColorChangeFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener{

    /**
     * GRAY keeps each pixel's brightest channel. WB cuts the channel sum at a threshold into pure
     * black or pure white.
     */
    enum FormatType {
        GRAY, WB
    }

    private Bitmap scaledBitmap;
    Bitmap sourceBitmap;
    MicroClassRecordView imageView;
    SeekBar seekBar;
    GridView penSizeGrid,penColorGrid;
    File imageFile;
    int selectedId;
    AsyncTask task;

    final Bitmap applyFilter(final Bitmap backgroundBitmap, FormatType type) {

        // The default threshold of 300 applies to R+G+B, which ranges from 0 to 765. A pixel
        // therefore turns white when its channel average is at least 100.
        return applyFilter(backgroundBitmap,type,300);
    }

    final Bitmap applyFilter(final Bitmap backgroundBitmap, FormatType type,int threshold) {

        // Holds one int per pixel, which is four bytes per pixel, the size of the ARGB_8888
        // layout.
        final IntBuffer backgroundBuffer = IntBuffer.allocate(backgroundBitmap.getWidth() * backgroundBitmap.getHeight());

        final IntBuffer finalBuffer = IntBuffer.allocate(backgroundBitmap.getWidth() * backgroundBitmap.getHeight());

        backgroundBitmap.copyPixelsToBuffer(backgroundBuffer);

        ((Buffer) backgroundBuffer).flip();

        // The flip before this loop rewinds the buffer that copyPixelsToBuffer advanced, so the
        // loop reads each pixel once from the start.
        while (backgroundBuffer.position() < backgroundBuffer.limit()) {

            int bkgColor = backgroundBuffer.get();

            int color=0;
            if (type == FormatType.WB) {
                // Example with threshold 300: (120, 100, 90) sums to 310 and becomes white 255,
                // while (90, 90, 90) sums to 270 and becomes black 0.
                color = Color.red(bkgColor) + Color.green(bkgColor) + Color.blue(bkgColor);

                if (color >= threshold) {//大的就是白，小的就是黑
                    color = 255;
                } else {
                    color = 0;
                }
            } else {
                // Example: (200, 50, 10) becomes the gray level 200.
                color = Math.max(Color.red(bkgColor), Math.max(Color.green(bkgColor), Color.blue(bkgColor)));
            }

            int alpha = 255;
            // Any output pixel of exactly 255 is made fully transparent. That covers every WB
            // white and every gray pixel whose brightest channel is 255, so only the darker parts
            // cover what is drawn behind.
            if (color == 255) {//透明色
                alpha = 0;
            }
            finalBuffer.put(Color.argb(alpha, color, color, color));
        }
        ((Buffer) finalBuffer).flip();

        // The copy gives a bitmap of the same size in ARGB_8888. Its pixels are then overwritten
        // from finalBuffer, which the flip above rewound to its start.
        final Bitmap finalBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, false);

        finalBitmap.copyPixelsFromBuffer(finalBuffer);
        // A picture decoded from a JPEG is opaque, and so is its copy; without alpha the transparent
        // pixels would show black.
        finalBitmap.setHasAlpha(true);

        return finalBitmap;
    }

    /**
     * The path is stored under "filepath", which onViewCreated reads back.
     */
    public static PicEditColorChangeFragment newInstance(String imageUrl){
        PicEditColorChangeFragment fragment = new PicEditColorChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filepath",imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores a click on the option that is already selected, and any click while task is set.
        if(selectedId != v.getId() && task == null) {
            FilterTask task = new FilterTask(this,v);
            this.task = task.execute();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.add(0, R.id.action_save, 0, R.string.ok);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setIcon(TintedBitmapDrawable.fromColor(getResources(),R.drawable.ic_action_navigation_accept,Color.WHITE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_picedit_colorchange, container,false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener. Pen size items are Integer widths, and colour items are
        // strings passed to Color.parseColor.
        if(parent == penSizeGrid) {
            int w = (int) parent.getAdapter().getItem(position);
            imageView.setPaintWidth(w);
        } else {
            String colorString = (String) parent.getAdapter().getItem(position);
            imageView.setPaintColor(Color.parseColor(colorString));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        if(item.getItemId() == R.id.action_save) {
            SaveBitmapTask task = new SaveBitmapTask(this);
            task.execute();
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        imageFile = new File(bundle.getString("filepath"));

        imageView = (MicroClassRecordView)view.findViewById(R.id.src_imageView);
        TextView tv =(TextView)view.findViewById(R.id.tv);
        TextView tv1=(TextView)view.findViewById(R.id.tv1);
        TextView tv2=(TextView)view.findViewById(R.id.tv2);

        penSizeGrid =  (GridView)view.findViewById(R.id.pensizeGridview);
        penColorGrid = (GridView)view.findViewById(R.id.pencolorGridview);

        penSizeGrid.setOnItemClickListener(this);
        penColorGrid.setOnItemClickListener(this);

        View replyBtn = view.findViewById(R.id.replyBtn);
        replyBtn.setOnClickListener(new PicEditClickListener(this));

        /********画笔粗细*********/
        ArrayList<Integer> sizeList = new ArrayList<>();

        int[] rawWidthList = getResources().getIntArray(R.array.penSizeArray);
        for (int i=0;i<rawWidthList.length;i++){
            sizeList.add(rawWidthList[i]);
        }

        PenSizeAdapter sizeAdapter = new PenSizeAdapter(this,getActivity(),sizeList,R.layout.simple_autoimageview);
        penSizeGrid.setAdapter(sizeAdapter);
        // The second width in penSizeArray starts checked.
        penSizeGrid.setItemChecked(1,true);

        PenColorAdapter colorAdapter = new PenColorAdapter(getActivity());
        penColorGrid.setAdapter(colorAdapter);
        penColorGrid.setColumnWidth((int)DensityUtil.dpToPx(getActivity(), 50));

        // Checks every colour entry equal to #000000, ignoring case.
        for (int i = 0;i < colorAdapter.getCount(); i ++) {
            if ("#000000".equalsIgnoreCase(colorAdapter.getColor(i))) {
                penColorGrid.setItemChecked(i, true);
            }
        }

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        /*********设置不同的背景**********/
        if(imageFile.exists()) {
            // Only runs when the file exists. Otherwise sourceBitmap stays null and the option
            // labels get no icons or click listeners.
            sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setBackImage(sourceBitmap);

            // The thumbnail is at most 45 dp square, converted to pixels.
            int width =(int)DensityUtil.dpToPx(getActivity(),45);
            int height =(int)DensityUtil.dpToPx(getActivity(),45);

            // Centred crop. Example: a 1000 x 800 source with 45 dp = 135 px gives x = 500 - 67 =
            // 433 and y = 400 - 67 = 333. A side no larger than the box keeps offset 0 and its
            // full length.
            int x = 0, y = 0;
            if (sourceBitmap.getWidth() > width) {
                x = sourceBitmap.getWidth() / 2 - width / 2;
            } else {
                width = sourceBitmap.getWidth();
            }

            if (sourceBitmap.getHeight() > height) {
                y = sourceBitmap.getHeight() / 2 - height / 2;
            } else {
                height = sourceBitmap.getHeight();
            }
            scaledBitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height);

            BitmapDrawable original = new BitmapDrawable(scaledBitmap);
            BitmapDrawable gray = new BitmapDrawable(applyFilter(scaledBitmap,FormatType.GRAY));
            BitmapDrawable wb =new BitmapDrawable(applyFilter(scaledBitmap,FormatType.WB));

            // setCompoundDrawables draws nothing without bounds, so each drawable is given the
            // thumbnail's size.
            original.setBounds(0,0,scaledBitmap.getWidth(),scaledBitmap.getHeight());
            gray.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            wb.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            tv.setCompoundDrawables(null,original,null,null);
            tv1.setCompoundDrawables(null,gray,null,null);
            tv2.setCompoundDrawables(null,wb,null,null);
            tv.setOnClickListener(this);
            tv1.setOnClickListener(this);
            tv2.setOnClickListener(this);
            // The original starts selected, matching selectedId, so a click on it does nothing
            // until another option has been chosen.
            tv.setSelected(true);
            selectedId = tv.getId();
            // The threshold seek bar is wired only when a picture was loaded.
            seekBar.setOnSeekBarChangeListener(new ThresholdSeekBarListener(this));
        }
    }

}
