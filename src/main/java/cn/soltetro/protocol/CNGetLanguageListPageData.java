/*
 * Language entry filled by Gson from lan_id and lan_name, which are empty when absent, and exposed
 * only through getters.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

public class CNGetLanguageListPageData implements Serializable {
    private String lan_id = "";
    private String lan_name = "";

    public String getLan_id() {
        return lan_id;
    }

    public String getLan_name() {
        return lan_name;
    }
}
