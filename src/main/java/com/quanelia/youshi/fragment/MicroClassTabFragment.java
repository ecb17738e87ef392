/*
 * Hosts four tabbed pages in a ViewPager and lets the activity's floating action button add a new
 * micro class. onCreateView sets up the pager and binds the button, and onActivityCreated builds
 * the pages and titles and links the tabs. The button opens a PDF picker with request code 57.
 * When the picker returns OK with a directory that exists, a MINE row for that directory is
 * inserted under the user's account URI and the pager jumps to the MINE page.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.microlectureworkshop.PDFFileListActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.youshi.adapter.FragmentPageAdapter;
import com.quanelia.zenolib.provider.ZenoContract;

import java.io.File;
import java.util.ArrayList;

public class MicroClassTabFragment extends Fragment implements View.OnClickListener{

    public ViewPager viewPager;
    private FragmentPageAdapter pagerAdapter;
    public TabLayout tabLayout;


    protected final String tag = MicroClassTabFragment.class.getSimpleName();

    /**
     * Page order must match the titles array in onActivityCreated and the index 2 used in
     * onActivityResult: recommended, explanation, mine, then the user's list.
     */
    protected ArrayList createFragments(){
        ArrayList fragments =
                new ArrayList();
        fragments.add(MicroClassFragment.newInstance(ZenoContract.MicroClassEntry.FLAG.RECOMMEND));
        fragments.add(MicroExplanationFragment.newInstance());
        fragments.add(MicroClassFragment.newInstance(ZenoContract.MicroClassEntry.FLAG.MINE));
        String userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
        fragments.add(MicroClassListFragment.newInstance(userId));
        return fragments;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for onActivityResult, which reads the user id from this account's user data.
        account = AccountStoreImpl.newInstance(getActivity()).getDefaultAccount();
        ArrayList fragments =
               createFragments();
        int[] titles = new int[]{
                R.string.micro_class_subtitle1,
                R.string.micro_class_subtitle4,
                R.string.micro_class_subtitle2,
                R.string.micro_class_subtitle3
        };
        pagerAdapter.setFragmentsAndTitles(fragments,titles);
        // A limit of 4 covers every other page, so none is destroyed when moving between tabs.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 57 is the request code onClick uses for the PDF picker; any other result is ignored.
        if(resultCode== Activity.RESULT_OK && requestCode == 57){
            // The picker returns the chosen directory's path under EXTRA_MICRO_CLASS_PATH.
            if(data!=null && data.hasExtra("EXTRA_MICRO_CLASS_PATH")){

                //获取返回的dir
                File dir = new File(data.getStringExtra("EXTRA_MICRO_CLASS_PATH"));
                // A directory that does not exist inserts nothing and leaves the current page.
                if(dir.exists()){
                    //将URL，插入到数据库中
                    ContentValues values = new ContentValues();
                    //书本标签
                    values.put("book_label", "");
                    //排序键
                    values.put("sort_key","");
                    //缩略图url
                    File thumbnailFile = new File(dir, "_cover.jpg");
                    // The cover path is built as _cover.jpg inside the directory whether or not
                    // that file exists; only its file URI is stored.
                    values.put("thumbnails",Uri.fromFile(thumbnailFile).toString());
                    //文档名
                    values.put("file_name","");
                    //创建时间
                    values.put("create_time", System.currentTimeMillis());
                    //微课类型
                    values.put("microclass_flag", ZenoContract.MicroClassEntry.FLAG.MINE.ordinal());
                    //微课Id
                    values.put("uuid", dir.getName());
                    //作者名
                    values.put("fullname",AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getFullName());
                    //微课目录
                    values.put("weikepath",Uri.fromFile(dir).toString());
                    //根据USERDATA获取用户Id
                   String userId = AccountManager.get(getActivity()).getUserData(account, ZenoAccountKey.USER_ID.name());
                   // The row goes under buildAccountUri for this user id, the URI the MINE page
                   // queries, with the MINE ordinal and the directory name as its uuid.
                   getActivity().getContentResolver().insert(ZenoContract.MicroClassEntry.buildAccountUri(userId),values);
                    //切换到我的微课页
                    viewPager.setCurrentItem(2,true);
                }
            }
        }
    }

    /**
     * Default account, set in onActivityCreated and null before that.
     */
    private  Account account;


    @Override
    public void onClick(View v) {
        //获取PDF文件
        Intent intent = PDFFileListActivity.newIntent(getActivity());
        // The result comes back to onActivityResult under request code 57.
        startActivityForResult(intent, 57);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_class_tabholder,container,false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new FragmentPageAdapter(getActivity(),getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        // The button belongs to the activity's layout, so this fragment sets its icon and takes
        // its clicks each time its view is created.
        FloatingActionButton fab =(FloatingActionButton)getActivity().findViewById(R.id.floatingActionButton);
        fab.setImageResource(R.drawable.ic_action_record_weike);
        fab.setOnClickListener(this);
        return view;
    }


}
