/*
 * DJ item with type 4, which onClick opens as DJ details.
 */
package cn.soltetro.protocol;

public class DjData extends GeneralBaseData {
    public String introduction = "";
    public String details_url = "";
    public String followers_count = "0";

    public DjData() {
        type = 4;
    }
}
