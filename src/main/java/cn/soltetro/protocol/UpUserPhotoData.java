/*
 * The avatar upload fields that upUserPhotoPage.refresh sends.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 头像：phc Base64 图片，phe 扩展名 */
public class UpUserPhotoData implements Serializable {
    public String phc;
    public String phe;
}
