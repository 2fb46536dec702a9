/*
 * Gates the app's first launch: when the stored "is_first" flag is true it shows a terms dialog
 * over a three-page image pager with a row of indicator dots, otherwise it starts MainActivity and
 * closes itself. Confirming the dialog clears the flag so later launches skip the guide, while
 * cancelling exits the app. The pager reports page changes back to this activity, which recolours
 * the dots and, once the last image is selected, opens MainActivity after a short delay.
 */
package com.torbelor.smartoe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbelor.smartoe.R;
import com.torbelor.smartoe.adpter.ViewPagerAdapter;
import com.torbelor.smartoe.util.AppManager;
import com.torbelor.smartoe.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Guide images in page order; the array length sets both the page count and which index counts
     * as the last page.
     */
    private final int[] RESIDs = new int[]{
            R.drawable.splash_2,
            R.drawable.splash_3,
            R.drawable.splash_4
    };
    public LinearLayout mCircleLayout;
    public ViewPager mViewPager;
    private List<View> mViews;
    private List<ImageView> mCircles;
    private ViewPagerAdapter mAdapter;
    /**
     * Index of the highlighted dot; starting at 0 makes the first dot selected when the dots are
     * first built.
     */
    private int mSelected = 0;
    private Timer timer;
    /**
     * Opens MainActivity on a message whose what is 1 and ignores every other message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mCircleLayout=this.findViewById(R.id.splash_circle_image_layout);
        mViewPager=this.findViewById(R.id.splash_viewpager);

        // The else branch finishes this activity after starting MainActivity, so pressing back
        // from there does not return to the guide.
        boolean isFirst=SpUtil.getBoolean("is_first");
        if (isFirst){
            loadTip();
            initView();
        } else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    /**
     * Builds one page and one dot per entry of RESIDs, so mViews and mCircles stay index-aligned
     * with the pager positions that onPageSelected receives.
     */
    protected void initView(){
        mViews=new ArrayList<>();
        mCircles=new ArrayList<>();
        int len=RESIDs.length;
        for(int i=0;i<len;i++){
            mViews.add(getView(RESIDs[i]));

            ImageView img=getCircleImage();
            if(i==mSelected){
                img.setBackgroundResource(R.drawable.shape_circle_image_selected);
            }else{
                img.setBackgroundResource(R.drawable.shape_circle_image);
            }
            mCircles.add(img);
            mCircleLayout.addView(img);
        }
        mAdapter=new ViewPagerAdapter(mViews);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
    }

    private void loadTip(){
        Dialog dialog = new Dialog(this);
        // Outside touches are ignored, so a stray tap cannot close the dialog without one of its
        // two buttons being chosen.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tip,null);
        view.findViewById(R.id.tip_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the terms closes the whole app through AppManager instead of only
                // this dialog.
                AppManager.getInstance().AppExit(SplashActivity.this);
            }
        });
        view.findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false makes onCreate take the direct MainActivity path on every later
                // launch.
                SpUtil.setBoolean("is_first",false);
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Each page fills the pager, and FIT_XY stretches the drawable to the page size without
     * keeping its aspect ratio.
     */
    public ImageView getView(int resid){

        ImageView img=new ImageView(this);

        ViewGroup.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

        img.setLayoutParams(lp);
        img.setImageResource(resid);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return img;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //改变显示点对应的position的背景为selected，其他全部为normal
        mSelected=position;
        // Only the dot at the new position gets the selected shape; e.g. moving to page 2
        // highlights dot 2 and resets dots 0 and 1 to the normal shape.
        for(int i=0;i<mCircles.size();i++){
            if(mSelected==i){
                mCircles.get(i).setBackgroundResource(R.drawable.shape_circle_image_selected);
            }else{
                mCircles.get(i).setBackgroundResource(R.drawable.shape_circle_image);

            }
        }

        //这里设置跳转
        if(position==RESIDs.length-1){
            // Cancelling any earlier timer means re-selecting the last page restarts the 500 ms
            // wait instead of queuing a second launch.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer is cancelled from inside its own task, so its thread ends after
                    // this single run.
                    timer.cancel();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 500);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private ImageView getCircleImage(){
        ImageView img=new ImageView(this);
        // Sizes are raw pixels: a 15 by 15 dot with 10 px side margins and 5 px top and bottom
        // margins.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(15,15);
        lp.topMargin=5;
        lp.bottomMargin=5;
        lp.leftMargin=10;
        lp.rightMargin=10;
        img.setLayoutParams(lp);
        return img;
    }
}
