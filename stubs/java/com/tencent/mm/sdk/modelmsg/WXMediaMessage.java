// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the content of a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	/** What a message carries: a web page, for the shares here. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
