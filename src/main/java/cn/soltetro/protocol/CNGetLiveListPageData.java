package cn.soltetro.protocol;

/** 直播列表中的电台 */
public class CNGetLiveListPageData extends GeneralBaseData {
}
