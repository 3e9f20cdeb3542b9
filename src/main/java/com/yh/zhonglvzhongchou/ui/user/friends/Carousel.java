/*
 * Full-screen image viewer that pages through a list of image URLs, starting at a given index.
 * onCreate turns the "list" extra, a bracketed string of quoted, comma-separated URLs, into an
 * array and reads the "position" extra as the start index. initData then passes the array to
 * ImagePagerAdapter and moves the pager to that index. Each page is an ImageView loaded through
 * BitmapUtils and registered with the pager, and tapping any page closes the activity.
 */
package com.yh.zhonglvzhongchou.ui.user.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.MyViewPager;

public class Carousel extends Activity{
    @ViewInject(R.id.caiousel_viewpager)
	private MyViewPager imgv_vp;
    private String position="";
    private String[] img_list;
    private ImagePagerAdapter lv_adapter;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carousel);
		ViewUtils.inject(this);
		Intent i= getIntent();
		position = i.getStringExtra("position");
		// Example: an extra of ["a.jpg","b.jpg"] becomes {a.jpg, b.jpg}; a comma inside a URL
		// would split it into two entries.
		String imgv_list = i.getStringExtra("list");
		// Strip the surrounding brackets, backslashes and quotes, then split into image URLs
		img_list = imgv_list.substring(1, imgv_list.length()-1).replace("\\", "").replace("\"", "").split(",");
		initData();
	}
    
    
    private void initData(){
    	lv_adapter = new ImagePagerAdapter(img_list);
    	imgv_vp.setAdapter(lv_adapter);
        // position must be a decimal string, since Integer.parseInt is applied to it directly.
        imgv_vp.setCurrentItem(Integer.parseInt(position));
    }
    
    
	private final class ImagePagerAdapter extends PagerAdapter
	{
		private String[] img_list;

		public ImagePagerAdapter(String[] img_list)
		{
			this.img_list = img_list;
		}

		@Override
		public int getCount()
		{
			// A null array gives zero pages.
			return img_list == null ? 0 : img_list.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The object removed here is the ImageView returned by instantiateItem, because
			// isViewFromObject matches a page by identity.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			ImageView imgv=(ImageView) View.inflate(Carousel.this, R.layout.iv, null);
			BitmapUtils bitmapUtils=new BitmapUtils(Carousel.this);
			bitmapUtils.display(imgv, img_list[position]);
			container.addView(imgv);
			// Records the page view under its index in the pager, alongside adding it to the
			// container.
			imgv_vp.setObjectForPosition(imgv, position);
			imgv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			return imgv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Parcelable saveState()
		{
			// Returning null means the adapter keeps no saved state of its own.
			return null;
		}
	}
}
