/*
 * A DJ chapter request keyed by djd; pno is text starting at "1".
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class UpDjChapterData implements Serializable {
    public String djd;
    public String pno = "1";
}
