package cn.soltetro.protocol;

/** 直播电台播放列表 */
public class RadioListData extends BaseListData {
}
