/*
 * Carries the title, subtitle and link that ThirdPartyManager.share turns into share text.
 */
package cn.soltetro.thirdparty;

import java.io.Serializable;

import cn.soltetro.protocol.GeneralBaseData;

/** 分享内容 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String subtitle;
	public String playUrl;

	/**
	 * A null item leaves the fields unchanged; returning this lets callers chain new
	 * ShareContent().fromData(item).
	 */
	public ShareContent fromData(GeneralBaseData item) {
		if (item != null) {
			title = item.getTitle();
			subtitle = item.intro;
			playUrl = item.url;
		}
		return this;
	}
}
