/*
 * The base row of the recommend list; subclasses add content and set type in their constructors.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/**
 * 推荐列表的一行，type 为行布局代码（见 CommonAdapterHelper.createLayout）。
 */
public class RecomBaseData implements Serializable {
    public int type;
    public boolean hasArr;
    public boolean hasDivid = true;

    /** 条目样式即布局代码，未给出样式时用通用行 6 */
    public int getLayoutType(int styleType) {
        // Zero or negative styles fall back: 0 gives 6, and 12 gives 12.
        return styleType > 0 ? styleType : 6;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the class and type, so two rows of one class and type are
        // equal whatever their other fields; subclasses extend equals.
        return o != null && o.getClass() == getClass() && ((RecomBaseData) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
