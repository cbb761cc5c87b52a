/*
 * An ad row whose equality adds its content list to the base class-and-type check.
 */
package cn.soltetro.protocol;

import java.util.ArrayList;

public class RecomAdData extends RecomBaseData {
    public ArrayList<ContentGeneralBaseData> contentList = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && contentList.equals(((RecomAdData) o).contentList);
    }

    @Override
    public int hashCode() {
        // For example, type 3 with an empty list hashes to 3 * 31 + 1 = 94, since an empty list
        // hashes to 1.
        return super.hashCode() * 31 + contentList.hashCode();
    }
}
