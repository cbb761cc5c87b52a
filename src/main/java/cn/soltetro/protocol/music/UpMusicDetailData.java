/*
 * The fields of a music detail request; pno starts at page "1".
 */
package cn.soltetro.protocol.music;

import java.io.Serializable;

public class UpMusicDetailData implements Serializable {
    public String msd;
    public String pno = "1";
}
