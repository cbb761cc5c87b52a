/*
 * Keeps the station in radio apart from the inherited list, which RadioProgramSchedulePage reads
 * back as ProgramData entries.
 */
package cn.soltetro.protocol;

/** 电台与其节目单，mList 为当天的节目（ProgramData），可作回放播放列表 */
public class RadioDetailsPageData extends BaseListData {
    public GeneralBaseData radio;
}
