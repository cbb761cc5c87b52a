/*
 * Program item with type 3. onClick plays it inside its album chapter list when it belongs to one.
 */
package cn.soltetro.protocol;

/**
 * 节目单中的一个节目，时间为 "HH:mm"。
 */
public class ProgramData extends GeneralBaseData {
    public String start_time = "";
    public String end_time = "";
    public String playback_url = "";
    /** 回放日期偏移，"0" 为当天 */
    public String backDate = "0";
    public GeneralBaseData albumData;

    public ProgramData() {
        type = 3;
    }

    /** 预约用的下一次播出时间：节目单按天给出，即本节目自身 */
    public ProgramData getNextProgramPlayTimeData() {
        return this;
    }
}
