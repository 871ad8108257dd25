/*
 * Supplies home-page advert images to a Gallery and pads the caller's advert list in place to four
 * entries with built-in defaults. Each position's ImageView is created once, sized to the screen
 * width and kept in a map. Its image is downloaded on a fresh thread and posted to a Handler,
 * which finds the view again by its id in the activity. gotoLink opens an advert's link with a
 * view intent.
 */
package com.dalrivo.pad.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalrivo.pad.R;
import com.dalrivo.pad.entity.Adverts;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * home页广告的适配器
 */
public class GallayAdapter extends BaseAdapter {
	private List<Adverts> AdvertList;
	private Context myContext;
	private final Handler handler2;
	/**
	 * Holds one ImageView per position and is never cleared. convertView is ignored, so each
	 * advert is downloaded once per adapter.
	 */
	private Map<Integer, ImageView> havImgMap = new HashMap<Integer, ImageView>();

	public GallayAdapter(final Activity act, List<Adverts> advertList) {
		myContext = act;
		AdvertList = advertList;
		// Runs on the constructing thread, with arg1 carrying the ImageView id and obj the
		// drawable. A null drawable, or a view not yet in the activity's layout, means the image
		// is dropped.
		handler2 = new Handler() {// 用于更新图片
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {// 对象不能为空
					if (act.findViewById(msg.arg1) != null) {// 找到组件
						ImageView imgView = (ImageView) act
								.findViewById(msg.arg1);// 图片组件
						imgView.setImageDrawable((Drawable) msg.obj);
					}
				}
			}
		};
		// With one advert, i runs from 1 to 3 and adds defaults with orders 2, 3 and 4, giving
		// four entries; lists of four or more are left as they are.
		if (AdvertList.size() < 4) {// 不足4个时补充默认广告
			act.getResources();
			int cl = AdvertList.size();
			for (int i = cl; i < 4; i++) {
				Adverts advets = new Adverts();
				switch (i) {
				case 0:// HomeActivity_homeAD_1
					advets.setOrder(i + 1);
					advets.setImgUrl("http://www.eduapp.example/upload/201403/1395645647998.jpg");
					advets.setLinkUrl(myContext
							.getString(R.string.homeAD_1));
					break;
				case 1:// HomeActivity_homeAD_2
					advets.setOrder(i + 1);
					advets.setImgUrl("http://www.eduapp.example/upload/201403/1395645647998.jpg");
					advets.setLinkUrl(myContext
							.getString(R.string.homeAD_2));
					break;
				case 2:// HomeActivity_homeAD_3
					advets.setOrder(i + 1);
					advets.setImgUrl("http://www.eduapp.example/upload/201403/1395645647998.jpg");
					advets.setLinkUrl(myContext
							.getString(R.string.homeAD_3));
					break;
				case 3:// HomeActivity_homeAD_4
					advets.setOrder(i + 1);
					advets.setImgUrl("http://www.eduapp.example/upload/201403/1395645647998.jpg");
					advets.setLinkUrl(myContext
							.getString(R.string.homeAD_4));
					break;
				}
				AdvertList.add(advets);
			}
		}
	}

	@Override
	public int getCount() {
		return AdvertList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Adverts object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i;
		if (!havImgMap.containsKey(position)) {// 没有则加载图片
			i = new ImageView(myContext);

			// Offset ids, so position 2 gets 10002. The handler finds the view by this id, so it
			// must stay unique within the activity.
			i.setId(position + 10000);
			Log.i("AdvertList", AdvertList.get(position).getImgUrl());
			loadImage(AdvertList.get(position).getImgUrl(), i);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			setDemens(i, myContext);
			havImgMap.put(position, i);
		} else {
			i = havImgMap.get(position);
		}
		return i;
	}
	/**
	 * Halves for each step away from the centre: offset 0 gives 1, and offset 2 or -2 gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
	
	public void gotoLink(int i) {
	
		 // i must be a valid index, and the link must be a URI that some installed app can view,
		 // or startActivity throws.
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdvertList.get(i).getLinkUrl())); 
	     myContext.startActivity(intent);
		
	}
	/**
	 * 设置图片尺寸
	 * 
	 * @param imageView
	 * @param act
	 */
	public void setDemens(ImageView imageView, Context act) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int padwidth = dm.widthPixels;
		Log.i("tag",dm.heightPixels+"分辨率");
		// Exact widths 800 and 768 get matching sizes, and 1536 or wider gets 1536×480. Anything
		// else, such as 1280, falls to 600×240.
		if (padwidth == 800) {
			imageView.setLayoutParams(new Gallery.LayoutParams(800, 312));
		} else if (padwidth == 768)
		{
			imageView.setLayoutParams(new Gallery.LayoutParams(768, 280));
		} else if (padwidth >= 1536) {
			imageView.setLayoutParams(new Gallery.LayoutParams(1536, 480));
		} else {
			imageView.setLayoutParams(new Gallery.LayoutParams(600, 240));
		}
	}

	/**
	 * 加载图片地址
	 * 
	 * @param url
	 * @param imageView
	 */
	private void loadImage(final String url, final ImageView imageView) {
		// 新开线程下载图片
		Thread thread = new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					// Each image gets its own thread. An IOException leaves drawable null, and the
					// handler then ignores the message.
					InputStream in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, "image.png");
					in.close();
				} catch (IOException e) {
				}
				Message message = handler2.obtainMessage();
				message.arg1 = imageView.getId();
				message.obj = drawable;
				handler2.sendMessage(message);
			}
		};

		thread.start();
	}

}
