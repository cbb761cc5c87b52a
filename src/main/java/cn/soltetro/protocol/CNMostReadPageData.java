package cn.soltetro.protocol;

/** 最多阅读列表中的一条 */
public class CNMostReadPageData extends GeneralBaseData {
}
