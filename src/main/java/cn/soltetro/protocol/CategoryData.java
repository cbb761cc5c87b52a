/*
 * Category item with type 6, which onClick opens as a category.
 */
package cn.soltetro.protocol;

public class CategoryData extends GeneralBaseData {
    /** 有“最近更新 / 全部节目”两页的分类（地区台） */
    public boolean bg_category_addUi;

    public CategoryData() {
        type = 6;
    }
}
