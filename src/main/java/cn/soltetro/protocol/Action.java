/*
 * Runs a list of Actions for a clicked view. Inside a BaseAppCmpatActivity the whole list is
 * handed over; elsewhere each Action runs at once through onLoad. onLoad opens the item's url for
 * type "url" and otherwise falls back to the item's own click handling; a null list outside that
 * activity does nothing.
 */
package cn.soltetro.protocol;

import android.view.View;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.BaseAppCmpatActivity;

import java.io.Serializable;
import java.util.ArrayList;

/** 推送等带来的动作：type 说明做什么，data 为作用的条目 */
public class Action implements Serializable {
    public String type = "";
    public GeneralBaseData data;

    /** 点击带来的动作交给所在界面，在它的主线程上逐个执行 onLoad */
    public static void actionOnClick(ArrayList<Action> list, View v) {
        if (v.getContext() instanceof BaseAppCmpatActivity) {
            ((BaseAppCmpatActivity) v.getContext()).actionLoadOnClick(list);
        } else if (list != null) {
            for (Action action : list) {
                action.onLoad(v);
            }
        }
    }

    /** type 为 "url" 时打开条目的网址，否则按条目自己的点击打开 */
    public void onLoad(View v) {
        if (data == null) {
            return;
        }
        if ("url".equals(type)) {
            AppNavigator.openUrl(v.getContext(), data.url);
        } else {
            data.onClick(v);
        }
    }
}
