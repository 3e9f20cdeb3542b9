/*
 * Launch activity that waits two seconds and then either shows four full-screen guide images in a
 * ViewPager or, once the guide has been seen, goes straight to MainActivity. The seen state lives
 * in MySharef under firstInstall. getNote reads it into isFirst in onCreate, and takeNote writes
 * it when the user skips or taps start on the last page. The delayed runnable is removed in
 * onDestroy.
 */
package com.yh.zhonglvzhongchou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.MySharef;

import java.util.ArrayList;
import java.util.List;

public class BootPage extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.bootPage)        //引导页
	private ViewPager mSplash;
	
	@ViewInject(R.id.bootPage_btn)        //开始体验
	private Button splash_btn;
	
	@ViewInject(R.id.bootPage_skip)       //跳过按钮
	private Button splash_skip;
	
	//私有数据
	private MySharef mSharef;
	private List<View> mSplashPage;
	
	//引导页图片资源
	private int[] resid ={R.drawable.splash1,R.drawable.splash2,R.drawable.splash3,R.drawable.splash4};
	  //判断是否第一次安装
	private boolean isFirst = true;
	
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot_page);
		
		//自动注入
		ViewUtils.inject(this);
		
		//读取数据
		mSharef=MySharef.getInstance(this);
		//判断是否是第一次安装
		isFirst = getNote();
		
		// The 2000 ms delay holds the launch screen before deciding; onDestroy removes the
		// runnable, so a closed activity never opens MainActivity.
		handler.postDelayed(runnable, 2000);
		
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isFirst) {
				// Each drawable becomes a plain View with that image as its background, one page
				// per entry in resid.
				mSplashPage=new ArrayList<View>();
				for (int i = 0; i < resid.length; i++) {
					View view=new View(BootPage.this);
					view.setBackgroundResource(resid[i]);
					mSplashPage.add(view);
				}
				mSplash.setAdapter(new  InstallGuide());
			}else {
				mSplash.setVisibility(View.GONE);
				startActivity(new Intent(BootPage.this,MainActivity.class));
				finish();
			}
		}
	};
		@Override
		@OnClick({R.id.bootPage_skip,R.id.bootPage_btn})
		public void onClick(View v) {   //点击跳转   到主界面
			switch (v.getId()) {
			 case R.id.bootPage_skip:  //跳过的按钮
				takeNote();
				startActivity(new Intent(BootPage.this,MainActivity.class));
				
				finish();
				break;
			 case R.id.bootPage_btn:   //开始体验的按钮
				 if (isFirst) {
					 if (mSplash!=null) {
					     int   currentPos = mSplash.getCurrentItem();
				         // Start only acts on the last page, index resid.length-1, which is 3 for
				         // four images; on earlier pages the tap does nothing.
				         if (currentPos==resid.length-1) {
				        	takeNote();
						    startActivity(new  Intent(BootPage.this,MainActivity.class));	
						    finish();
					    }
				   }
				 }else {
					 startActivity(new Intent(BootPage.this,MainActivity.class));
					 finish();
				}
				break;
			 default:
				break;
			 }
	}
		
		
	/**
	 * 	存数据
	 */
	public void takeNote() {
		mSharef.putDatas("firstInstall", "true");
	}
	
	/**
	 * 	取数据
	 */
	public  boolean getNote(){
		// Returns true unless the stored value is exactly "true", so a key never written, as on
		// first install, counts as a first run.
		String data = mSharef.getData("firstInstall");
		return !"true".equals(data);
	}
		
	/**
	 * 导航页适配器
	 */
	private class  InstallGuide extends PagerAdapter {
		@Override
		public int getCount() {
			// Reports 0 while the page list is still null, before the runnable builds it, and
			// otherwise its size.
			return mSplashPage != null && mSplashPage.size() >= 0 ? mSplashPage.size() : 0 ;
					
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself as its key, so an identity comparison
			// matches it.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSplashPage.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mSplashPage.get(position));
		}

	}
}
