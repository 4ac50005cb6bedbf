/*
 * Holds one pin record: URLs for a thumbnail, a preview and the full picture with the pixel size
 * of each, a description, like and download counts, promotion fields, a show-detail flag and live
 * info. Each getter and setter pair carries the same @JSONField name, so fastjson reads and writes
 * a field under one JSON key. Setters return the instance itself, so callers can chain them while
 * filling a pin. Identity rests on the pin id alone: equals and hashCode ignore every other field,
 * so two pins with the same id behave as one key in a map or set.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Pin {
	
	/**
	 * pin_id：String，pin的id
	 * thumbUrl：String，缩略图url
	 * previewUrl：String，预览图url
	 * pictureUrl：String，原图url
	 * description：String，pin的描述
	 * likeCount：Integer，喜欢数目
	 * downCount：Integer，总下载数
	 * thumbWidth：Integer，缩略图宽（像素）
	 * thumbHeight：Integer，缩略图高（像素）
	 * previewWidth：Integer，预览图宽（像素）
	 * previewHeight：Integer，预览图高（像素）
	 * pictureWidth：Integer，原图宽（像素）
	 * pictureHeight：Integer，原图高（像素）
	 */
	
	private String _pinid;
	
	/**
	 * URLs are stored exactly as given, and no setter checks their format or rejects null, so a
	 * key missing from the JSON leaves the field null.
	 */
	private String _thumbUrl;
	
	private String _previewUrl;
	
	private String _pictureUrl;
	
	private String _promotionUrl;
	
	private String _description;
	
	/**
	 * Counts and dimensions are primitive ints, so a key missing from the JSON leaves them at 0
	 * rather than null, and a caller cannot tell a real zero from an absent value.
	 */
	private int _likeCount;
	
	private int _downCount;
	
	private int _thumbWidth;
	
	private int _thumbHeight;
	
	private int _previewWidth;
	
	private int _previewHeight;
	
	private int _pictureWidth;
	
	private int _pictureHeight;
	
	/**
	 * Boxed, unlike the show-detail flag below, so it stays null when never set; a caller that
	 * unboxes it in a condition must check for null first.
	 */
	private Boolean _promotionDownload;
	
	private boolean _showDetail;
	
	private LiveInfo _live;

	/**
	 * The JSON key pin_id differs from the property name pinid that the getter name would give, so
	 * both accessors state it; changing one annotation without the other would make reading and
	 * writing use different keys.
	 */
	@JSONField(name="pin_id")
	public String getPinid() {
		return _pinid;
	}

	/**
	 * Returns this so calls chain: new Pin().setPinid("p1").setLikeCount(3) yields one pin with
	 * both values set.
	 */
	@JSONField(name="pin_id")
	public Pin setPinid(String pinid) {
		this._pinid = pinid;
		return this;
	}

	@JSONField(name="thumbUrl")
	public String getThumbUrl() {
		return _thumbUrl;
	}

	@JSONField(name="thumbUrl")
	public Pin setThumbUrl(String thumburl) {
		this._thumbUrl = thumburl;
		return this;
	}

	@JSONField(name="previewUrl")
	public String getPreviewUrl() {
		return _previewUrl;
	}

	@JSONField(name="previewUrl")
	public Pin setPreviewUrl(String previewurl) {
		this._previewUrl = previewurl;
		return this;
	}

	@JSONField(name="pictureUrl")
	public String getPictureUrl() {
		return _pictureUrl;
	}

	@JSONField(name="pictureUrl")
	public Pin setPictureUrl(String pictureurl) {
		this._pictureUrl = pictureurl;
		return this;
	}

	@JSONField(name="description")
	public String getDescription() {
		return _description;
	}

	@JSONField(name="description")
	public Pin setDescription(String description) {
		this._description = description;
		return this;
	}

	@JSONField(name="likeCount")
	public int getLikeCount() {
		return _likeCount;
	}

	@JSONField(name="likeCount")
	public Pin setLikeCount(int likecount) {
		this._likeCount = likecount;
		return this;
	}

	@JSONField(name="downCount")
	public int getDownCount() {
		return _downCount;
	}

	@JSONField(name="downCount")
	public Pin setDownCount(int downcount) {
		this._downCount = downcount;
		return this;
	}

	@JSONField(name="thumbWidth")
	public int getThumbWidth() {
		return _thumbWidth;
	}

	/**
	 * Widths and heights are taken as given; nothing checks that the thumbnail is smaller than the
	 * preview or the preview smaller than the picture.
	 */
	@JSONField(name="thumbWidth")
	public Pin setThumbWidth(int thumbwidth) {
		this._thumbWidth = thumbwidth;
		return this;
	}

	@JSONField(name="thumbHeight")
	public int getThumbHeight() {
		return _thumbHeight;
	}

	@JSONField(name="thumbHeight")
	public Pin setThumbHeight(int thumbheight) {
		this._thumbHeight = thumbheight;
		return this;
	}

	@JSONField(name="previewWidth")
	public int getPreviewWidth() {
		return _previewWidth;
	}

	@JSONField(name="previewWidth")
	public Pin setPreviewWidth(int previewwidth) {
		this._previewWidth = previewwidth;
		return this;
	}

	@JSONField(name="previewHeight")
	public int getPreviewHeight() {
		return _previewHeight;
	}

	@JSONField(name="previewHeight")
	public Pin setPreviewHeight(int previewheight) {
		this._previewHeight = previewheight;
		return this;
	}

	@JSONField(name="pictureWidth")
	public int getPictureWidth() {
		return _pictureWidth;
	}

	@JSONField(name="pictureWidth")
	public Pin setPictureWidth(int picturewidth) {
		this._pictureWidth = picturewidth;
		return this;
	}

	@JSONField(name="pictureHeight")
	public int getPictureHeight() {
		return _pictureHeight;
	}

	@JSONField(name="pictureHeight")
	public Pin setPictureHeight(int pictureheight) {
		this._pictureHeight = pictureheight;
		return this;
	}
	
	/**
	 * Pin的内容是否需要自动显示
	 * 
	 * @return 返回自动显示Pin内容的标记
	 */
	@JSONField(name="showDetail")
	public boolean isShowDetail() {
		return _showDetail;
	}

	/**
	 * 设置自动显示Pin内容的标记
	 * 
	 * @param showdetail 是否需要自动显示Pin内容的标记
	 * @return 返回自身
	 */
	@JSONField(name="showDetail")
	public Pin setShowDetail(boolean showdetail) {
		this._showDetail = showdetail;
		return this;
	}

	/**
	 * 推广Pin的URL
	 * 
	 * @return 推广URL
	 */
	@JSONField(name="promotionUrl")
	public String getPromotionUrl() {
		return _promotionUrl;
	}

	/**
	 * 设置推广Pin的URL
	 * 
	 * @param url 推广URL
	 * @return 返回自身
	 */
	@JSONField(name="promotionUrl")
	public Pin setPromotionUrl(String url) {
		this._promotionUrl = url;
		return this;
	}
	
	/**
	 * 推广Pin的URL的内容是否是可下载内容
	 * 
	 * @return 推广Pin的URL的内容是否是可下载内容
	 */
	@JSONField(name="promotionDownload")
	public Boolean getPromotionDownload() {
		return _promotionDownload;
	}

	/**
	 * 设置推广Pin的URL的内容是否是可下载内容
	 * 
	 * @param isdown 推广Pin的URL的内容是否是可下载内容
	 * @return 返回自身
	 */
	@JSONField(name="promotionDownload")
	public Pin setPromotionDownload(Boolean isdown) {
		this._promotionDownload = isdown;
		return this;
	}

	/**
	 * Pin的直播信息
	 * 
	 * @return Pin的直播信息
	 */
	@JSONField(name="live")
	public LiveInfo getLive() {
		return _live;
	}

	/**
	 * 设置Pin的直播信息
	 * 
	 * @param live Pin的直播信息
	 * @return 返回自身
	 */
	@JSONField(name="live")
	public Pin setLive(LiveInfo live) {
		this._live = live;
		return this;
	}
	
	@Override
	public String toString() {
		return "Pin [_pinid=" + this._pinid + ", _thumbUrl=" + this._thumbUrl 
				+ ", _previewUrl=" + this._previewUrl + ", _pictureUrl=" + this._pictureUrl
				+ ", _description=" + this._description 
				+ ", _likeCount=" + this._likeCount + ", _downCount=" + this._downCount 
				+ ", _thumbWidth=" + this._thumbWidth + ", _thumbHeight=" + this._thumbHeight 
				+ ", _previewWidth=" + this._previewWidth + ", _previewHeight=" + this._previewHeight
				+ ", _pictureWidth=" + this._pictureWidth + ", _pictureHeight=" + this._pictureHeight
				+ ", promotionUrl=" + this._promotionUrl 
				+ ", showDetail=" + this._showDetail
				+ ", promotionDownload=" + this._promotionDownload
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id feeds the hash, which matches equals; a null id contributes 0, so every pin
		// without an id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((this._pinid == null) ? 0 : this._pinid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so an instance of a subclass never equals a plain Pin,
		// even when the ids match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Pin other = (Pin) obj;
		// Two pins whose ids are both null count as equal here, which agrees with both of them
		// hashing to 31.
		if (this._pinid == null) {
			if (other._pinid != null) {
				return false;
			}
		} else if (!this._pinid.equals(other._pinid)) {
			return false;
		}
		return true;
	}
}
