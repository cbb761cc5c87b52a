/*
 * A request object that holds only the djd value.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class UpDjAlbumData implements Serializable {
    public String djd;
}
