// Stand-in for the Umeng per-platform share content: keeps text, title, link and image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * Takes only an image here, while the Umeng method takes any media object, such as video or
	 * music.
	 */
	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public UMImage getShareMedia() {
		return shareMedia;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " title=" + title + " text=" + shareContent
				+ " url=" + targetUrl + " image=" + shareMedia;
	}
}
