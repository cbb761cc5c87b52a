/*
 * Wrapper whose equality and hash follow the wrapped item. Wrappers of the same type and id match,
 * and two wrappers of null items are equal.
 */
package cn.soltetro.protocol;

import java.io.Serializable;
import java.util.Objects;

public class ContentGeneralBaseData implements Serializable {
    public GeneralBaseData data;

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentGeneralBaseData && Objects.equals(data, ((ContentGeneralBaseData) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(data);
    }
}
