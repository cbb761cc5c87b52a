/*
 * Wraps one DJ from the details answer.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class DjDetailsPageData implements Serializable {
    public DjData dj;
}
