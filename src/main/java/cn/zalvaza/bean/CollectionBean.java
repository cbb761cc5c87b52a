/*
 * Converts album, radio and DJ data to and from one serializable collection entry by copying id,
 * name, url, intro and logo. The type string is fixed by whichever converter is called. No
 * converter here sets userId. On the way back, only convert2RadioData sets a type on the result.
 */
package cn.zalvaza.bean;

import java.io.Serializable;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;

/** 收藏条目，type 为 "album"、"radio" 或 "dj" */
public class CollectionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String type;
    public String userId;
    public String name;
    public String url;
    public String intro;
    public String logo;

    private static CollectionBean from(GeneralBaseData data, String type) {
        CollectionBean bean = new CollectionBean();
        bean.id = data.id;
        bean.type = type;
        bean.name = data.name;
        bean.url = data.url;
        bean.intro = data.intro;
        bean.logo = data.logo;
        return bean;
    }

    /**
     * Generic so each caller gets its own subtype back without a cast.
     */
    private static <T extends GeneralBaseData> T fill(T data, CollectionBean bean) {
        data.id = bean.id;
        data.name = bean.name;
        data.url = bean.url;
        data.intro = bean.intro;
        data.logo = bean.logo;
        return data;
    }

    public static CollectionBean convertAlbum2CollectionBean(AlbumData album) {
        return from(album, "album");
    }

    public static CollectionBean convertDjData2CollectionBean(DjData dj) {
        return from(dj, "dj");
    }

    public static CollectionBean convertRadio2CollectionBean(GeneralBaseData radio) {
        return from(radio, "radio");
    }

    public static AlbumData convert2Album(CollectionBean bean) {
        return fill(new AlbumData(), bean);
    }

    /** 电台为 type 2 的 GeneralBaseData */
    public static GeneralBaseData convert2RadioData(CollectionBean bean) {
        GeneralBaseData radio = fill(new GeneralBaseData(), bean);
        // The fixed type 2 marks the result as a radio; the bean's own type string is not
        // consulted.
        radio.type = 2;
        return radio;
    }
}
