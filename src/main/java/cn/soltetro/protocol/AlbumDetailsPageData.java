/*
 * Wraps one album-details entry; mData holds the album and its page of chapters.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class AlbumDetailsPageData implements Serializable {
    public AlbumChaptersListData mData;
}
